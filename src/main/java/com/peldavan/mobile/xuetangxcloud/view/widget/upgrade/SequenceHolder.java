/*
 * Plain data holder with public fields for one sequence, its chapter, and its VideoHolder entries;
 * it has no logic.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.upgrade;

public class SequenceHolder {

    public String chapterId;

    public String sequenceName;

    public String chapterName;

    public String sequenceId;

    public int sequenceNum;

    public int chapterNum;

    public VideoHolder[] videos;

}
