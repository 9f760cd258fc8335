/*
 * Loading indicator contract: RequestExecutor shows it before a request and dismisses it
 * afterwards.
 */
package com.peldavan.net.request;

public interface LoadingView {
    void show();
    void dismiss();
}
