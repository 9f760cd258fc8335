/*
 * Static helpers the screens share: dp-to-pixel and number formatting, screen size and
 * orientation, and log fields such as time stamp and zone. Also APK installation, string tests,
 * and the three checks run before a download starts (network, free space, Wi-Fi only), each of
 * which shows its own toast. The only shared state is what getScreenMessage writes into
 * ConstantUtils.
 */
package com.peldavan.mobile.xuetangxcloud.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.peldavan.mediaplayer.utils.ConstantUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * 通用工具：尺寸换算、数字格式、屏幕信息、下载前的检查、日志字段
 */
public class Utils {

    /**
     * 下载至少需要的剩余空间，100 MB
     */
    private static final long MIN_FREE_SIZE = 100L * 1024 * 1024;

    private static final Pattern EMAIL_PATTERN =
            Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest pixel, so 10 dp at
        // density 2.75 is 27.5 and becomes 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * At most two decimals and no trailing zeros, with a "." whatever the locale: 85.0 gives
     * "85", 72.456 gives "72.46".
     */
    public static String getNum(float num) {
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(num);
    }

    /**
     * 选项序号转字母：1 为 "A"
     */
    public static String num2Char(int num) {
        // Plain character arithmetic, so only 1 to 26 give letters; 27 gives the character after
        // "Z".
        return String.valueOf((char) ('A' + num - 1));
    }

    /**
     * 记录当前屏幕宽高到 ConstantUtils，横竖屏切换后需重新调用
     */
    public static void getScreenMessage(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        ConstantUtils.SCREEN_WIDTH = metrics.widthPixels;
        ConstantUtils.SCREEN_HEIGHT = metrics.heightPixels;
    }

    /**
     * 系统是否开启自动旋转
     */
    public static boolean isSystemRotate(Context context) {
        // A missing setting reads as 0, which counts as rotation off.
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    /**
     * true, with a toast, when there is no network.
     */
    public static boolean checkNoNetworkTips(Context context) {
        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtils.showToast(context, "网络连接失败，请检查网络");
            return true;
        }
        return false;
    }

    /**
     * false, with a toast, when the download storage has less than 100 MB free.
     */
    public static boolean checkAvailableSize(Context context) {
        // Index 0 is the usable bytes; MIN_FREE_SIZE is 104857600 bytes.
        if (SDUtils.getSizeMessage(MyStorageManager.currentPath)[0] < MIN_FREE_SIZE) {
            ToastUtils.showToast(context, "存储空间不足，无法下载");
            return false;
        }
        return true;
    }

    /**
     * 仅WiFi下载：false, with a toast, when wifiOnly is set and the network is not Wi-Fi.
     */
    public static boolean checkOnlyWifi(Context context, boolean wifiOnly) {
        // Any APN type other than 1 counts as not being on Wi-Fi here.
        if (wifiOnly && NetUtils.getAPNType(context) != 1) {
            ToastUtils.showToast(context, "当前设置为仅WiFi下载，请连接WiFi后下载");
            return false;
        }
        return true;
    }

    /**
     * 日志时间戳，毫秒
     */
    public static String getStrTimeStamp() {
        // Milliseconds since 1970 as decimal text, a 13-digit string for current dates.
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * 时区，如 "GMT+08:00"
     */
    public static String getTimeZone() {
        // false asks for the standard-time name, ignoring daylight saving; Locale.US keeps the
        // text in English.
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT, Locale.US);
    }

    /**
     * "landscape" or "portrait"
     */
    public static String getScreenOrientation(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? "landscape" : "portrait";
    }

    /**
     * 安装下载好的安装包; from Android 7 on the file goes through the FileProvider
     * "<package>.fileprovider".
     */
    public static void installAPK(File apkFile, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
            // Lets the installer read the content URI for this one intent.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static boolean isEmail(String email) {
        return !TextUtils.isEmpty(email) && EMAIL_PATTERN.matcher(email).matches();
    }

    /**
     * null, "" and "null" count as empty.
     */
    public static boolean isNullString(String str) {
        // The test trims and ignores case, so " NULL " counts as empty. A string of only spaces
        // does not.
        return TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str.trim());
    }

    /**
     * 是否运行在模拟器上
     */
    public static boolean isEmulator() {
        // Any one matching build property marks the device as an emulator.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
    }
}
