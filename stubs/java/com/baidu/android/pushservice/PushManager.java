// Stand-in for Baidu push's PushManager (no registry serves the SDK): starting the push service binds this device at
// once and answers each PushMessageReceiver that the app's manifest declares. The channel and user ids are derived from
// the device and the app, so the same device gets the same ids; any API key is accepted.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

/**
 * loginType is never read here, while Baidu's own startWork uses it to tell what kind of
 * credential apiKey is.
 */
public class PushManager {

    /**
     * @param loginType 0 = API key
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                + "/" + Build.FINGERPRINT + "/" + context.getPackageName();
        ActivityInfo[] receivers;
        try {
            receivers = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        for (ActivityInfo receiver : receivers == null ? new ActivityInfo[0] : receivers) {
            try {
                if (PushMessageReceiver.class.isAssignableFrom(Class.forName(receiver.name))) {
                    // The bind answer is broadcast at once here, where Baidu's arrives later,
                    // after its servers reply.
                    context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_BIND)
                            .setClassName(context, receiver.name)
                            .putExtra("errorCode", 0)
                            .putExtra("appid", idOf(String.valueOf(apiKey)))
                            .putExtra("userId", idOf("user/" + device))
                            .putExtra("channelId", idOf("channel/" + device))
                            .putExtra("requestId", UUID.randomUUID().toString()));
                }
            } catch (ClassNotFoundException e) {
                // a receiver of another library
            }
        }
    }

    /** A decimal id, the same for the same text. */
    private static String idOf(String text) {
        return String.valueOf(UUID.nameUUIDFromBytes(text.getBytes()).getMostSignificantBits() & Long.MAX_VALUE);
    }
}
