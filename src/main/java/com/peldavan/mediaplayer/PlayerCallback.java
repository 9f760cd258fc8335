package com.peldavan.mediaplayer;

import com.peldavan.mediaplayer.bean.SubChapterBean;

import java.util.List;

/**
 * The player's log events: its button clicks, switch and list choices, drags, and the results of
 * loading a source or a subtitle.
 */
public interface PlayerCallback {

    void onRotateClick();
    void onShareClick();
    void onChaptersClick();
    void onZhSubtitleDownloaded(String url);
    void onSourceError(String url, String errMsg);
    void onDragStart(String videoId);
    void onPlayError(String message);
    void onSubtitleDownloadFailed(String url);
    void onSubtitleParsed(boolean success);
    void onPlayStateSet(boolean playing);

    void onAutoPlayStart();
    void onPlaybackComplete();
    void onPlaySwitchClick(boolean playing);

    void onDownloadClick();
    void onVideoLoad();
    void onSubtitleSelected();

    void onMirrorPlaySwitchClick(boolean playing);
    void onEnSubtitleDownloaded(String url);
    void onSourceResolved(String url);
    /**
     * index is the clicked entry of chapters.
     */
    void onChapterClick(int index, List<SubChapterBean> chapters);

    void onPrevClick();
    void onErrorHintClick();
    void onNextClick();

    void onBackClick();

    void onTap();
    void onAutoPause();

    void onSpeedSelected();
    void onQualitySelected();

    void onGestureDrag(double startPos, double endPos, String startID, String endID);
    void onDragEnd(String videoId, long position);

}
