// Stand-in for Baidu push's PushManager (no registry serves the SDK): starting the push service does nothing.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    /**
     * @param loginType 0 = API key
     */
    public static void startWork(Context context, int loginType, String apiKey) {
    }
}
