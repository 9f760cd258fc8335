/*
 * Serializable description of one playable video: source address, Chinese and English subtitle
 * addresses, display name, id, length and a list of quiz entries. isContainsQuiz reports whether a
 * quiz falls within a time window, multiplying each quiz position by 1000 before comparing it with
 * the window bounds.
 */
package com.peldavan.mediaplayer;

import com.peldavan.net.bean.GetProblemBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 播放器VideoBean Class
 *
 */
public class VideoBaseBean implements Serializable {

    private static final long serialVersionUID = 980539493961933418L;

    private String strSource;// 视频源地址

    private String strTrackZH;// 中文字幕地址

    private String strTrackEN;// 英文字幕地址

    private String strDisplayName;// 视屏名称

    private String strVideoID;// 视屏ID

    private int intLength;// video的长度

    /**
     * Starts as an empty list, so isContainsQuiz works before setQuizs is called; setQuizs
     * replaces the reference, and a null list makes isContainsQuiz throw NullPointerException.
     */
    private List<GetProblemBean> quizs = new ArrayList<GetProblemBean>();

    public int getIntLength() {
        return intLength;
    }

    /**
     * Returns the live list, so a caller's changes to it affect later isContainsQuiz results.
     */
    public List<GetProblemBean> getQuizs() {
        return quizs;
    }

    public String getStrDisplayName() {
        return strDisplayName;
    }

    public String getStrSource() {
        return strSource;
    }

    public String getStrTrackEN() {
        return strTrackEN;
    }

    public String getStrTrackZH() {
        return strTrackZH;
    }

    public String getStrVideoID() {
        return strVideoID;
    }

    /**
     * Returns the index of the first quiz whose scaled position lies in the inclusive range
     * start..end, or -1 if none does. Example: positions 5 and 12 scale to 5000 and 12000, so a
     * window of 4000..6000 returns 0 and a window of 6000..11000 returns -1.
     */
    public int isContainsQuiz(long start, long end) {
        for (int i = 0; i < quizs.size(); i++) {
            long pos = quizs.get(i).getPosition() * 1000;
            // Negative positions are skipped, so such a quiz never matches any window.
            if (pos >= 0) {
                if (start <= pos && end >= pos) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void setIntLength(int intLength) {
        this.intLength = intLength;
    }

    public void setQuizs(List<GetProblemBean> quizs) {
        this.quizs = quizs;
    }

    public void setStrDisplayName(String strDisplayName) {
        this.strDisplayName = strDisplayName;
    }

    public void setStrSource(String strSource) {
        this.strSource = strSource;
    }

    public void setStrTrackEN(String strTrackEN) {
        this.strTrackEN = strTrackEN;
    }

    public void setStrTrackZH(String strTrackZH) {
        this.strTrackZH = strTrackZH;
    }

    public void setStrVideoID(String strVideoID) {
        this.strVideoID = strVideoID;
    }

    @Override
    public String toString() {
        return "VideoBaseBean [strSource=" + strSource + ", strTrackZH=" + strTrackZH + ", strTrackEN=" + strTrackEN
                + ", strDisplayName=" + strDisplayName + ", intLength=" + intLength + ", strVideoID=" + strVideoID
                + "]";
    }

}
