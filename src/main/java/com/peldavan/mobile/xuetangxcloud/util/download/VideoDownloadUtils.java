/*
 * Holds the numeric download error codes shared by the worker and the callbacks, builds target
 * .mp4 paths from a ccId, and picks the download quality.
 */
package com.peldavan.mobile.xuetangxcloud.util.download;

import android.content.Context;

import com.peldavan.mobile.xuetangxcloud.API.ContantUtils;
import com.peldavan.mobile.xuetangxcloud.application.BaseApplication;
import com.peldavan.mobile.xuetangxcloud.util.SDUtils;

import gallanix.utils.PreferenceUtils;

public class VideoDownloadUtils {

    /**
     * Error numbers passed as errorNo; USER_STOP leads to a pause, DELETE_STOP to removing the
     * row, and NOSPACE_ERROR to pausing without retry.
     */
    public static int USER_STOP = 0x400;
    public static int DELETE_STOP = 0x401;
    public static int GET_URL_ERROR = 0x402;
    public static int RES_ERROR = 0x403;
    public static int NOSPACE_ERROR= 0x404;


    public static String getTargetPath(String ccId, String oldpath){
        return SDUtils.getDownloadPath(oldpath, ccId,".mp4");
    }

    public static int getDownloadQuality(int ccqaulity) {
        return getDownloadQuality(ccqaulity, BaseApplication.mContext);
    }

    /**
     * Only 20 and 10 are returned as given; any other value falls back to the DOWN_XXH preference,
     * so 0 with the preference off yields 10 and with it on yields 20.
     */
    public static int getDownloadQuality(int ccqaulity, Context mContext) {

        // 20 is the high quality, 10 the standard quality
        if (ccqaulity == 20 || ccqaulity == 10) {
            return ccqaulity;
        }

        boolean isXxh = PreferenceUtils.getPrefBoolean(mContext, ContantUtils.DOWN_XXH, false);
        if(isXxh) {
            return   20;
        }
        return  10;
    }
}
