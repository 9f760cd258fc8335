/*
 * Passes page load progress from the chrome client to one optional ProgressListener, then runs the
 * default handling; MWebView installs this client and listens to it.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.peldavan.mobile.xuetangxcloud.view.widget.webview.callback.ProgressListener;

public class WebProgressClient extends WebChromeClient {
    private ProgressListener listener;

    public void setProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if(listener != null) {
            listener.onProgressChanged(newProgress);
        }

        super.onProgressChanged(view, newProgress);
    }
}
