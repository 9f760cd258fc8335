/*
 * The page events MWebViewClient raises: URL loads, error codes, page start and page finish.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.webview.callback;

public interface PageListener {
    void onUrlLoading(String url);

    void onError(int code);

    void onPageStarted();

    void onPageFinished();

}
