/*
 * Device helpers: network state read from the platform ConnectivityManager's active network, plus
 * the stored device UUID and an MD5 hash handed to Md5Utils.
 */
package gallanix.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import config.bean.ConfigBean;

public class SystemUtils {

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service, or no active network, yields null, and every caller below reads
        // null as not connected.
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }

    /**
     * True when any network (Wi-Fi or mobile) is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        // Gives exactly the isNetworkAvailable answer.
        return isNetworkAvailable(context);
    }

    /**
     * True only when the connected network is Wi-Fi.
     */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Connected mobile data gives false here but true from isNetworkAvailable, and DeviceInfo
        // uses that pair to tell wifi, mobile and none apart.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The device's UUID kept by ConfigBean, the same across starts.
     */
    public static String getDeviceId() {
        return ConfigBean.getInstance().getStrUUID();
    }

    public static String md5(String str) {
        return Md5Utils.getStringMd5(str);
    }
}
