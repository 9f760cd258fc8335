// Stand-in for Baidu push's PushMessageReceiver (no registry serves the SDK): the base of the app's push receiver,
// which PushManager.startWork answers with the result of binding the device.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    static final String ACTION_BIND = "com.baidu.android.pushservice.standin.BIND";

    /**
     * @param errorCode 0 when the device is bound
     */
    public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
            String requestId);

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only bind answers arrive here; Baidu's receiver also has methods for messages,
        // notification clicks and tags.
        if (ACTION_BIND.equals(intent.getAction())) {
            onBind(context, intent.getIntExtra("errorCode", 0), intent.getStringExtra("appid"),
                    intent.getStringExtra("userId"), intent.getStringExtra("channelId"),
                    intent.getStringExtra("requestId"));
        }
    }
}
