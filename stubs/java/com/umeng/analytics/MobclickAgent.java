// Stand-in for Umeng analytics' MobclickAgent (no registry serves the SDK): page statistics are not sent anywhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    /**
     * Records nothing here, while Umeng's marks the start of a session.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
