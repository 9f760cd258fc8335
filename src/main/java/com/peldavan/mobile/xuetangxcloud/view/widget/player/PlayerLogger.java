/*
 * Fills log records with the video player's current state and saves them for PlayerLogListener.
 * fillPlayerFields is the shared step. It reads length, position, speed, subtitle tracks, quality,
 * URL and sequence and video IDs from the VideoLogSource at call time, so each record shows the
 * player as it was when the event was logged.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.player;

import com.peldavan.mediaplayer.VideoLogSource;
import com.peldavan.mobile.xuetangxcloud.view.BaseActivity;
import com.peldavan.mobile.xuetangxcloud.view.widget.log.LogRecorder;

import log.engine.LogBean;

/**
 * 视频播放日志
 */
public class PlayerLogger {

    private VideoLogSource player;

    public PlayerLogger(VideoLogSource player) {
        this.player = player;
    }

    public LogBean createErrorLog(BaseActivity activity, String eventType, String url, String errMsg, String errCode, boolean shouldSend) {
        // Built through LogRecorder with the activity as Context, so network and orientation are
        // included; here shouldSend decides whether the record is saved.
        LogBean log = LogRecorder.getInstance().buildLog(activity, eventType, activity.pageID);
        log.setStrUrl(url);
        log.setStrErrCode(errCode);
        log.setStrErrMsg(errMsg);
        // Sequence 12 and video v3 give the block "PLAYER#12#v3".
        log.setStrBlockID("PLAYER#" + player.getLogSequenceId() + "#" + player.getLogCurrentVideoID());
        if (shouldSend)
            log.save(log);
        return log;
    }

    public void logPlayerPage(BaseActivity activity, String eventType, String elementID, boolean shouldSend) {
        // Always saved; shouldSend only controls whether the touch point is copied.
        LogBean log = activity.onPageLog(eventType, false);
        fillPlayerFields(activity, elementID, log, shouldSend);
        log.save(log);
    }

    public void logPlayerPageWithError(BaseActivity activity, String eventType, String elementID, boolean shouldSend, String errCode, String errMsg) {
        LogBean log = activity.onPageLog(eventType, false);
        fillPlayerFields(activity, elementID, log, shouldSend);
        setErrorFields(log,errCode,errMsg);
        log.save(log);
    }

    public void fillPlayerFields(BaseActivity activity, String elementID, LogBean log, boolean shouldSend) {
        log.setStrVideoLen(player.getLogVideoLength() + "");
        log.setStrStartPos(player.getLogVideoCurrentPosition() + "");
        log.setStrSpeed(player.getLogPlaybackRate() + "");
        log.setStrCurrentSubTitleType(player.getLogCurrentTrack());
        log.setStrAllSubTitleType(player.getLogAllTrack());
        log.setStrDefinition(player.getLogVideoQuality());
        // Overwrites any block ID set earlier; callers that need another block set it after this
        // call.
        log.setStrBlockID("PLAYER#" + player.getLogSequenceId() + "#" + player.getLogCurrentVideoID());
        log.setStrUrl(player.getLogCurrentUrl());
        log.setStrFrom(activity.pageID);
        if (shouldSend) {
            log.setStrPointX(activity.pointX + "");
            log.setStrPointY(activity.pointY + "");
        }
        // A null element ID leaves any existing element ID in place.
        if (elementID != null)
            log.setStrElementID(elementID);
    }

    public void setErrorFields(LogBean log, String errCode, String errMsg) {
        log.setStrErrCode(errCode);
        log.setStrErrMsg(errMsg);
    }
}
