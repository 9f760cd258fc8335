/*
 * Receives load progress from 0 to 100, passed on by WebProgressClient and MWebView.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.webview.callback;

public interface ProgressListener {
    void onProgressChanged(int progress);

}
