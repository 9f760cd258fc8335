/*
 * Serializable snapshot of the player's current state for logging: video id and URL, current
 * position, playback rate, total length, quality, current and available subtitles, and sequence
 * id. Getters are public but setters are package-private, so only classes in
 * com.peldavan.mediaplayer can fill it, while any caller can read it. toString prints every field
 * in one line.
 */
package com.peldavan.mediaplayer;

import java.io.Serializable;

/**
 * 播放器相关的数据记录Bean
 * 
 */
public class VideoLogDataBean implements Serializable {

    /**
     * Fixed serial version: it must stay the same for earlier serialized snapshots to deserialize.
     */
    private static final long serialVersionUID = -1711522489083499790L;

    /** 当前的视频编号 */
    private String strCurrentVideoID;

    /** 当前的播放进度 */
    private double dVideoCurrentPoi;

    /** 播放速率 */
    private float fPlaybackRate;

    /** 当前的视频的总时长 */
    private Long lVideoLength;

    /** 当前正在使用的是什么清晰度定义 */
    private String strVideoQuality;

    /**
     * Address of the video now playing, kept alongside its id so both show up in a log entry.
     */
    private String strCurrentVideoUrl;

    private String strCurrentTrack;// 当前正在使用的字幕

    private String strAllTrack; // 可供选择的字幕

    private String strSequenceID;// 视屏的SequenceId

    public String getStrAllTrack() {
        return strAllTrack;
    }

    public String getStrCurrentTrack() {
        return strCurrentTrack;
    }

    public String getStrCurrentVideoID() {
        return strCurrentVideoID;
    }

    public String getStrCurrentVideoUrl() {
        return strCurrentVideoUrl;
    }

    public String getStrSequenceID() {
        return strSequenceID;
    }

    public String getStrVideoQuality() {
        return strVideoQuality;
    }

    public double getdVideoCurrentPoi() {
        return dVideoCurrentPoi;
    }

    public float getfPlaybackRate() {
        return fPlaybackRate;
    }

    /**
     * Returns a boxed Long that stays null until setlVideoLength is called, so unboxing it into a
     * long before then throws NullPointerException.
     */
    public Long getlVideoLength() {
        return lVideoLength;
    }

    /**
     * Package-private, like every setter here, so the snapshot can only be written from within
     * this package.
     */
    void setStrAllTrack(String strAllTrack) {
        this.strAllTrack = strAllTrack;
    }

    void setStrCurrentTrack(String strCurrentTrack) {
        this.strCurrentTrack = strCurrentTrack;
    }

    void setStrCurrentVideoID(String strCurrentVideoID) {
        this.strCurrentVideoID = strCurrentVideoID;
    }

    void setStrCurrentVideoUrl(String strCurrentVideoUrl) {
        this.strCurrentVideoUrl = strCurrentVideoUrl;
    }

    void setStrSequenceID(String strSequenceID) {
        this.strSequenceID = strSequenceID;
    }

    void setStrVideoQuality(String strVideoQuality) {
        this.strVideoQuality = strVideoQuality;
    }

    void setdVideoCurrentPoi(double dVideoCurrentPoi) {
        this.dVideoCurrentPoi = dVideoCurrentPoi;
    }

    void setfPlaybackRate(float fPlaybackRate) {
        this.fPlaybackRate = fPlaybackRate;
    }

    void setlVideoLength(Long lVideoLength) {
        this.lVideoLength = lVideoLength;
    }

    @Override
    public String toString() {
        return "VideoLogDataBean [strVideoQuality=" + strVideoQuality + ", lVideoLength=" + lVideoLength
                + ", dVideoCurrentPoi=" + dVideoCurrentPoi + ", fPlaybackRate=" + fPlaybackRate
                + ", strCurrentVideoUrl=" + strCurrentVideoUrl + ", strCurrentVideoID=" + strCurrentVideoID
                + ", strCurrentTrack=" + strCurrentTrack + ", strAllTrack=" + strAllTrack + ", strSequenceID="
                + strSequenceID + "]";
    }

}
