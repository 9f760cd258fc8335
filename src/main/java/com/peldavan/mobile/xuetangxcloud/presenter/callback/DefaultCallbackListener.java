/*
 * The hooks DefaultCallback drives: onSuccess for a 2xx reply, or onError with the status and an
 * ErrorBean, where status 0 means no reply came. onComplete then follows with the request url.
 */
package com.peldavan.mobile.xuetangxcloud.presenter.callback;

import com.peldavan.mobile.xuetangxcloud.model.bean.ErrorBean;

/**
 * Listener the presenters forward a DefaultCallback's results to, with the HTTP status code.
 */
public interface DefaultCallbackListener<T> {

    void onSuccess(int statusCode, T data);

    void onError(int statusCode, ErrorBean errorBean);

    /**
     * Called last, after onSuccess or onError.
     */
    void onComplete(String msg);
}
