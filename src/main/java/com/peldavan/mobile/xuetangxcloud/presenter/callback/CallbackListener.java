/*
 * The three hooks a presenter calls per request: exactly one of onSuccess or onError, then
 * onComplete, each tagged with the request url.
 */
package com.peldavan.mobile.xuetangxcloud.presenter.callback;

/**
 * Listener the presenters forward a UrlCallback's results to; the tag is the request url.
 */
public interface CallbackListener<T> {

    void onSuccess(String tag, T data);

    void onError(String tag, Throwable e);

    /**
     * Called last, after onSuccess or onError.
     */
    void onComplete(String tag);
}
