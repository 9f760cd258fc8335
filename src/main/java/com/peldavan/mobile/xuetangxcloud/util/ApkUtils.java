/*
 * Decides whether a downloaded update package can be reused and whether a server's version name is
 * newer than the installed one. isApkPresent checks the file that ApkPaths names, plus the
 * expected MD5 when one is stored. isNewerVersion compares the version names number by number.
 */
package com.peldavan.mobile.xuetangxcloud.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.peldavan.mobile.xuetangxcloud.API.ContantUtils;
import com.peldavan.mobile.xuetangxcloud.application.BaseApplication;

import java.io.File;

import gallanix.utils.Md5Utils;

/**
 * 安装包检查
 */
public class ApkUtils {

    /**
     * Whether the package of this version is already downloaded; while the expected MD5 of the
     * current download is known (ContantUtils.APK_FILE_MD5), the file must match it.
     */
    public static boolean isApkPresent(Context context, String versionName) {
        File apk = ApkPaths.getApkFile(context, versionName);
        // A missing or zero-length file, such as one left by an interrupted download, counts as
        // absent.
        if (!apk.isFile() || apk.length() == 0) {
            return false;
        }
        Object md5 = BaseApplication.getApplication().getParam(ContantUtils.APK_FILE_MD5);
        // With no MD5 stored, any non-empty file is accepted. When one is stored, the comparison
        // ignores case, so an upper- or lower-case digest matches either way.
        return md5 == null || String.valueOf(md5).equalsIgnoreCase(Md5Utils.getFileMd5(apk));
    }

    /**
     * Whether versionName (like "2.3.1") is above the installed versionName, comparing each
     * number in turn; a missing part counts as 0.
     */
    public static boolean isNewerVersion(Context context, String versionName) {
        String installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app cannot find its own package, the offered version counts as newer.
            return true;
        }
        String[] newParts = versionName.split("\\.");
        String[] oldParts = installed == null ? new String[0] : installed.split("\\.");
        // Loops over the longer of the two lists. "2.10" against "2.9": 2 equals 2, then 10 beats
        // 9, so it is newer. "2.3" against "2.3.0": every part is equal, so it is not newer. A
        // null installed name counts as all zeros.
        for (int i = 0; i < Math.max(newParts.length, oldParts.length); i++) {
            int newNum = i < newParts.length ? parseNum(newParts[i]) : 0;
            int oldNum = i < oldParts.length ? parseNum(oldParts[i]) : 0;
            if (newNum != oldNum) {
                return newNum > oldNum;
            }
        }
        return false;
    }

    private static int parseNum(String part) {
        try {
            // Non-digits are stripped first, so "3-beta" reads as 3. "rc" leaves an empty string,
            // and a number too large for an int also fails; both read as 0.
            return Integer.parseInt(part.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
