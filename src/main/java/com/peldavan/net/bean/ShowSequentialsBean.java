/*
 * Serializable holder for one sequential's ID, display name, due date, graded flag, watched
 * percentage and video length, plus a map counting child items by type string. Counts go in
 * through setSequentialType and come back out by type; the video and problem getters are fixed-key
 * shortcuts that report zero for absent types.
 */
package com.peldavan.net.bean;

import java.io.Serializable;
import java.util.HashMap;

public class ShowSequentialsBean implements Serializable {

    private static final long serialVersionUID = -525232583598991630L;

    private String strSequentialID;
    private String strDisplayName;
    private String strDuedate;
    private boolean isGraded;
    /**
     * Maps a type name to its count and is initialised here so lookups never touch a null map;
     * setting the same type twice keeps only the last count.
     */
    private HashMap<String, Integer> mapType = new HashMap<>();
    private double watched_percent;
    private int video_length;

    public int getProblemQuatity() {
        // Looks the key up twice so an absent key yields 0 instead of unboxing null; for example,
        // with only video set to 3, this returns 0.
        return mapType.get("problem") == null ? 0 : mapType.get("problem");
    }

    public String getStrDisplayName() {
        return strDisplayName;
    }

    public String getStrDuedate() {
        return strDuedate;
    }

    public String getStrSequentialID() {
        return strSequentialID;
    }

    /**
     * Generic form of the video and problem getters: after setSequentialType("quiz", 2) this
     * returns 2 for "quiz" and 0 for any type never set.
     */
    public int getTypeQuatity(String type) {
        return mapType.get(type) == null ? 0 : mapType.get(type);
    }

    /**
     * 获取video个数
     */
    public int getVideoQuatity() {
        return mapType.get("video") == null ? 0 : mapType.get("video");
    }

    /**
     * 获取视频长度
     */
    public int getVideo_length() { return video_length; }

    public double getWatched_percent() {
        return watched_percent;
    }

    public boolean isGraded() {
        return isGraded;
    }

    public void setGraded(boolean graded) {
        isGraded = graded;
    }

    public void setSequentialType(String type, int count) {
        mapType.put(type, count);
    }

    public void setStrDisplayName(String strDisplayName) {
        this.strDisplayName = strDisplayName;
    }

    public void setStrDuedate(String strDuedate) {
        this.strDuedate = strDuedate;
    }

    public void setStrSequentialID(String strSequentialID) {
        this.strSequentialID = strSequentialID;
    }

    /**
     * 设置视频长度
     */
    public void setVideo_length(int video_length) {
        this.video_length = video_length;
    }

    public void setWatched_percent(double watched_percent) {
        this.watched_percent = watched_percent;
    }

    @Override
    public String toString() {
        // Prints the type map in HashMap iteration order, which need not match the order in which
        // types were set.
        return "ShowSequentialsBean{" +
                "strSequentialID='" + strSequentialID + '\'' +
                ", strDisplayName='" + strDisplayName + '\'' +
                ", strDuedate='" + strDuedate + '\'' +
                ", isGraded=" + isGraded +
                ", watched_percent=" + watched_percent +
                ", video_length=" + video_length +
                ", mapType=" + mapType +
                '}';
    }
}
