/*
 * Builds the device description as JSON text from build constants, app version, the saved channel
 * ID and the screen size, read through ConfigBean's context and UUID; ConfigBean must already hold
 * a context, since its resources are read first.
 */
package log.engine;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import config.bean.ConfigBean;

import org.json.JSONException;
import org.json.JSONObject;

import gallanix.utils.PackageInfoUtils;
import gallanix.utils.PreferenceUtils;
import gallanix.utils.SystemUtils;

/**
 * The device description sent to /api/v2/device.
 */
public class DeviceInfo {

    /**
     * With full false only the fixed fields are given: that form is cached in "devices_json" and
     * compared before sending again. full adds the network state and the time, which change from
     * one send to the next.
     */
    public static String getDeviceJson(boolean full) throws JSONException {
        Context context = ConfigBean.getInstance().getContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        JSONObject json = new JSONObject();
        json.put("uuid", ConfigBean.getInstance().getStrUUID());
        json.put("platform", "android");
        json.put("brand", Build.BRAND);
        json.put("model", Build.MODEL);
        json.put("osVersion", Build.VERSION.RELEASE);
        json.put("appVersion", PackageInfoUtils.getVersionName());
        // An unset channel ID is sent as an empty string, not left out.
        json.put("channelID", PreferenceUtils.getPrefString(context, "channelID", ""));
        // Pixels as width x height, e.g. a 1080 by 1920 display gives "1080x1920".
        json.put("screen", metrics.widthPixels + "x" + metrics.heightPixels);
        if (full) {
            // Wi-Fi is tested first; any other connection counts as mobile, and no active
            // connection as none.
            json.put("network", SystemUtils.isWifiConnected(context) ? "wifi"
                    : SystemUtils.isNetworkAvailable(context) ? "mobile" : "none");
            json.put("timestamp", String.valueOf(System.currentTimeMillis()));
        }
        return json.toString();
    }
}
