/*
 * Thin static front for connectivity checks, toasts, dp conversion and a few system services. Each
 * method hands straight on to SystemUtils, ToastUtils, Utils or the platform, so a call behaves
 * exactly like the method it delegates to. Pairs such as isNetworkConnected and isConnected, or
 * showToast and showMessage, run the same code under two names.
 */
package com.peldavan.mobile.xuetangxcloud.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.peldavan.mobile.xuetangxcloud.application.BaseApplication;

import gallanix.utils.SystemUtils;

/**
 * 网络状态、提示与系统服务
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        return SystemUtils.isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return SystemUtils.isNetworkConnected(context);
    }

    /**
     * Same call as isNetworkConnected, not isNetworkAvailable.
     */
    public static boolean isConnected(Context context) {
        return SystemUtils.isNetworkConnected(context);
    }

    public static void showToast(Context context, String message) {
        ToastUtils.showToast(context, message);
    }

    public static void showMessage(Context context, String message) {
        ToastUtils.showToast(context, message);
    }

    /**
     * The int is widened to float for Utils.dip2px, so 10 and 10f give the same pixels.
     */
    public static int dip2px(Context context, int dp) {
        return Utils.dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return Utils.dip2px(context, dp);
    }

    /**
     * Reads the service through BaseApplication.mContext rather than a caller's context, so that
     * field must be set before the first call.
     */
    public static DownloadManager getDownloadManager() {
        return (DownloadManager) BaseApplication.mContext.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * versionCode of the installed app, -1 if it cannot be read.
     */
    public static int getInstalledVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /**
     * 打开系统网络设置
     */
    public static void openNetworkSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // The new-task flag lets a context that is not an Activity, such as the application, start
        // the settings screen; without it startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
