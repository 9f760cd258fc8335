/*
 * Callbacks the live player sends to its page: end of playback, showing and hiding of the
 * controls, requests to toggle fullscreen, and changes in play state.
 */
package com.peldavan.mediaplayer.live;

/**
 * 直播播放器状态回调
 */
public interface LivePlayerListener {

    /**
     * 直播或回放播放结束
     */
    void onPlaybackCompleted();

    /**
     * 控制栏显示或隐藏
     *
     * @param visibility View.VISIBLE / View.GONE
     */
    void onControlsVisibilityChanged(int visibility);

    /**
     * 点击全屏按钮，由页面切换横竖屏
     */
    void toggleFullscreen();

    /**
     * true when the switch turns to playing.
     */
    void onPlayStateChanged(boolean playing);

    void onLockChanged(boolean lock);

    void onAudioOnlyChanged(boolean audioOnly);
}
