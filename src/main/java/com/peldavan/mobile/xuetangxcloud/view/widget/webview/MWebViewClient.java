/*
 * A page client that reports page start, page finish, load errors and link clicks to one optional
 * PageListener, which MWebView sets to itself. Link clicks load in the same view, and every load
 * error also shows a short toast.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.peldavan.mobile.xuetangxcloud.view.widget.webview.callback.PageListener;

public class MWebViewClient extends WebViewClient {
    private Context context;
    private PageListener listener;

    public MWebViewClient(Context context) {
        this.context = context;
    }

    public void setListener(PageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if(listener != null) {
            listener.onPageFinished();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if(listener != null) {
            listener.onPageStarted();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if(listener != null) {
            listener.onError(errorCode);
        }
        // The toast appears even when no listener is set.
        Toast.makeText(context, "网页加载错误！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL here and returning true keeps navigation in this view. The listener is
        // told after the load has started.
        view.loadUrl(url);
        if(listener != null) {
            listener.onUrlLoading(url);
        }
        return true;
    }
}
