/*
 * Two reminder switches share one parameter builder and one forwarding callback; only the endpoint
 * differs. Each setter builds the form with remindParams, enqueues it, and relays the UrlCallback
 * hooks to the caller's listener. Success means a 2xx reply with a non-null body, and onComplete
 * always follows.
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
 * Presenter for the study and course reminder switches of the device's push channel.
 */
public class RemindStatusPresenter {

    private Context context;
    private ApiService api;

    public RemindStatusPresenter(Context context) {
        this.context = context;
        api = ApiClient.createNoBodyApi();
    }

    /**
     * isOn is "1" or "0".
     */
    public void setStudyRemind(String deviceType, String channelId, String isOn, CallbackListener<Object> callback) {
        // isOn is sent unchecked, so any other string reaches the server under the "remind" key.
        api.postStudyRemind(remindParams(deviceType, channelId, isOn)).enqueue(forward(callback));
    }

    public void setCourseRemind(String deviceType, String channelId, String isOn, CallbackListener<Object> callback) {
        api.postCourseRemind(remindParams(deviceType, channelId, isOn)).enqueue(forward(callback));
    }

    /**
     * The channel id should match the one bound by ChannelSubscribePresenter, since both send it
     * under the same channel_id key.
     */
    private Map<String, String> remindParams(String deviceType, String channelId, String isOn) {
        Map<String, String> map = new HashMap<>();
        map.put("device_type", deviceType);
        map.put("channel_id", channelId);
        map.put("remind", isOn);
        return map;
    }

    /**
     * Builds a new adapter for each request around the given listener. It only forwards, so the
     * order stays onSuccess or onError and then onComplete.
     */
    private UrlCallback<NoBodyEntity> forward(final CallbackListener<Object> callback) {
        return new UrlCallback<NoBodyEntity>() {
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
        };
    }
}
