/*
 * Row bean for the T_DOWNLOAD table, one row per downloaded video. It holds course, chapter and
 * sequence identity, file facts, progress, status and watch state. convertData fills the identity
 * fields from a vertical's child, its parent chapter row and its sequential, and derives the
 * unique key from the course ID and cc ID. getDownloadStatus maps the stored integer to a
 * DownloadStatus. Two fields without column annotations carry a course image and a selection flag.
 */
package com.peldavan.mobile.xuetangxcloud.model.table;

import com.peldavan.mediaplayer.utils.DownloadStatus;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.SequentialsBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.VerticalsChildrenBean;

import db.utils.BaseDbBean;
import db.utils.ColumnAnnotation;

import java.io.Serializable;

public class TableDownloadBean extends BaseDbBean implements Serializable {
    public static final long serialVersionUID = -6472110723912362785L;

    //--------------------------------------------------
    //download column
    public final static String TABLE_NAME = "T_DOWNLOAD";
    public final static String CC_ID = "cc_id";
    public final static String COURSE_ID = "course_id";
    public final static String COURSE_NAME = "course_name";

    /**
     * 节点ID
     */

    public final static String SEQ_ID = "sequence_id";
    /**
     * 节点名称
     */
    public final static String SEQ_NAME = "sequence_name";
    public final static String SEQ_NUM = "sequence_num";

    /**
     * 章节ID
     */
    public final static String CHAPTER_ID = "chapter_id";
    public final static String CHAPTER_NAME = "chapter_name";
    public final static String CHAPTER_NUM = "chapter_num";

    public final static String VIDEO_ID = "video_id";
    public final static String VIDEO_LENGTH = "video_length";
    public final static String VIDEO_NUM = "video_num";

    public final static String VIDEO_FILE_SIZE = "video_file_size";

    public final static String PATH = "path";

    /**
     * 下载百分比
     */
    public final static String PERCENT = "percent";

    /**
     * 下载状态值
     */
    public final static String STATUS = "download_status";

    /**
     * 是否观看过
     */
    public final static String IS_WATCH = "is_watch";

    /**
     * 视频质量
     */
    public final static String QUALITY = "quality";

    /**
     * 下载时间
     */
    public final static String INSERT_TIME = "insert_time";

    /**
     * 唯一约束
     */
    public final static String UNIQUE_ID = "unique_id";

    @ColumnAnnotation(column = CC_ID)
    public String ccId = "mooc";
    /**
     * 课程ID
     */
    @ColumnAnnotation(column = COURSE_ID)
    public String courseId = "mooc";
    /**
     * 课程名称
     */
    @ColumnAnnotation(column = COURSE_NAME)
    public String courseName = "mooc";
    /**
     * 节点ID
     */
    @ColumnAnnotation(column = SEQ_ID)
    public String sequenceId = "mooc";
    /**
     * 节点名称
     */
    @ColumnAnnotation(column = SEQ_NAME)
    public String sequenceName = "mooc";
    /**
     * Numeric columns are INTEGER or LONG with a -1 column default. Unlike the other numeric
     * fields, videoLength, videoFileSize, isWatch and insertTime have no initializer, so a newly
     * constructed bean holds 0 in them.
     */
    @ColumnAnnotation(column = SEQ_NUM, info = "INTEGER", defaultValue = "-1")
    public int sequenceNum = -1;
    /**
     * 章节ID
     */
    @ColumnAnnotation(column = CHAPTER_ID)
    public String chapterId = "mooc";
    @ColumnAnnotation(column = CHAPTER_NAME)
    public String chapterName = "mooc";
    @ColumnAnnotation(column = CHAPTER_NUM, info = "INTEGER", defaultValue = "-1")
    public int chapterNum = -1;
    @ColumnAnnotation(column = VIDEO_ID)
    public String videoId = "mooc";
    @ColumnAnnotation(column = VIDEO_NUM, info = "INTEGER", defaultValue = "-1")
    public int videoNum = -1;
    /**
     * 视频时长
     */
    @ColumnAnnotation(column = VIDEO_LENGTH, info = "INTEGER", defaultValue = "-1")
    public int videoLength;

    /**
     * 视频文件大小
     */
    @ColumnAnnotation(column = VIDEO_FILE_SIZE, info = "LONG", defaultValue = "-1")
    public long videoFileSize;
    @ColumnAnnotation(column = PATH)
    public String path;
    @ColumnAnnotation(column = PERCENT, info = "INTEGER", defaultValue = "-1")
    public int percent = -1;
    /**
     * 下载状态值
     */
    @ColumnAnnotation(column = STATUS, info = "INTEGER", defaultValue = "-100")
    public int downloadStatus = -1;
    /**
     * 是否观看过
     */
    @ColumnAnnotation(column = IS_WATCH, info = "INTEGER", defaultValue = "-1")
    public int isWatch;

    /**
     * 下载时间
     */
    @ColumnAnnotation(column = INSERT_TIME, info = "LONG", defaultValue = "-1")
    public long insertTime;

    /**
     * 唯一约束,一个视频一个下载的key
     */
    @ColumnAnnotation(column = UNIQUE_ID, info = "unique")
    public String uniqueId = "mooc";

    /**
     * 清晰度
     */
    @ColumnAnnotation(column = QUALITY, info = "INTEGER", defaultValue = "-1")
    public int quality = -1;

    //课程图片
    private String courseImg;

    /**
     * Neither selectStatus nor courseImg has a column annotation; both are set through their
     * setters.
     */
    private boolean selectStatus = false;


    public String getSeqId() {
        return sequenceId;
    }


    /**
     * Returns the courseId field value.
     */
    public String getCourseId() {
        return courseId;
    }

    /**
     * Returns the chapterId field value.
     */
    public String getChapterId() {
        return chapterId;
    }


    public long getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public String getCourseImg() {
        return courseImg;
    }

    public void setCourseImg(String courseImg) {
        this.courseImg = courseImg;
    }

    public boolean isSelect() {
        return selectStatus;
    }

    public void setSelectStatus(boolean selectStatus) {
        this.selectStatus = selectStatus;
    }

    /**
     * Maps the stored integer as -1 UNSTART, 0 DOWNLAODING, 1 PAUSE, 2 COMPLETE and 3 INQUEUQ. Any
     * other value, including the -100 column default, falls through to UNSTART, so an unwritten
     * status reads as not started.
     */
    public DownloadStatus getDownloadStatus() {
        DownloadStatus downloadStatusEnum = DownloadStatus.UNSTART;
        switch (downloadStatus) {
            case -1:
                downloadStatusEnum = DownloadStatus.UNSTART;
                break;
            case 0:
                downloadStatusEnum = DownloadStatus.DOWNLAODING;
                break;
            case 1:
                downloadStatusEnum = DownloadStatus.PAUSE;
                break;
            case 2:
                downloadStatusEnum = DownloadStatus.COMPLETE;
                break;
            case 3:
                downloadStatusEnum = DownloadStatus.INQUEUQ;
                break;
        }
        return downloadStatusEnum;
    }

    public String getUniqueChapter() {
        // Builds a key in the same courseId#chapterId form as the chapter table's unionKey, for
        // example "C1#ch2", so a download can be matched to its chapter row.
        return courseId + "#" + chapterId;
    }

    public String getUniqueSequence() {
        // Uses the same courseId# form with the sequence ID, for example "C1#seq3".
        return courseId + "#" + sequenceId;
    }

    /**
     * 组装下载的entity
     */
    public void convertData(VerticalsChildrenBean bean, TabCourseChapterBean parentNode, SequentialsBean middleNode, String courseName){
        // Fields not set here, such as path, percent, status, quality, file size, insert time and
        // the num fields, keep their current values. ccId comes from the child's source.
        ccId = bean.getSource();

        chapterId = parentNode.getStrChapterID();
        sequenceId = middleNode.getId();
        chapterName = parentNode.getStrChapterName();
        sequenceName = middleNode.getDisplay_name();

        // courseId must be set before uniqueId below, or the key would be built from the "mooc"
        // default or from a previous value.
        courseId = parentNode.getStrCourseID();

        videoId = bean.getId();
        this.courseName = courseName;
        // Gives one download per course and cc ID; for example, course "C1" with source "abc"
        // gives "C1#abc" in the table's unique column.
        uniqueId = courseId + "#" + ccId;

        // Copies the child's length; videoFileSize is left untouched.
        videoLength = bean.getLength();
    }

}
