/*
 * Turns the problem address a page or API gives into a full URL on the current platform, through
 * one shared instance made on first use.
 */
package com.peldavan.mobile.xuetangxcloud.util;

import android.content.Context;
import android.text.TextUtils;

import com.peldavan.mobile.xuetangxcloud.API.UrlsContants;

/**
 * 习题页地址：相对路径补全为当前平台的完整地址
 */
public class PageUrlBuilder {

    private static PageUrlBuilder instance;

    public static synchronized PageUrlBuilder getInstance() {
        if (instance == null) {
            instance = new PageUrlBuilder();
        }
        return instance;
    }

    /**
     * An "http://" or "https://" URL is returned as it is; a path such as "/problem/1" is put on
     * the platform's base URL, "http://<host>/problem/1".
     */
    public String buildUrl(Context context, String problemUrl) {
        // null and "" come back unchanged.
        if (TextUtils.isEmpty(problemUrl) || problemUrl.startsWith("http://") || problemUrl.startsWith("https://")) {
            return problemUrl;
        }
        // Adds a slash only when the path lacks one, so "problem/1" and "/problem/1" both give the
        // base plus "/problem/1".
        return UrlsContants.getBaseUrl() + (problemUrl.startsWith("/") ? "" : "/") + problemUrl;
    }
}
