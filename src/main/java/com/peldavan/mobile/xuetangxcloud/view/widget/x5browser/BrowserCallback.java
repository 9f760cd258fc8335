/*
 * The events the X5 clients report. When onUrlOverride returns true, X5WebViewClient neither loads
 * that URL nor adds it to its history.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.x5browser;

public interface BrowserCallback {
    boolean onUrlOverride(String url);

    void onSchemaIntercept(String url, UrlParser parser);

    void onTitleReceived(String url, String title);

    void onLoadError(int errorCode, String description, String failingUrl);

    void onPageLoaded(String url);
}
