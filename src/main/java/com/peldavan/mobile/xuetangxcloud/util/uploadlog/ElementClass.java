/*
 * String identifiers written into logged events. The PID_ values name pages or screens, BID_
 * values name blocks within a page, EID_ values name elements or actions, and D_PLAT is a platform
 * selection prefix. Segments are joined with '#'. Values that end in '#', such as "VERIFY#FACE#",
 * "PROBLEMS#" and "FRAGMENT#", read as prefixes to be followed by more text, as the FRAGMENT#
 * comment says. The constants are plain compile-time strings, so changing a value changes what the
 * logs record but not the behaviour of any code.
 */
package com.peldavan.mobile.xuetangxcloud.util.uploadlog;

/**
 * 记录事件或者操作
 */
public class ElementClass {

    //整个app启动
    public final static String PID_LAUCHER = "LAUNCH";
    //用户引导页
    public final static String PID_USERGUIDE = "USERGUIDE";
    //登陆
    public final static String PID_LOGIN = "LOGIN";
    //注册
    public final static String PID_REGISTER = "REGISTER";
    //手机注册
    public final static String PID_REGISTER_PHONE = "REGISTER#PHONE";
    //忘记密码
    public final static String PID_FORGETPWD = "FORGETPWD";
    //重置密码
    public final static String PID_RESETPWD = "RESETPWD";
    //学堂帐户连接邮箱
    public final static String PID_CONNECT_EMAIL = "CONNECT#EMAIL";
    //学堂帐户连接手机
    public final static String PID_CONNECT_MOBILE = "CONNECT#MOBILE";

    //人脸识别
    public final static String PID_CAMERA = "VERIFY#FACE#";
    //选择课程类型
    public final static String PID_CATEGORY = "COURSES#CATEGORIES#NULL";

    //登陆后的首页
    public final static String PID_HOMEPAGE = "HOMEPAGE";
    //我的课程
    public final static String PID_COURSES = "COURSES";
    //抽屉菜单
    public final static String PID_DRAWERMENU = "DRAWERMENU";
    //帐号设置
    public final static String PID_SETTINGS = "SETTING";
    //左导航界面底下
    public final static String PID_DASHBOARD = "DASHBOARD";
    //正在下载
    public final static String PID_DOWNLOADING = "DOWNLOAD#ING";
    //课程视频
    public final static String PID_COURSEWARE = "COURSEWARE";
    //课程编辑
    public final static String PID_DOWNLOADEDIT = "DOWNLOADEDIT";
    //选择下载目录
    public final static String PID_SELECT_DOWNLOADPATH = "SELECTDOWNLOADPATH";
    //下载所有课程
    public final static String PID_DOWNLOAD = "DOWNLOAD#ALL";
    //下载成功
    public final static String PID_DOWNLOADED = "DOWNLOAD#DONE";

    //课程详情
    public final static String PID_COURSE_INTRODUCE = "COURSE";

    //问题
    public final static String PID_PROBLEM = "PROBLEMS#";
    //反馈
    public final static String PID_FEEDBACK = "FEEDBACK";
    //关于
    public final static String PID_ABOUTUS = "ABOUTUS";


    //首页消息
    public final static String PID_NOTIFICATIONS = "NOTIFICATIONS";


    //账户信息
    public final static String PID_ACCOUNT = "ACCOUNT";
    //课程
    public final static String PID_FIELD = "PATH";
    //未读消息
    public final static String PID_ALERT = "ALERT";
    //通用页面
    public final static String PID_WEBVIEW = "WEBVIEW";
    //以 FRAGMENT#为前缀的页面
    public final static String PID_FRAGMENT = "FRAGMENT#";







    //登陆中
    public final static String BID_RESULT="RESULT";
    //表单
    public final static String BID_FORM="FORM";
    //全局导航
    public final static String BID_GLOBALNAV="GLOBALNAV";

    //视频界面 or 视频播放页面
    public final static String EID_VIDEOVIEW = "VIDEOVIEW";
    //toQuality 切换分辨率
    public final static String EID_TOQUALITY="TOQUALITY";
    //切换到上一个视频
    public final static String EID_TOPREVSEQ = "TOPREVSEQ";
    //快进或者拖动进度 TOPROGRESS
    public final static String EID_TOPROGRESS="TOPROGRESS";
    //播放速度
    public final static String EID_TOSPEED="TOSPEED";
    //切换到下一个视频 TONEXTSEQ
    public final static String  EID_TONEXTSEQ="TONEXTSEQ";
    //切换字幕显示 TOSUBTITLE
    public final static String EID_TOSUBTITLE="TOSUBTITLE";
    //暂停播放 TOPAUSE
    public final static String  EID_TOPAUSE="TOPAUSE";
    //播放 TOPLAY
    public final static String  EID_TOPLAY="TOPLAY";
    //返回
    public final static String EID_TOBACK="TOBACK";
    //下载
    public final static String EID_TODOWNLOAD="TODOWNLOAD";

    //视频目录
    public final static String EID_TOCHAPTERS="TOCHAPTERS";
    //选择章节\课时
    public final static String EID_ITEM="ITEM";


    /**
     * Element id for a rotate action, following the same "TO" plus action pattern as the other
     * EID_ values.
     */
    public final static String EID_TOROTATE="TOROTATE";
    //视频出错
    public final static String EID_TOERROR="TOERRORLAYOUT";


    /**
     * Element id for the user name element; unlike most EID_ values, it has no "TO" prefix.
     */
    public final static String EID_USERNAME= "USERNAME";
    //关于
    public final static String EID_TOABOUTUS = "TOABOUTUS";

    //分享
    public final static String EID_TOSHARE = "ITEM#TOSHARE";



    //H5 针对webview
    public final static String BID_H5="H5";
    //课程列表
    public final static String BID_LIST = "LIST";
    //最近课程
    public final static String BID_RECENT="RECENT";
    //播放列表
    public final static String BID_PLAYER="PLAYER";

    /**
     * Block id for the real-name block; it is a different string from BID_FULLNAME, so logs keep
     * the two apart.
     */
    public final static String BID_REALNAME="REALNAME";
    //支付
    public final static String BID_PAYMENT = "PAYMENT";
    //姓名验证
    public final static String BID_FULLNAME = "FULLNAME";


    //-------------全平台精确选择版统一---------
    public final static String D_PLAT="PLAT#SELECT#";
}
