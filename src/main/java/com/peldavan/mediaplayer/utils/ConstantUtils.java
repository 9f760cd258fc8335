/*
 * Shared mutable player values: the screen size, -1 until measured, and the video cache directory.
 */
package com.peldavan.mediaplayer.utils;

/**
 * 播放器常量
 */
public class ConstantUtils {

    // 屏幕宽高值，页面测量屏幕后写入
    public static int SCREEN_HEIGHT = -1;
    public static int SCREEN_WIDTH = -1;

    /**
     * 视频缓存目录，相对于存储根目录
     */
    public static String P_VIDEO = "xuetangxcloud/mobilev1/videocache/";
}
