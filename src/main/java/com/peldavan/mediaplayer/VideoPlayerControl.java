package com.peldavan.mediaplayer;

import android.view.View;

/**
 * 视频界面控制器 播放接口 control
 * 
 */
public interface VideoPlayerControl {

    /**
     * 播放
     */
    public void play();

    /**
     * 插入目标播放进度
     * 
     * @param seek
     */
    public void seekTo(int seek);

    /**
     * 更新播放进度
     * 
     * @param isForward 是否向前 ／ 向后
     * @param exty 具体的增加或减少的参数
     */
    public void updateProgress(int isForward, int exty);

    /**
     * 切换全屏幕
     * 
     * @param isFullScreen
     */
    public void setFullScreen(boolean isFullScreen);

    /**
     * pause
     */
    public void pause2();

    /**
     * 停止播放视屏
     */
    public void stop();

    /**
     * on error
     */
    public void onError2();

    /**
     * 重试
     */
    public void retry();

    /**
     * 分享
     * 
     * @param cancelBtn
     */
    public void share(View cancelBtn);
}
