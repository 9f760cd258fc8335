/*
 * Describes one sub-chapter of a course: its IDs, name, counts of videos, problems and video
 * quizzes, due date, graded flag, watched percentage and video length. One constructor fills
 * nearly all of this from a ShowSequentialsBean plus the course and chapter IDs. The other takes
 * the IDs, name and three counts directly and leaves the rest at Java defaults. Neither
 * constructor sets sequenceNum or chapterNum; they change only through their setters.
 */
package com.peldavan.mediaplayer.bean;

import com.peldavan.net.bean.ShowSequentialsBean;

public class SubChapterBean {

    private String subChapterID;
    private String name;
    private int videoQuatity;
    private int problemQuatity;
    private int videoQuizQuatity;
    
    private String chapterID;
    private String strDueDate;
    private String courseID;
    private boolean isGraded;
    private double watched_percent;
    private int video_length;
    
    /**
     * Both stay 0 until setSequenceNum or setChapterNum is called.
     */
    private int sequenceNum;
    private int chapterNum;

	public SubChapterBean(){

    }

    /**
     * Reads every value from the sequential bean, so a null showSequentialsBean throws
     * NullPointerException. strDueDate, isGraded, watched_percent and video_length are filled only
     * by this constructor.
     */
    public SubChapterBean(String courseID,String mChapterID,  ShowSequentialsBean showSequentialsBean) {
        this.subChapterID = showSequentialsBean.getStrSequentialID();
        this.name = showSequentialsBean.getStrDisplayName();
        this.problemQuatity = showSequentialsBean.getProblemQuatity();
        this.videoQuatity = showSequentialsBean.getVideoQuatity();
        // The video quiz count comes from the per-type counter with the key "video_quiz".
        this.videoQuizQuatity = showSequentialsBean.getTypeQuatity("video_quiz");
        chapterID = mChapterID;
        this.courseID = courseID;
        strDueDate = showSequentialsBean.getStrDuedate();
        isGraded = showSequentialsBean.isGraded();
        this.watched_percent = showSequentialsBean.getWatched_percent();
        this.video_length = showSequentialsBean.getVideo_length();
    }

    /**
     * Leaves strDueDate null, isGraded false, watched_percent 0.0 and video_length 0; callers
     * using this form must set those through setters if they need them.
     */
    public SubChapterBean(String courseID,String mChapterID,String mSubChapterID,String mName,int videoQuatity,int problemQuatity, int videoQuizQuatity) {
        this.subChapterID = mSubChapterID;
        this.name = mName;
        this.videoQuatity = videoQuatity;
        this.problemQuatity = problemQuatity;
        this.chapterID = mChapterID;
        
        this.courseID = courseID;
        this.videoQuizQuatity=videoQuizQuatity;
    }

	public String getChapterID() {
		return chapterID;
	}

	public int getChapterNum() {
		return chapterNum;
	}

	public String getCourseID() {
		return courseID;
	}

	public String getName() {
		return name;
	}

	public int getProblemQuatity() {
		return problemQuatity;
	}

	public int getSequenceNum() {
		return sequenceNum;
	}

	public String getStrDueDate() {
		return strDueDate;
	}

	public String getSubChapterID() {
		return subChapterID;
	}

	public int getVideoQuatity() {
		return videoQuatity;
	}
	public int getVideoQuizQuatity() {
		return videoQuizQuatity;
	}
	public int getVideo_length() {
		return video_length;
	}

	public double getWatched_percent() {
		return watched_percent;
	}

	public boolean isGraded() {
		return isGraded;
	}

	public void setChapterID(String chapterID) {
		this.chapterID = chapterID;
	}

	public void setChapterNum(int chapterNum) {
		this.chapterNum = chapterNum;
	}

	public void setCourseID(String courseID) {
		this.courseID = courseID;
	}

	public void setGraded(boolean isGraded) {
		this.isGraded = isGraded;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProblemQuatity(int problemQuatity) {
		this.problemQuatity = problemQuatity;
	}

	public void setSequenceNum(int sequenceNum) {
		this.sequenceNum = sequenceNum;
	}

	public void setStrDueDate(String strDueDate) {
		this.strDueDate = strDueDate;
	}

	public void setSubChapterID(String subChapterID) {
		this.subChapterID = subChapterID;
	}
	public void setVideoQuatity(int videoQuatity) {
		this.videoQuatity = videoQuatity;
	}
	public void setVideoQuizQuatity(int videoQuizQuatity) {
		this.videoQuizQuatity = videoQuizQuatity;
	}
	public void setVideo_length(int video_length) {
		this.video_length = video_length;
	}
	public void setWatched_percent(double watched_percent) {
		this.watched_percent = watched_percent;
	}
	@Override
	public String toString() {
		// Prints every field except sequenceNum and chapterNum.
		return "SubChapterBean{subChapterID='" + subChapterID + "', name='"
				+ name + "', videoQuatity=" + videoQuatity + ", problemQuatity="
				+ problemQuatity + ", videoQuizQuatity=" + videoQuizQuatity
				+ ", chapterID='" + chapterID + "', strDueDate='" + strDueDate
				+ "', courseID='" + courseID + "', isGraded=" + isGraded
				+ ", watched_percent=" + watched_percent + ", video_length="
				+ video_length + "}";
	}
}
