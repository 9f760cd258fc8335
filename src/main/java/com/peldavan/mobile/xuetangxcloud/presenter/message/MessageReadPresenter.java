/*
 * Marks one tab's messages as read by posting the tab key under "type". UrlCallback's hooks are
 * forwarded to a CallbackListener typed Object, and the NoBodyEntity is passed on as that Object.
 * onSuccess is reached only when the converter produced a body.
 */
package com.peldavan.mobile.xuetangxcloud.presenter.message;

import android.content.Context;

import com.peldavan.mobile.xuetangxcloud.API.ApiClient;
import com.peldavan.mobile.xuetangxcloud.API.ApiService;
import com.peldavan.mobile.xuetangxcloud.model.bean.NoBodyEntity;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.CallbackListener;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.UrlCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Presenter that marks the messages of one tab as read; the reply carries no body.
 */
public class MessageReadPresenter {

    private Context context;
    private ApiService api;

    public MessageReadPresenter(Context context) {
        this.context = context;
        api = ApiClient.createNoBodyApi();
    }

    /**
     * tab is the server key, "course" or "study".
     */
    public void markMessageRead(String tab, final CallbackListener<Object> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("type", tab);

        // A 2xx reply with a null body counts as an error in UrlCallback, so a screen that waits
        // for onSuccess before clearing its badge keeps the badge in that case.
        api.postUnread(map).enqueue(new UrlCallback<NoBodyEntity>() {
            @Override
            public void onComplete(String tag) {
                callback.onComplete(tag);
            }

            @Override
            public void onSuccess(String tag, NoBodyEntity entity) {
                callback.onSuccess(tag, entity);
            }

            @Override
            public void onError(String tag, Throwable e) {
                callback.onError(tag, e);
            }
        });
    }
}
