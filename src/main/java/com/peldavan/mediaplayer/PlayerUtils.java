/*
 * Static helpers for the player screens: dip conversion handed to VideoUtils, a new empty header
 * for play requests, an http/https prefix check, and network checks that either run a callback or
 * fall back to the no-network hint.
 */
package com.peldavan.mediaplayer;

import android.content.Context;
import android.widget.Toast;

import com.peldavan.mediaplayer.utils.NetAvailableListener;

import gallanix.utils.SystemUtils;
import netutils.http.HttpHeader;

/**
 * 播放器工具类
 */
public class PlayerUtils {

    private static final String NO_NETWORK = "网络不可用，请检查网络设置";

    public static int dip2px(Context context, float dpValue) {
        return VideoUtils.dip2px(context, dpValue);
    }

    /**
     * 播放请求的默认请求头，调用方再加入 owner 与 Authorization
     */
    public static HttpHeader getDefaultHttpHeader(Context context) {
        return new HttpHeader();
    }

    public static boolean isHttpUrl(String url) {
        return url != null && (url.regionMatches(true, 0, "http://", 0, 7) || url.regionMatches(true, 0, "https://", 0, 8));
    }

    /**
     * 有网络时执行 listener，无网络时提示
     */
    public static void isNetForRunning(Context context, NetAvailableListener listener) {
        if (SystemUtils.isNetworkConnected(context)) {
            listener.onNetAvailable();
        } else {
            Toast.makeText(context, NO_NETWORK, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 播放出错时的提示：无网络时提示检查网络，否则为传入的提示
     */
    public static String getErrorToast(Context context, String defaultMsg) {
        // When offline the network hint always replaces defaultMsg.
        if (!SystemUtils.isNetworkConnected(context)) {
            return NO_NETWORK;
        }
        return defaultMsg;
    }
}
