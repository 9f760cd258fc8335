/*
 * Holds string keys for SharedPreferences, Intent extras and stored settings, plus a cache path, a
 * fixed page address and screen-size slots shared across the app. Senders and readers must use the
 * same constant for a value to be found, so changing a key string strands data saved under the old
 * one.
 */
package com.peldavan.mobile.xuetangxcloud.API;

public class ContantUtils {

    public static final String APK_UPDATE_DOWNLOADING = "apk_update_downloading";//检测更新中
    public static final String DOWNLOAD_APK_FILE_PATH = "download_apk_file_path";//下载安装包的路径
    public static final String APK_FILE_MD5 = "apk_file_md5";//安装包的MD5校验码

    public static final String DOWNLOAD_DETAIL_FROM_ACTIVITY = "download_activity";
    public static final String DOWNLOAD_DETAIL_FROM_FRAGMENT = "home_download_fragment";


    /**
     * Hard-coded rather than built from UrlsContants, so it follows neither the session host nor
     * the test switch.
     */
    public static final String ABOUT_US_URL = "http://testvpc.cloudcourse.example/mobile/about_new?owner=mobile-newcloud-dev&flag=true";//关于我们

    /**
     * shared preferences
     */
    public static final String SP_SETTINGS = "settings";
    public static final String SP_DEFAULT = "preference";
    public static final String SP_MOOC_WATCH_TIME = "mooc_watch_time";
    public static final String SP_MOOC_COURSE_ID = "mooc_course_id";
    public static final String SP_MOOC_SEQUENTIAL_ID = "mooc_sequential_id";
    public static final String SP_MOOC_VIDEO_ID = "mooc_video_id";

    /**
     * Relative, with a trailing slash so file names can be appended directly; it is not final, so
     * it can be reassigned at runtime.
     */
    public static   String P_VIDEO = "xuetangxcloud/mobilev1/videocache/";

    //intent
    public static final String INTENT_ID = "id";
    public static final String INTENT_GROUP_POSITION = "group_position";
    public static final String INTENT_CHILD_POSITION = "child_position";
    /**
     * INTENT_COURSE_ID and INTENT_CAST_COURSE_ID are distinct key strings, so a course id put
     * under one is not found under the other.
     */
    public static final String INTENT_COURSE_ID = "course_id";
    public static final String INTENT_COURSE_NAME = "course_name";
    public static final String INTENT_COURSE_LOCATION = "intent_course_location";

    public static final String INTENT_SEQ_ID = "sequence_id";
    public static final String INTENT_SEQ_NAME = "sequence_name";
    public static final String INTENT_WEBVIEW_URL = "intent_webview_url";
    public static final String INTENT_WEBVIEW_TITLE = "intent_webview_title";
    public static final String INTENT_FROM = "from";
    public static final String INTENT_USER_ID = "user_id";
    public static final String INTENT_IS_FORBID_PLAT = "is_forbid_plat";

    public static final String INTENT_USER_ACCOUNT = "user_account";
    public static final String INTENT_PASSWORD = "password";
    public static final String INTENT_LOGIN_NUMBER = "login_number";

    public static final String INTENT_RESULT_ARGS1 = "intent_result_args1";
    public static final String INTENT_MOOC_BOOK_URL = "mooc_book_url";

    /**
     * This group and the other non-final keys below can be reassigned at runtime, which would
     * change the key that every later reader uses.
     */
    public static String PLAT_LIVE_INFO = "plat_live_info";
    public static String FIRST_START_APP = "first_start_app";// 首次打开app判断使用
    public static String COURSE_INFO = "course_info";
    public static String STUDY_INFO = "study_info";     // 刚刚看过课程信息
    public static String WIFI_ONLY = "wifi_only"; // 仅在wifi下载视频

    public static final String INTENT_COURSE_GUIDE_SHOW = "course_guide_show";

    public static String DOWN_XXH = "down_xxh";

    public static String LIVE_REMIND = "live_remind"; // 直播提醒信息
    public static final String INTENT_LIVE_TYPE = "intent_live_type"; // 直播类型
    public static final String INTENT_CREDITCAST = "creditcast"; // 区分当前直播页面是平台云直播还是学分课云直播
    public static final String INTENT_CAST_COURSE_ID = "intent_cast_course_id";
    public static final String INTENT_CAST_SELECTASK = "intent_cast_selectAsk"; // 传递讨论区与答疑模块状态
    public static final String INTENT_CAST_ID = "cast_id";
    public static final String INTENT_CAST_ISXUEFEN = "intent_cast_isxuefen";

    public static String PUSH_CHANNEL_ID = "push_channel_id";

    public static String SEARCH_PLATS = "search_plats";

    public static final String INTENT_MESSAGE_TAB = "message_tab";
    public static final String INTENT_DOWNLOADABLE = "download_able";
    public static String INTENT_DOWN_LIST = "download_list";



    // 屏幕宽高值
    public static int SCREEN_HEIGHT = -1;
    /**
     * Both screen sizes start at -1 until assigned elsewhere, so code that divides by or scales
     * with them must handle that value.
     */
    public static int SCREEN_WIDTH = -1;


}
