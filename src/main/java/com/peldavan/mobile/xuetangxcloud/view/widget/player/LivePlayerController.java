/*
 * Wraps the media library's live player controller of the same simple name and forwards setup,
 * playback, gesture and touch calls to it. The wrapped controller is created once in the
 * constructor and holds all player state. start and stop only enter and leave fullscreen.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.player;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.peldavan.mediaplayer.GestureHandler;
import com.peldavan.mediaplayer.live.LivePlayerListener;
import com.peldavan.mobile.xuetangxcloud.view.BaseActivity;

/**
 * 直播播放器
 */
public class LivePlayerController<T> implements View.OnClickListener, View.OnTouchListener, GestureHandler.ActionUpListener, GestureHandler.SeekListener {

    /**
     * Referenced by fully qualified name because this class shares its simple name.
     */
    private com.peldavan.mediaplayer.live.LivePlayerController livePlayer;

    /**
     * @param activity     调用页面
     * @param player_outer 播放器容器
     */
    public LivePlayerController(BaseActivity activity, RelativeLayout player_outer) {
        livePlayer = new com.peldavan.mediaplayer.live.LivePlayerController(activity, player_outer);

    }

    public void start() {
        livePlayer.enterFullscreen();
    }

    public void setLayoutVisible(int mode) {
        livePlayer.setLayoutMode(mode);
    }

    public void setFixSize(int hScreen, int vScreen) {
        //空实现
    }

    /**
     * Registers an audio-mode listener, while setLiveListener below registers the player listener.
     */
    public void setPlayerListener(com.peldavan.mediaplayer.live.LivePlayerController.AudioModeListener listener) {
        livePlayer.setAudioModeListener(listener);
    }

    public void setLiveListener(LivePlayerListener listener) {
        livePlayer.setPlayerListener(listener);
    }

    public void setSource(String url, String title) {
        livePlayer.playVideo(url, title);
    }

    /**
     * Auto-play is mapped onto the library's vertical switch state.
     */
    public void setAutoPlay(boolean autoPlay) {
        livePlayer.setVerticalSwitchChecked(autoPlay);
    }

    public void stop() {
        livePlayer.exitFullscreen();
    }

    @Override
    public void onClick(View v) {
        livePlayer.onClick(v);
    }

    @Override
    public void onSeekTo(int position) {
        livePlayer.onSeekTo(position);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns the wrapped controller's result, so the touch counts as consumed only when it
        // handles it.
        return livePlayer.onTouch(v, event);
    }

    @Override
    public void onSingleTap() {
        livePlayer.onSingleTap();
    }

    public void setControlsVisibility(int visibility) {
        livePlayer.setControlsVisibility(visibility);
    }

    public boolean isPlaying() {
        return livePlayer.isVideoPlaying();

    }
}
