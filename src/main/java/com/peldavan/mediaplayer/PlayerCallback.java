package com.peldavan.mediaplayer;

import com.peldavan.mediaplayer.bean.SubChapterBean;

import java.util.List;

/**
 * Actions the player UI exposes to its controller, covering loading state, source, full screen,
 * chapters and logging.
 */
public interface PlayerCallback {

    void showLoading();
    void showError();
    void startPlayback();
    void showMessage(String message);
    void setSource(String url, String quality);
    void setQuality(String quality);
    void setTitle(String title);
    void setCoverImage(String url);
    void setMuted(boolean muted);
    void setControlsVisible(boolean visible);

    void enterFullScreen();
    void exitFullScreen();
    void setFullScreen(boolean fullScreen);

    void release();
    void pausePlayback();
    void resumePlayback();

    void setAutoPlay(boolean auto);
    void setVideoId(String videoID);
    void setCurrentChapter(String chapter);
    /**
     * index is the chapter to mark as current within chapters.
     */
    void setChapters(int index, List<SubChapterBean> chapters);

    void playNext();
    void playPrevious();
    void onComplete();

    void hideControls();

    void toggleSpeed();
    void seekForward();

    void showChapterList();
    void hideChapterList();

    void sendLog(double fps, double maxTime, String videoId, String rate);
    void updateProgress(String videoId, long progress);

}
