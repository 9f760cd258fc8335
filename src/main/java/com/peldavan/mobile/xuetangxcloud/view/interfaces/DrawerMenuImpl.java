/*
 * Groups two key strings and many int codes as public static final constants; nothing in this
 * class reads them. Every code value here is distinct, so they can serve as labels in a single
 * switch without clashing.
 */
package com.peldavan.mobile.xuetangxcloud.view.interfaces;

public class DrawerMenuImpl {

    /*KEY*/
    public static final String KEY_FROM_WHERE = "from";
    /**
     * Key string paired with KEY_FROM_WHERE, whose value is "from".
     */
    public static final String KEY_TO_WHERE = "to";

    /**
     * Small decimal codes, separate from the hex groups below.
     */
    public static final int CODE_DRAWER = 888;
    public static final int CODE_VR_VIDEO = 999;

    /**
     * Decimal codes in steps of 11, from 11 to 55.
     */
    public static final int CODE_MY_COURSE = 11;
    public static final int CODE_DISCOVER = 22;
    public static final int CODE_MYACCOUNT = 33;

    public static final int CODE_NCOURSE_DETAIL_ACTIVITY = 44;
    public static final int CODE_DOWNLOAD_DETAIL_ACTIVITY = 55;

    /**
     * Hex codes sharing a common high digit within each group; the low digits keep them distinct.
     */
    public static final int CODE_FRAMEWORK = 0x10000200;
    public static final int CODE_WELCOME = 0x10000100;
    public static final int CODE_SETTING = 0x10000600;
    public static final int CODE_FOCUS = 0x10000400;
    public static final int CODE_COLLECT = 0x60000300;
    public static final int CODE_HONOR = 0x10000300;
    public static final int CODE_MESSAGE = 0x06000800;
    public static final int CODE_DOWNLOAD = 0x01000700;
    public static final int CODE_VERIFY_LIST = 0x01000800;
    public static final int CODE_COUPON_LIST = 0x01000900;

    /*课程管理*/
    public static final int CODE_CATEGORY_VERTICAL_PRIMER = 0x90100100;/*入门课*/
    /**
     * Hex literals starting with 9 set the sign bit, so these ints are negative: 0x90100300 equals
     * -1877998848, which sorts below every positive code.
     */
    public static final int CODE_CATEGORY_VERTICAL_EXPLORE = 0x90100300;/*探索课*/
    public static final int CODE_CATEGORY_VERTICAL_ADVANCE = 0x90100200;/*进阶课*/
    public static final int CODE_CATEGORY_VERTICAL_CLASSIC = 0x90000100;/*经典课*/
    public static final int CODE_CATEGORY_VERTICAL_DATA = 0x90000400;/*档案课*/
    public static final int CODE_CATEGORY_VERTICAL_CLAUD = 0x90000200;/*云计算*/
    public static final int CODE_CATEGORY_VERTICAL_MANAGEMENT = 0x90000300;/*企业管理*/

    /**
     * Course listing codes; each ends in 00 and differs in the hundreds digits.
     */
    public static final int CODE_COURSE_OPEN = 0x20001300;/*当前开课*/
    public static final int CODE_COURSE_FUTURE = 0x20001400;/*即将开课*/
    public static final int CODE_COURSE_FINISH = 0x20001500;/*已经结课*/
    public static final int CODE_COURSE_RECOMMEND = 0x20001600;/*推荐课程*/
    public static final int CODE_RECENT_COURSE = 0x20000900;/*最近学习课程*/
    public static final int CODE_OTHER_COURSE = 0x20001000;/*其他课程*/

    public static final int CODE_FREIND = 0x20000300;/*好友*/
    public static final int CODE_PAY = 0x20000500;/*支付页面*/
    public static final int CODE_DISCUSS = 0x20000400;/*讨论页面*/
    public static final int CODE_NOTE = 0x20000600;/*笔记页面*/
    public static final int CODE_HOT_COURSE = 0x20000800;/*最热门课程*/

    /**
     * Codes from 0x60000100 to 0x60000800; CODE_COLLECT above belongs to the same range.
     */
    public static final int CODE_SEARCH = 0x60000200;/*搜索*/
    public static final int CODE_INFO = 0x60000400;/*资料*/
    public static final int CODE_SHARE = 0x60000100;/*分享*/
    public static final int CODE_ACCOUNCE = 0x60000500;/*公告*/

    public static final int CODE_REGISTER = 0x60000700;/*注册*/
    public static final int CODE_LOGIN = 0x60000800;/*登录*/
    public static final int CODE_MORE = 0x60000600;/*更多*/

    public static final int CODE_REGISTER_MOBILE_ONE = 0x20001100;/*手机注册*/
    public static final int CODE_REGISTER_EMAIL = 0x20001200;/*邮箱注册*/
    /**
     * Also sign-bit literals: 0x80000300 equals -2147482880, so numeric comparisons place these
     * codes below all positive ones.
     */
    public static final int CODE_HOME = 0x80000300;/*首页*/
    public static final int CODE_BACK = 0x80000100;/*返回*/
    public static final int CODE_EDIT = 0x80000200;/*编辑*/


}
