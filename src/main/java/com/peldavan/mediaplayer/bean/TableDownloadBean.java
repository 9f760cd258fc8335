/*
 * Describes one downloaded video as a row of T_DOWNLOAD through BaseDbBean. Each annotated public
 * field is a column named by the matching constant, with unique_id as the unique key.
 * downloadStatus holds an int code that getDownloadStatus turns into a DownloadStatus value.
 * getUniqueChapter and getUniqueSequence join the course ID with a chapter or sequence ID.
 * selectStatus has no ColumnAnnotation, unlike the stored fields.
 */
package com.peldavan.mediaplayer.bean;

import com.peldavan.mediaplayer.utils.DownloadStatus;

import db.utils.BaseDbBean;
import db.utils.ColumnAnnotation;

import java.io.Serializable;

public class TableDownloadBean  extends BaseDbBean implements Serializable {
	public static final long serialVersionUID = -6472110723912362785L;

	public static final String TABLE_NAME = "T_DOWNLOAD";

	public final static String CHAPTER_ID = "chapter_id";
	public final static String SEQ_ID = "sequence_id";
	public final static String UNIQUE_ID = "unique_id";
	public final static String COURSE_NAME = "course_name";
	public final static String CHAPTER_NAME = "chapter_name";
	public final static String SEQ_NAME = "sequence_name";
	public final static String PERCENT = "percent";
	public final static String COURSE_ID = "course_id";
	public final static String VIDEO_ID = "video_id";
	public final static String CC_ID = "cc_id";
	public final static String PATH = "path";
	public final static String IS_WATCH = "is_watch";
	public final static String QUALITY = "quality";
	public final static String STATUS = "download_status";
	public final static String CHAPTER_NUM = "chapter_num";
	public final static String SEQ_NUM = "sequence_num";
	public final static String VIDEO_NUM = "video_num";

	@ColumnAnnotation(column = CHAPTER_ID)
	public String chapterId;

	@ColumnAnnotation(column = SEQ_ID)
	public String sequenceId;

	@ColumnAnnotation(column = UNIQUE_ID, info = "unique")
	public String uniqueId;

	@ColumnAnnotation(column = COURSE_NAME)
	public String courseName;

	@ColumnAnnotation(column = CHAPTER_NAME)
	public String chapterName;

	@ColumnAnnotation(column = SEQ_NAME)
	public String sequenceName;

	@ColumnAnnotation(column = PERCENT, info = "INTEGER")
	public int percent;

	@ColumnAnnotation(column = COURSE_ID)
	public String courseId;

	@ColumnAnnotation(column = VIDEO_ID)
	public String videoId;

	@ColumnAnnotation(column = CC_ID)
	public String ccId;

	@ColumnAnnotation(column = PATH)
	public String path;

	/**
	 * The column is declared with default "-1", while the Java field itself starts at 0.
	 */
	@ColumnAnnotation(column = IS_WATCH, info = "INTEGER", defaultValue = "-1")
	public int isWatch;

	@ColumnAnnotation(column = QUALITY, info = "INTEGER")
	public int quality;

	@ColumnAnnotation(column = CHAPTER_NUM, info = "INTEGER")
	public int chapterNum;

	@ColumnAnnotation(column = SEQ_NUM, info = "INTEGER")
	public int sequenceNum;

	@ColumnAnnotation(column = VIDEO_NUM, info = "INTEGER")
	public int videoNum;

	/**
	 * Starts at -1, which getDownloadStatus reads as UNSTART.
	 */
	@ColumnAnnotation(column = STATUS, info = "INTEGER")
	public int downloadStatus = -1;

	private boolean selectStatus = false;


	public TableDownloadBean(){

	}

	public DownloadStatus getDownloadStatus(){
		DownloadStatus status = DownloadStatus.UNSTART;
		// Codes -1 to 3 map to UNSTART, DOWNLAODING, PAUSE, COMPLETE and INQUEUQ. Any other number
		// also gives UNSTART, so an unknown code looks like a download that never began.
		switch (downloadStatus) {
		case -1:
			status = DownloadStatus.UNSTART;
			break;
		case 0:
			status = DownloadStatus.DOWNLAODING;
			break;
		case 1:
			status = DownloadStatus.PAUSE;
			break;
		case 2:
			status = DownloadStatus.COMPLETE;
			break;
		case 3:
			status = DownloadStatus.INQUEUQ;
			break;

		default:
			status = DownloadStatus.UNSTART;
			break;
		}
		return status;
	}


	public boolean isSelect() {
		return selectStatus;
	}

	public String getUniqueChapter() {
		// courseId is a String, so the '#' char is appended as text: courseId "c1" and chapterId
		// "7" give "c1#7", and a null ID prints as "null".
		return courseId + '#' + chapterId;
	}

	public String getUniqueSequence() {
		return courseId + '#' + sequenceId;
	}

	public void setSelectStatus(boolean isSelect) {
		this.selectStatus = isSelect;
	}

}
