/*
 * Logs under one fixed tag. String.valueOf turns a null message into the text "null" before it
 * reaches Log.
 */
package gallanix.utils;

import android.util.Log;

/**
 * Tagged wrappers over android.util.Log.
 */
public class LogUtils {
    private static final String TAG = "gallanix";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Throwable e) {
        // Passes the throwable, so its stack trace is logged along with the message.
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
