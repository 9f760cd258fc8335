/*
 * Sends the push channel id, the device type and the user id as a form to the channel-binding
 * endpoint. The UrlCallback hooks are relayed to a CallbackListener typed Object. No API is kept
 * in a field; the client is built again on every call.
 */
package com.peldavan.mobile.xuetangxcloud.presenter.push;

import android.content.Context;

import com.peldavan.mobile.xuetangxcloud.API.ApiClient;
import com.peldavan.mobile.xuetangxcloud.model.bean.NoBodyEntity;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.CallbackListener;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.UrlCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Presenter that binds the device's push channel to the user after a login. The login screen
 * builds it before a platform is chosen, so the API is created at each request.
 */
public class ChannelSubscribePresenter {

    private Context context;

    public ChannelSubscribePresenter(Context context) {
        this.context = context;
    }

    /**
     * clientType is "android"; the channel id is empty until the push service has given one.
     */
    public void subscribeChannel(String channelId, String clientType, String uid, final CallbackListener<Object> callback) {
        Map<String, String> map = new HashMap<>();
        // An empty or null channel id is not filtered out; the request is sent with whatever value
        // was given.
        map.put("channel_id", channelId);
        map.put("device_type", clientType);
        map.put("uid", uid);

        // Building the client here rather than in the constructor means each request uses what
        // createNoBodyApi returns at that moment. A client stored at construction would stay fixed
        // from that time.
        ApiClient.createNoBodyApi().postPushChannelId(map).enqueue(new UrlCallback<NoBodyEntity>() {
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
