/*
 * Saves the push channel id once the push service binds, for the requests that send it.
 */
package com.peldavan.mobile.xuetangxcloud.view.broadcast;

import android.content.Context;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.peldavan.mobile.xuetangxcloud.API.ContantUtils;

import gallanix.utils.PreferenceUtils;

/**
 * Hears the push service's answer to PushManager.startWork and keeps the channel id that the login, the
 * reminder switches and the logout send.
 */
public class PushReceiver extends PushMessageReceiver {

    @Override
    public void onBind(Context context, int errorCode, String appid, String userId, String channelId,
            String requestId) {
        // Only a zero error code saves, so a failed bind leaves any earlier channel id in place.
        if (errorCode == 0) {
            PreferenceUtils.setPrefString(context, ContantUtils.PUSH_CHANNEL_ID, channelId);
        }
    }
}
