/*
 * Joins the progress callbacks and page callbacks into the single listener type MWebView forwards
 * to.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.webview.callback;

public interface WebViewListener extends ProgressListener, PageListener {

}
