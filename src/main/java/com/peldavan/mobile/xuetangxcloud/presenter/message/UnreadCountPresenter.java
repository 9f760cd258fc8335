/*
 * Fetches the unread counts for both tabs in one request that carries an empty parameter map. The
 * UrlCallback hooks are forwarded unchanged to the caller's CallbackListener. onSuccess only ever
 * gets a non-null GetUnreadCount; every other outcome arrives as onError, then onComplete.
 */
package com.peldavan.mobile.xuetangxcloud.presenter.message;

import android.content.Context;

import com.peldavan.mobile.xuetangxcloud.API.ApiClient;
import com.peldavan.mobile.xuetangxcloud.API.ApiService;
import com.peldavan.mobile.xuetangxcloud.model.bean.GetUnreadCount;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.CallbackListener;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.UrlCallback;

import java.util.HashMap;

/**
 * Presenter for the unread message counts of the course and study tabs.
 */
public class UnreadCountPresenter {

    private Context context;
    private ApiService api;

    public UnreadCountPresenter(Context context) {
        this.context = context;
        api = ApiClient.createDefaultApi();
    }

    public void loadUnreadCount(final CallbackListener<GetUnreadCount> callback) {
        // The map is sent empty.
        HashMap<String, String> map = new HashMap<>();

        // Each call enqueues a new request with nothing cached, so polling callers receive one
        // full onSuccess or onError then onComplete sequence per poll.
        api.getUnreadCount(map).enqueue(new UrlCallback<GetUnreadCount>() {
            @Override
            public void onComplete(String tag) {
                callback.onComplete(tag);
            }

            @Override
            public void onSuccess(String tag, GetUnreadCount unreadCount) {
                callback.onSuccess(tag, unreadCount);
            }

            @Override
            public void onError(String tag, Throwable e) {
                callback.onError(tag, e);
            }
        });
    }
}
