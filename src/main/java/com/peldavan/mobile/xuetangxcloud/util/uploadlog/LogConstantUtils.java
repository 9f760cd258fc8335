/*
 * Key names for course and video fields in log records, plus result codes that are sent as strings
 * rather than numbers.
 */
package com.peldavan.mobile.xuetangxcloud.util.uploadlog;

public class LogConstantUtils {

    //详情页中的视频id 和 是否是介绍视频
    public final static String K_COURSE_ID = "cid";
    public final static String K_VIDEO_ID = "videoid";
    public final static String K_VIDEO_IS_INTRO = "isintrovideo";

    //错误码 成功0 失败 1 本地错误 (string类型)
    public static final String ERROR_CODE_SUC = "0";
    public static final String ERROR_CODE_FAIL = "1";
    public static final String ERROR_LOCAL_CODE = "-1";


}
