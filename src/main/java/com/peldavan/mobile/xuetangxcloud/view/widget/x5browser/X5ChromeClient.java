package com.peldavan.mobile.xuetangxcloud.view.widget.x5browser;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.j;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

public class X5ChromeClient extends WebChromeClient {
    private BrowserCallback callback;

    private HashMap<String, String> pageTitles = new HashMap<>();

    public X5ChromeClient() {
        super();
    }

    @Override
    public void a(WebView view, int progress) {
        super.a(view, progress);
    }

    @Override
    public void a(WebView webView, Bitmap bitmap) {
        super.a(webView, bitmap);

    }

    @Override
    public void a(WebView view, String title) {
        if (callback != null) callback.onTitleReceived(view.getUrl(), title);
        pageTitles.put(view.getUrl(), title);
        super.a(view, title);
    }

    @Override
    public void b(WebView view) {
        super.b(view);
    }

    @Override
    public boolean a(WebView view, String url, String message, j result) {
        if (message.contains("请重新登录")) {
            result.a();
            view.reload();
            return true;
        }
        return super.a(view, url, message, result);
    }

    @Override
    public boolean b(WebView view, String url, String message, j result) {
        if (message.contains("请重新登录")) {
            result.a();
            view.reload();
            return true;
        }
        return super.b(view, url, message, result);
    }

    @Override
    public boolean c(WebView webView, String url, String message, j jsPromptResult) {

        return super.c(webView, url, message, jsPromptResult);
    }

    public void setCallback(BrowserCallback callback) {
        this.callback = callback;
    }
}
