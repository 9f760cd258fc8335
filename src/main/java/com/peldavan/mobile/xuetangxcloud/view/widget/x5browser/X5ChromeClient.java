/*
 * Chrome client for the X5 WebView. It reports page titles to the shared BrowserCallback and keeps
 * the latest title for each URL. Script alerts and confirms whose message contains the re-login
 * text are answered automatically and the page is reloaded; all other dialogs get the default
 * handling.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.x5browser;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

public class X5ChromeClient extends WebChromeClient {
    private BrowserCallback callback;

    /**
     * Keyed by the view's current URL; a later title for the same URL replaces the earlier one.
     */
    private HashMap<String, String> pageTitles = new HashMap<>();

    public X5ChromeClient() {
        super();
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
    }

    @Override
    public void onReceivedIcon(WebView webView, Bitmap bitmap) {
        super.onReceivedIcon(webView, bitmap);

    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // The callback is optional here, while X5WebViewClient calls its callback without a null
        // check.
        if (callback != null) callback.onTitleReceived(view.getUrl(), title);
        pageTitles.put(view.getUrl(), title);
        super.onReceivedTitle(view, title);
    }

    @Override
    public void onCloseWindow(WebView view) {
        super.onCloseWindow(view);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Confirming the result before the reload completes the page's pending dialog, and
        // returning true stops the default dialog from showing.
        if (message.contains("请重新登录")) {
            result.confirm();
            view.reload();
            return true;
        }
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        if (message.contains("请重新登录")) {
            result.confirm();
            view.reload();
            return true;
        }
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsBeforeUnload(WebView webView, String url, String message, JsResult jsPromptResult) {

        return super.onJsBeforeUnload(webView, url, message, jsPromptResult);
    }

    public void setCallback(BrowserCallback callback) {
        this.callback = callback;
    }
}
