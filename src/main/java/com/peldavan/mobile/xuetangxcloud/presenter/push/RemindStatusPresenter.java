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
 * Presenter for the study and course reminder switches of the device's push channel; both go to
 * the same request, under their own key.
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
        setRemind(deviceType, channelId, "study_remind", isOn, callback);
    }

    public void setCourseRemind(String deviceType, String channelId, String isOn, CallbackListener<Object> callback) {
        setRemind(deviceType, channelId, "course_remind", isOn, callback);
    }

    private void setRemind(String deviceType, String channelId, String key, String isOn, final CallbackListener<Object> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("device_type", deviceType);
        map.put("channel_id", channelId);
        map.put(key, isOn);

        api.postStudyRemind(map).enqueue(new UrlCallback<NoBodyEntity>() {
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
