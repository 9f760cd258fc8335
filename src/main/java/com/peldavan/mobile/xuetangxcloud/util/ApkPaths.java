/*
 * Names the update package file and finds where it lies in the app's external files folder. The
 * name is built from the version name, so each version gets its own file, and ApkUtils checks the
 * same path.
 */
package com.peldavan.mobile.xuetangxcloud.util;

import android.content.Context;

import java.io.File;

/**
 * 升级安装包的存放位置：外部文件目录下的 "exampleapp/mobilev1/apk/"，DownloadManager 下载到这里
 */
public class ApkPaths {

    private static final String APK_DIR = "exampleapp/mobilev1/apk/";

    public static String getApkFileName(String versionName) {
        // Version "2.3.1" gives "exampleapp_v2.3.1.apk"; the version name is used as it is,
        // without any cleaning.
        return "exampleapp_v" + versionName + ".apk";
    }

    /**
     * The file DownloadManager.Request.setDestinationInExternalFilesDir(context, APK_DIR, name)
     * writes.
     */
    public static File getApkFile(Context context, String versionName) {
        return new File(context.getExternalFilesDir(APK_DIR), getApkFileName(versionName));
    }

    /**
     * 公告日期，本地时间 "yyyy-MM-dd HH:mm"
     */
    public static String formatDate(String date) {
        return TimeUtils.date2timeStamp(date);
    }
}
