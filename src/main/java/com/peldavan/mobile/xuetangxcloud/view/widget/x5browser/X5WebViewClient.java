package com.peldavan.mobile.xuetangxcloud.view.widget.x5browser;

import android.graphics.Bitmap;
import android.net.Uri;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.peldavan.mobile.xuetangxcloud.application.BaseApplication;
import com.peldavan.mobile.xuetangxcloud.util.SPUserUtils;
import com.peldavan.mobile.xuetangxcloud.util.UserSession;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class X5WebViewClient extends WebViewClient {
    private BrowserCallback callback;
    /**
     * The bottom holds the first URL pushed and the top holds the latest. The shown code only ever
     * pushes onto it.
     */
    private Stack<String> history;

    public X5WebViewClient(BrowserCallback callback) {
        this.callback = callback;
        history = new Stack<>();
    }

    public Stack<String> getHistory() {
        return history;
    }

    /**
     * Whether the page loaded last is of the origin of the first page loaded; only then do the
     * bridges hand the page the user's token and id.
     */
    public boolean showsFirstOrigin() {
        return !history.isEmpty() && isSameOrigin(history.peek(), history.firstElement());
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // This is reported for every finished page, whether or not it is in the history.
        callback.onPageLoaded(url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        //只对本类记录过的页面回调错误
        if (history.contains(failingUrl)) callback.onLoadError(errorCode, description, failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("back://")) {
            UrlParser parser = new UrlParser();
            parser.putParam(OnFragmentInteractionListener.KEY_MAIL, url.trim().substring(7, url.length()));
            parser.setScheme(SchemasBlockList.HREF_MAIL);
            callback.onSchemaIntercept(url, parser);
        } else if (url.startsWith("mailto:") && url.trim().length() > 7) {
            UrlParser parser = new UrlParser();
            parser.putParam(OnFragmentInteractionListener.KEY_MAIL, url.trim().substring(7, url.length()));
            parser.setScheme(SchemasBlockList.HREF_MAIL);
            callback.onSchemaIntercept(url, parser);
        } else {
            UrlParser urlParser = new UrlParser(url);

            if (SchemasBlockList.isBlockSchemas(urlParser.getScheme())) {
                // Block-listed schemes are handed to the callback and are neither loaded nor
                // recorded.
                callback.onSchemaIntercept(url, urlParser);
            } else if (!callback.onUrlOverride(url) && (!url.startsWith("alipays:") || !url.startsWith("alipay"))) {
                SPUserUtils userUtils = new SPUserUtils(BaseApplication.mContext);
                // view.getUrl() is the page being left. If it is null, isSameOrigin returns false
                // and the load carries no header.
                if (userUtils.isLogin() && isSameOrigin(url, view.getUrl())) {
                    Map<String, String> header = new HashMap<>();
                    // The token is sent exactly as UserSession returns it, with no "Bearer " added
                    // here.
                    header.put("Authorization", UserSession.getAuthToken());
                    view.loadUrl(url, header);
                } else {
                    view.loadUrl(url);
                }
                // Cross-origin loads are pushed too, so such a page becomes the top and makes
                // showsFirstOrigin false until a same-origin URL is pushed again.
                history.push(url);
            }
        }
        // Returning true for every URL stops the WebView from loading on its own, so every load
        // goes through the branches above.
        return true;
    }

    private static boolean isSameOrigin(String url, String currentUrl) {
        // A null current URL counts as a different origin.
        if (currentUrl == null) return false;
        Uri target = Uri.parse(url);
        Uri current = Uri.parse(currentUrl);
        return target.getHost() != null
                && target.getHost().equalsIgnoreCase(current.getHost())
                && target.getScheme() != null
                && target.getScheme().equalsIgnoreCase(current.getScheme())
                && target.getPort() == current.getPort();
    }
}
