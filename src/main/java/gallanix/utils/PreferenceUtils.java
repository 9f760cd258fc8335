/*
 * Static getters and setters over the app's default SharedPreferences. Every call fetches the
 * store anew through the application context, so any Context may be passed. The setters use
 * commit, which writes synchronously and blocks the caller until the data is on disk.
 */
package gallanix.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * One app-wide store: the default SharedPreferences of the application. It is not the "sp_user"
 * file of SPUserUtils, which copies uid, user_token and owner in here.
 */
public class PreferenceUtils {

    private static SharedPreferences getPreferences(Context context) {
        // A null context throws NullPointerException here.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static String getPrefString(Context context, String key, String defaultValue) {
        // If the key holds a value of another type, SharedPreferences throws ClassCastException.
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void setPrefString(Context context, String key, String value) {
        // commit reports whether the write succeeded, but that result is not returned.
        getPreferences(context).edit().putString(key, value).commit();
    }

    public static boolean getPrefBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static int getPrefInt(Context context, String key, int defaultValue) {
        // ConfigBean.getSeqId reads "firstUpload" through this method.
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static long getPrefLong(Context context, String key, long defaultValue) {
        return getPreferences(context).getLong(key, defaultValue);
    }

    public static void setPrefLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).commit();
    }

    public static float getPrefFloat(Context context, String key, float defaultValue) {
        return getPreferences(context).getFloat(key, defaultValue);
    }

    public static void setPrefFloat(Context context, String key, float value) {
        getPreferences(context).edit().putFloat(key, value).commit();
    }
}
