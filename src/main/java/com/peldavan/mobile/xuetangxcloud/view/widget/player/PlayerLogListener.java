/*
 * Turns player callbacks into log records. Most handlers ask the activity for an unsaved page log,
 * let PlayerLogger copy the player's current state into it, add event fields and save it. Load and
 * error callbacks go through PlayerLogger's shortcut methods instead. A drag reported across two
 * callbacks shares the dragLog field: onDragStart opens the record and onDragEnd completes and
 * saves it. Handlers that pass true for shouldSend also copy the activity's last touch point.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.player;

import com.peldavan.mediaplayer.PlayerCallback;
import com.peldavan.mediaplayer.VideoLogSource;
import com.peldavan.mediaplayer.bean.SubChapterBean;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.net.bean.PreferenceStore;
import com.peldavan.mobile.xuetangxcloud.view.BaseActivity;

import java.util.List;

import log.engine.LogBean;

/**
 * 视频日志信息记录
 * 监听播放控制器的变化进行记录
 */

public class PlayerLogListener implements PlayerCallback {

    private PlayerLogger logger;
    private BaseActivity activity;
    private PreferenceStore prefs;
    private int currentIndex = 0;
    /**
     * Drag log opened in onDragStart and completed by the next onDragEnd; null when no drag is
     * pending.
     */
    private LogBean dragLog;

    /**
     * The logger reads video length, position, speed, tracks and quality from the log source at
     * each event, not once here.
     */
    public PlayerLogListener(BaseActivity activity, VideoLogSource logSource) {
        this.activity = activity;
        prefs = new PreferenceStore(activity, "preference");
        logger = new PlayerLogger(logSource);
    }

    @Override
    public void onRotateClick() {
        logger.logPlayerPage(activity, "onClick", "TOROTATE", true);

    }

    @Override
    public void onGestureDrag(double startPos, double endPos, String startID, String endID) {
        // Single-callback drag: start and end are both known, so the record is saved at once
        // instead of going through dragLog.
        LogBean log = activity.onPageLog("onDrag", false);
        logger.fillPlayerFields(activity, "VIDEOVIEW", log, true);
        log.setStrStartPos(startPos + "");
        log.setStrEndPos(endPos + "");
        log.setStrStartVid(startID);
        log.setStrEndVid(endID);
        log.save(log);
    }

    @Override
    public void onChapterClick(int index, List<SubChapterBean> beanList) {
        LogBean log = activity.onPageLog("onClick", false);
        // index must be a valid position in beanList. The block ID is set after fillPlayerFields
        // so LIST#<chapterID> replaces the PLAYER block that call writes.
        logger.fillPlayerFields(activity, "ITEM#" + beanList.get(index).getSubChapterID(), log, true);
        log.setStrBlockID("LIST#" + beanList.get(index).getChapterID());
        log.save(log);
    }

    @Override
    public void onPlayError(String title) {
        // Error code "1" with the video title as message; no touch point, since shouldSend is
        // false.
        logger.logPlayerPageWithError(activity, "onLoad", "VIDEOVIEW", false, "1", title);
    }

    @Override
    public void onDragEnd(String videoID, long position) {
        // Does nothing when no onDragStart is pending; clearing the field afterwards stops a
        // repeated call from saving the same record twice.
        if (dragLog != null) {
            dragLog.setStrEndVid(videoID);
            // Long integer division truncates: position 65432 is stored as "65".
            dragLog.setStrEndPos(position / 1000 + "");
            dragLog.save(dragLog);
            dragLog = null;
        }
    }

    @Override
    public void onSourceError(String videoUrl, String errMsg) {
        // Built with the activity as Context so network fields are set, and saved at once with
        // code "1".
        logger.createErrorLog(activity, "onComplete", videoUrl, errMsg, "1", true);
    }

    @Override
    public void onPlaySwitchClick(boolean isPortrait) {
        // true logs TOPLAY and false logs TOPAUSE.
        String button = isPortrait ? "TOPLAY" : "TOPAUSE";
        logger.logPlayerPage(activity, "onClick", button, true);
    }

    @Override
    public void onBackClick() {
        logger.logPlayerPage(activity, "onClick", "TOBACK", true);
    }

    @Override
    public void onDragStart(String qualityStr) {
        // Only starts the drag record without saving; it is saved in onDragEnd. A second call
        // before then replaces the first unsaved record.
        dragLog = activity.onPageLog("onDrag", false);
        dragLog.setStrStartVid(qualityStr);
        // fillPlayerFields stores the player's current position as the start position at the
        // moment the drag starts.
        logger.fillPlayerFields(activity, "TOPROGRESS", dragLog, true);
    }

    @Override
    public void onMirrorPlaySwitchClick(boolean isAutoPlaying) {
        String button = isAutoPlaying ? "TOPLAY" : "TOPAUSE";
        logger.logPlayerPage(activity, "onClick", button, true);
    }

    @Override
    public void onChaptersClick() {
        logger.logPlayerPage(activity, "onClick", "TOCHAPTERS", true);
    }

    @Override
    public void onSourceResolved(String currentVideoID) {
        // The video ID goes into the URL field, with success code "0".
        logger.createErrorLog(activity, "onComplete", currentVideoID, activity.getString(R.string.videotosource_suc), "0", true);
    }

    @Override
    public void onSubtitleParsed(boolean success) {
        LogBean log = activity.onPageLog("onComplete", false);
        // A null element ID leaves the element field unset, and false skips the touch point.
        logger.fillPlayerFields(activity, null, log, false);
        log.setStrErrCode(success ? "0" : "1");
        log.setStrErrMsg(success ? activity.getString(R.string.cc_analyze_suc) : activity.getString(R.string.cc_analyze_fail));
        log.save(log);
    }

    @Override
    public void onDownloadClick() {
        logger.logPlayerPage(activity, "onClick", "TODOWNLOAD", true);
    }

    @Override
    public void onEnSubtitleDownloaded(String videoID) {
        logger.createErrorLog(activity, "onComplete", videoID, activity.getString(R.string.cc_download_suc), "0", true);
    }

    @Override
    public void onPlayStateSet(boolean isVisible) {
        String button = isVisible ? "TOPLAY" : "TOPAUSE";
        // Logged with an empty event type and without touch coordinates.
        logger.logPlayerPage(activity, "", button, false);
    }

    @Override
    public void onShareClick() {
        logger.logPlayerPage(activity, "onClick", "ITEM#TOSHARE", true);
    }

    @Override
    public void onZhSubtitleDownloaded(String videoID) {
        // Builds the same record as onEnSubtitleDownloaded.
        logger.createErrorLog(activity, "onComplete", videoID, activity.getString(R.string.cc_download_suc), "0", true);
    }

    @Override
    public void onNextClick() {
        logger.logPlayerPage(activity, "onClick", "TONEXTSEQ", true);
    }

    @Override
    public void onSubtitleDownloadFailed(String videoID) {
        logger.createErrorLog(activity, "onComplete", videoID, activity.getString(R.string.cc_download_fail), "0", true);
    }

    @Override
    public void onPrevClick() {
        logger.logPlayerPage(activity, "onClick", "TOPREVSEQ", true);
    }

    @Override
    public void onErrorHintClick() {
        logger.logPlayerPage(activity, "onClick", "TOERRORLAYOUT", true);
    }

    @Override
    public void onVideoLoad() {
        logger.logPlayerPage(activity, "onLoad", "VIDEOVIEW", false);
    }

    @Override
    public void onSubtitleSelected() {
        logger.logPlayerPage(activity, "onClick", "TOSUBTITLE", true);
    }

    @Override
    public void onSpeedSelected() {
        logger.logPlayerPage(activity, "onClick", "TOSPEED", true);
    }

    @Override
    public void onQualitySelected() {
        logger.logPlayerPage(activity, "onClick", "TOQUALITY", true);
    }

    @Override
    public void onAutoPlayStart() {
        // Logged with an empty event type and no touch point, unlike the play switch clicks, which
        // log onClick with coordinates.
        logger.logPlayerPage(activity, "", "TOPLAY", false);
    }

    @Override
    public void onPlaybackComplete() {
        logger.logPlayerPage(activity, "onComplete", "VIDEOVIEW", false);
    }

    @Override
    public void onTap() {
        // true copies the activity's last touch point into the tap record.
        logger.logPlayerPage(activity, "onTap", "VIDEOVIEW", true);
    }

    @Override
    public void onAutoPause() {
        logger.logPlayerPage(activity, "", "TOPAUSE", false);
    }
}
