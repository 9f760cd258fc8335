/*
 * Resolves the base addresses the API factories use, choosing test or production hosts from the
 * build's debug flag.
 */
package com.peldavan.mobile.xuetangxcloud.API;

import com.peldavan.mobile.xuetangxcloud.BuildConfig;
import com.peldavan.mobile.xuetangxcloud.util.UserSession;

public class UrlsContants {

    // 一些接口地址配置
    public static final boolean isTest = BuildConfig.isDebug; // 测试模式

    public static final String BASE_URL_TEST_DEV = "http://mobile-newcloud-dev.cloudcourse.example";

    public static final String BASE_URL = "http://";

    public static final String BASE_HEART_BEAT_URL = "http://log.cloudcourse.example";

    public static final String BASE_HEART_BEAT_URL_TEST = "http://192.168.9.229";

    public static final String BASE_IDENTIFY_IMAGE_URL = "/validate_image";

    public static String getBaseUrl(){
        // BASE_URL holds only the scheme, so the host must come from UserSession; it is read on
        // every call, not cached.
        return BASE_URL + UserSession.getHost();
    }

    public static String getHeartBeatUrl() {
        return isTest ? BASE_HEART_BEAT_URL_TEST : BASE_HEART_BEAT_URL;
    }

    // 官网
    public static String getBaseUrlPeldaVan(){
        return "http://www.cloudcourse.example";
    }


    public static String getBaseVersion(){
        // Like the heartbeat host, this is chosen from isTest, which is fixed at build time.
        return  isTest ? BASE_URL_TEST_DEV : "http://main.cloudcourse.example";
    }

}
