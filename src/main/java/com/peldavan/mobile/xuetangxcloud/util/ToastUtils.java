/*
 * Adds to the UI library's toast helper a short show alias, an MD5 helper, an email mask for
 * display, and network checks that go straight to SystemUtils.
 */
package com.peldavan.mobile.xuetangxcloud.util;

import android.content.Context;
import android.text.TextUtils;

import gallanix.utils.Md5Utils;
import gallanix.utils.SystemUtils;

/**
 * The app's toast helper: showToast and showToastOnUiThread come from com.peldavan.ui.ToastUtils.
 */
public class ToastUtils extends com.peldavan.ui.ToastUtils {

    public static void show(Context context, String content) {
        showToast(context, content);
    }

    /**
     * 32 位小写 MD5
     */
    public static String hash(String text) {
        return Md5Utils.getStringMd5(text);
    }

    /**
     * Masks the name part of an address, "zhangsan@example.com" gives "zha***@example.com";
     * null when there is no address.
     */
    public static String formatEmail(String email) {
        // An index of at most 0 covers both a missing "@" and one in first place, so the kept name
        // part is never empty.
        if (TextUtils.isEmpty(email) || email.indexOf('@') <= 0) {
            return null;
        }
        int at = email.indexOf('@');
        return email.substring(0, Math.min(3, at)) + "***" + email.substring(at);
    }

    public static boolean isNetworkAvailable(Context context) {
        return SystemUtils.isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return SystemUtils.isNetworkConnected(context);
    }
}
