/*
 * Wraps the media library's BaseVideoPlayer for on-demand videos. It turns course verticals into
 * the player's video list, sets request headers and the user ID, and forwards playback,
 * orientation and gesture calls. The constructor wires logging both ways: the player's log source
 * feeds a PlayerLogListener, which is then registered as the player's log callback. Player events
 * are therefore logged with the player's own state. The remaining setters pass straight through to
 * the player.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.player;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.peldavan.mediaplayer.BaseVideoPlayer;
import com.peldavan.mediaplayer.GestureHandler;
import com.peldavan.mediaplayer.OtherParamsBean;
import com.peldavan.mediaplayer.PlayerUtils;
import com.peldavan.mediaplayer.VideoBaseBean;
import com.peldavan.mediaplayer.VideoPlayerControl;
import com.peldavan.mediaplayer.bean.SubChapterBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.VerticalsBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.VerticalsChildrenBean;
import com.peldavan.mobile.xuetangxcloud.util.UserSession;
import com.peldavan.mobile.xuetangxcloud.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import netutils.http.HttpHeader;

/**
 * 点播播放器封装
 */
public class VodPlayerController<T> implements View.OnClickListener, View.OnTouchListener, GestureHandler.ActionUpListener, GestureHandler.SeekListener {

    /**
     * Created in the constructor and used by every method.
     */
    private BaseVideoPlayer player;
    private PlayerLogListener logListener;

    /**
     * @param activity     获取当前Activity
     * @param player_outer 播放器容器
     * @param source       课程 id, which the player keeps as its source
     * @param playerType   播放器类型
     */

    public VodPlayerController(BaseActivity activity, RelativeLayout player_outer, String source, int playerType) {
        // The log listener needs the player's log source, so the player is built first.
        player = new BaseVideoPlayer(activity, player_outer, source, playerType);
        logListener = new PlayerLogListener(activity, player.getVideoLogListener());
        player.setVideoLogInterf(logListener);
    }

    /**
     * Synchronized on this controller, as is loadVideoList, which calls it; the lock is reentrant,
     * so the nested call does not block.
     */
    private synchronized void buildDataSource(List<VerticalsBean> verticals, int position, int index, String title, String sequenceId, int videoNum, String videoID) {

        List<VideoBaseBean> list = new ArrayList<>();
        //通过循环组建视频列表
        for (int i = 0; i < verticals.size(); i++) {
            verticals.get(i).getChildren();
            ArrayList< VerticalsChildrenBean > children = (ArrayList< VerticalsChildrenBean >) verticals.get(i).getChildren();
            if(children != null) {
                if(children.size() == 0) {
                } else {
                    for (int j = 0; j < children.size(); j++) {
                        VideoBaseBean videoData = new VideoBaseBean();
                        videoData.setIntLength(children.get(j).getLength());
                        videoData.setStrDisplayName(children.get(j).getDisplay_name());
                        videoData.setStrSource(children.get(j).getSource());
                        videoData.setStrTrackEN(children.get(j).getTrack_en());
                        videoData.setStrTrackZH(children.get(j).getTrack_zh());
                        videoData.setStrVideoID(children.get(j).getId());
                        list.add(videoData);
                    }
                }
            }
        }

        OtherParamsBean otherData = new OtherParamsBean();
        // An empty or null videoID selects the start video by index; otherwise the video ID is
        // used and the index is not set.
        if (TextUtils.isEmpty(videoID)) {
            otherData.setIntIndex(index);
        } else {
            otherData.setStrVideoId(videoID);
        }
        // The position argument is passed on as the player position; loadVideoList passes its
        // position here.
        otherData.setIntPosition(position);
        otherData.setStrSequendID(sequenceId);
        otherData.setStrTitle(title);
        otherData.setSequencePos(videoNum);
        player.setDataSource(list, otherData);
    }

    public double getCurrentPosition() {
        // Returns the same position the logger records as start position.
        return player.getLogVideoCurrentPosition();
    }

    public void setLayoutVisible(int visible) {
        player.setLayoutVisible(visible);
    }

    public void setFixSize(int width, int height) {
        player.setFixSize(width, height);
    }

    public void uploadLog(Activity activity, boolean trigger) {
        player.uploadPlayerLog(activity, trigger);
    }

    //为播放请求添加请求头
    public void setAuthHeaders(Context context){
        // Starts from the library's default headers and adds the owner and a Bearer access token
        // from UserSession; the values are read at call time, so a later session change needs
        // another call.
        HttpHeader httpHeader = PlayerUtils.getDefaultHttpHeader(context);
        httpHeader.addHeader("owner", UserSession.getOwner());
        httpHeader.addHeader("Authorization", "Bearer " + UserSession.getAccessToken());
        player.setHttpHeader(httpHeader);
    }

    public void setStartPlayListener(BaseVideoPlayer.PlayStartListener listener) {
        player.setOnClickStartPlayVideo(listener);
    }

    public void setPreparedListener(BaseVideoPlayer.OutPreparedListener listener) {
        player.setOutPreparedListener(listener);
    }

    public void setPlayerListener(VideoPlayerControl listener) {
        player.setOnPlayerListener(listener);
    }

    public synchronized void loadVideoList(List<VerticalsBean> data, int position, int index, String title, String sequenceId, int videoNum) {
        // Arguments pass through in order: position stays position and index stays the index; the
        // empty video ID makes the index pick the start video.
        buildDataSource(data, position, index, title, sequenceId, videoNum, "");
    }

    public void setNavigationList(List<SubChapterBean> list, String title, int courseId, int selectedPosition) {
        player.setNevagationList(list, title, courseId, selectedPosition);
    }

    public void setAutoPlaying(boolean isAutoPlaying) {
        //设置是否自动播放
        player.setAutoPlaying(isAutoPlaying);
    }

    public String getCurrentVideoId() {
        //获取当前视频ID
        return player.getLogCurrentVideoID();
    }

    public void applyUserId(Context context) {
        //设置用户ID
        player.setUid(UserSession.getUid());
    }

    public void startVideo(boolean start) {
        player.startVideo(start);
    }

    public void setLandscape() {
        //设置横屏
        player.setLandscape();
    }

    public void setVideoState(boolean start) {
        player.setVideoState(start);
    }

    public void setPortrait() {
        //设置成竖屏
        player.setPortrait();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void pause() {
        //暂停播放
        player.pause();
    }

    public void onPageClose() {
        player.onPageClose();
    }


    /**
     * Gesture and touch callbacks forward to the player, so this controller can be registered as
     * the listener in its place.
     */
    @Override
    public void onClick(View v) {
        player.onClick(v);
    }

    @Override
    public void onSeekTo(int position) {
        player.onSeekTo(position);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return player.onTouch(v, event);
    }

    @Override
    public void onSingleTap() {
        player.onSingleTap();
    }

}
