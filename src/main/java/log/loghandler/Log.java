/*
 * Error logging passed straight to the platform log, same tag and message.
 */
package log.loghandler;

/**
 * Error log, the same as android.util.Log.e.
 */
public class Log {
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
