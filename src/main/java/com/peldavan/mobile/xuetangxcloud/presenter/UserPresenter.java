/*
 * Fetches the logged-in user's profile and relays every event of the request to the caller's
 * CallbackListener, tagged with the request url. UrlCallback decides the outcome: a 2xx reply with
 * a body goes to onSuccess, anything else to onError. Either way onComplete comes after it, and
 * the anonymous class here keeps that order because it only forwards.
 */
package com.peldavan.mobile.xuetangxcloud.presenter;

import android.content.Context;

import com.peldavan.mobile.xuetangxcloud.API.ApiClient;
import com.peldavan.mobile.xuetangxcloud.API.ApiService;
import com.peldavan.mobile.xuetangxcloud.model.bean.NotifyReadBean;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.CallbackListener;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.UrlCallback;

/**
 * Presenter for the logged-in user's profile, with the phone, e-mail and WeChat bound to it.
 */
public class UserPresenter {

    private Context context;
    private ApiService api;

    public UserPresenter(Context context) {
        this.context = context;
        api = ApiClient.createDefaultApi();
    }

    /**
     * callback is final because the anonymous UrlCallback captures it. Each call enqueues a new
     * request and caches nothing, so two calls give two separate rounds of onSuccess or onError
     * followed by onComplete.
     */
    public void getUserInfo(final CallbackListener<NotifyReadBean> callback) {
        api.getUserInfo().enqueue(new UrlCallback<NotifyReadBean>() {
            @Override
            public void onComplete(String tag) {
                callback.onComplete(tag);
            }

            @Override
            public void onSuccess(String tag, NotifyReadBean notifyReadBean) {
                callback.onSuccess(tag, notifyReadBean);
            }

            @Override
            public void onError(String tag, Throwable e) {
                callback.onError(tag, e);
            }
        });
    }
}
