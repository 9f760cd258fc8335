/*
 * Serializable record of a video's playback progress: its id, an integer position, the time point
 * reached and a second id, each held unchanged behind a getter and setter.
 */
package com.peldavan.mediaplayer;

import java.io.Serializable;

/**
 * 视频播放进度实体类
 * 
 */
public class PlayeringDataBean implements Serializable {

    /**
     * Fixed serial version: it must stay the same for previously serialized progress records to
     * deserialize.
     */
    private static final long serialVersionUID = 4468878970792477244L;

    /** 该视频的编号 */
    private String strVideoID;

    /** 该视频的定义 */
    private int intVideoPosition;

    /** 该视频正在播放的时间点 */
    private long longVideoPlayeringPosition;

    /** 该视频的 CC ID */
    private String strCCID;

    public int getIntVideoPosition() {
        return intVideoPosition;
    }

    public String getStrCCID() {
        return strCCID;
    }

    public String getStrVideoID() {
        return strVideoID;
    }

    /**
     * Getter and setter names do not match the field, so bean tools see the property as
     * videoPlayingPosition.
     */
    public long getVideoPlayingPosition() {
        return longVideoPlayeringPosition;
    }

    public void setIntVideoPosition(int intVideoPosition) {
        this.intVideoPosition = intVideoPosition;
    }

    public void setStrCCID(String strCCID) {
        this.strCCID = strCCID;
    }

    public void setStrVideoID(String strVideoID) {
        this.strVideoID = strVideoID;
    }

    /**
     * Stores the value exactly as given, with no unit conversion, and pairs with
     * getVideoPlayingPosition.
     */
    public void setVideoPlayingPosition(long longVideoPlayeringPosition) {
        this.longVideoPlayeringPosition = longVideoPlayeringPosition;
    }

    @Override
    public String toString() {
        return "PlayeringDataBean [strVideoID=" + strVideoID + ", intVideoPosition=" + intVideoPosition
                + ", longVideoPlayeringPosition=" + longVideoPlayeringPosition + ", strCCID=" + strCCID + "]";
    }

}
