/*
 * Event-type strings recorded with log entries: app lifecycle events, user gestures, and download
 * task states. Each value is the name in camel case with an "on" prefix.
 */
package com.peldavan.mobile.xuetangxcloud.util.uploadlog;

/**
 *记录eventType
 */
public class MyEventType {
    //APP_LAUNCH
    public final static String APP_LAUNCH = "onLaunch";
    //tap 在  移动设备屏幕上快速单指点击
    public final static String E_TAP = "onTap";
    //onClick 传统浏览器
    public final static String E_CLICK = "onClick";
    // flick 在移动设备上，手指在屏幕上滑动或拂动的操作
    public final static String E_FLICK = "onFlick";
    //pinch 在移动设备屏幕上双指收缩
    public final static String E_PINCH = "onPinch";
    // rotate 在移动设备屏幕上双指同时旋转
    public final static String E_ROTATE = "onRotate";
    // touch_and_hold 在移动设备屏幕上手指短暂地触摸屏幕
    public final static String E_TOUCHHOLD = "onTouchAndHold";
    // drag 在移动设备屏幕或桌面上，拖动某个对象到某个位置
    public final static String E_DRAG = "onDrag";
    /**
     * A double tap on a touch screen, the counterpart of E_DOUBLECLICK for browsers.
     */
    public final static String E_DOUBLETAP = "onDoubleTap";
    //doubleclick
    public final static String E_DOUBLECLICK = "onDoubleClick";
    //scroll
    public final static  String E_SCROLL ="onScroll";
    //load
    public final static String E_LOAD = "onLoad";
    //refresh
    public final static  String E_REFRESH ="onRefresh";
    //app关闭操作
    public final static String APP_CLOSE = "onClose";
    // app错误事件
    public final static String APP_ERROR = "onError";








    /**
     * These four values record download task state changes rather than user gestures.
     */
    public final static String TASK_START = "onStart";
    public final static String TASK_PAUSE = "onPause";
    public final static String TASK_COMLELE = "onComplete";
    //删除
    public final static String TASK_DELETE = "onDelete";

}
