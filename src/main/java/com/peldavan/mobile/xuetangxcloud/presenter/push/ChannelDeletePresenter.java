/*
 * Posts a push channel id to the push-logout endpoint so the server drops that channel, and relays
 * the UrlCallback hooks to a CallbackListener typed Object. A reply counts as success only when
 * the converter yields a non-null NoBodyEntity; otherwise onError follows, and onComplete always
 * comes last.
 */
package com.peldavan.mobile.xuetangxcloud.presenter.push;

import android.content.Context;

import com.peldavan.mobile.xuetangxcloud.API.ApiClient;
import com.peldavan.mobile.xuetangxcloud.API.ApiService;
import com.peldavan.mobile.xuetangxcloud.model.bean.NoBodyEntity;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.CallbackListener;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.UrlCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Presenter that drops the device's push channel at logout.
 */
public class ChannelDeletePresenter {

    private Context context;
    private ApiService api;

    public ChannelDeletePresenter(Context context) {
        this.context = context;
        api = ApiClient.createNoBodyApi();
    }

    public void deleteChannel(String channelId, final CallbackListener<Object> callback) {
        Map<String, String> map = new HashMap<>();
        // The same channel_id key is sent by ChannelSubscribePresenter and RemindStatusPresenter,
        // so the id passed here should be the one those calls used.
        map.put("channel_id", channelId);

        api.postPushLogout(map).enqueue(new UrlCallback<NoBodyEntity>() {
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
