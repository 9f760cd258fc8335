/*
 * Holds one vertical: an id, a display name, two int numbers and a list of VerticalsChildrenBean
 * children, all stored and returned unchanged.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean.course;

import java.util.List;

public class VerticalsBean {

    /**
     * Both numbers are plain ints that read 0 when never set; nothing here ties them to a chapter
     * or sequence list.
     */
    private int chapterNum;
    private int sequenceNum;
    private String display_name;
    private String id;

    /**
     * Null until setChildren is called; the getter returns the stored list itself.
     */
    private List<VerticalsChildrenBean> children;

    public int getChapterNum() {
        return chapterNum;
    }

    public List<VerticalsChildrenBean> getChildren() {
        return children;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getId() {
        return id;
    }

    public int getSequenceNum() {
        return sequenceNum;
    }

    public void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }

    public void setChildren(List<VerticalsChildrenBean> children) {
        this.children = children;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSequenceNum(int sequenceNum) {
        this.sequenceNum = sequenceNum;
    }
}
