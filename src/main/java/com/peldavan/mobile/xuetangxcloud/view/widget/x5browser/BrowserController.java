/*
 * Sets up a supplied WebView with one X5WebViewClient and one X5ChromeClient, both reporting to
 * the given callback, and turns on script, DOM storage, database and app cache under the app's
 * files directory. It exposes a single "mobile" script bridge that shares the client's history.
 * That history is what loadPage pushes to, and it decides when the bridge will reveal the user's
 * token and id.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.x5browser;

import android.content.Context;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.peldavan.mobile.xuetangxcloud.util.UserSession;

import java.util.HashMap;
import java.util.Map;

public class BrowserController {
    private Context context;

    private WebView webView;
    private X5WebViewClient webViewClient;
    private X5ChromeClient chromeClient;
    private BrowserCallback callback;

    public BrowserController(Context context, WebView webView, BrowserCallback callback) {
        this.context = context;
        this.webView = webView;
        this.callback = callback;
        // The clients and bridge exist once the constructor returns, which loadPage depends on.
        setupWebView();
    }

    private void setupWebView() {
        webViewClient = new X5WebViewClient(callback);
        chromeClient = new X5ChromeClient();
        chromeClient.setCallback(callback);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);

        WebSettings settings = webView.getSettings();
        //打开js支持
        settings.setJavaScriptEnabled(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // Database and app cache share the "<files dir>/webcache" folder.
        String dbPath = context.getFilesDir().getAbsolutePath() + "/webcache";
        settings.setDatabasePath(dbPath);
        settings.setAppCachePath(dbPath);
        settings.setAppCacheEnabled(true);

        webView.addJavascriptInterface(new MobileJsBridge(context, webViewClient), "mobile");
    }

    public void loadPage(String url) {

        Map<String, String> header = new HashMap<String, String>();
        // Sent as "Bearer " plus the session token.
        header.put("Authorization", "Bearer " + UserSession.getAuthToken());

        webView.loadUrl(url, header);
        // The first pushed URL becomes the origin that the bridge's token and id checks compare
        // with.
        webViewClient.getHistory().push(url);
    }
}
