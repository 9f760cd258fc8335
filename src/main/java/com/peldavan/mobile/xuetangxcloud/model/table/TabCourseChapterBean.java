/*
 * Maps course chapters to rows of the xt_chapter table and back again. buildChapterList turns
 * server chapters into rows keyed by courseId#chapterId, stores each chapter's sequentials as a
 * JSON string and stamps each row with a positive client version. getVideoChapterList reads one
 * course's rows and decodes that JSON with getSequenceList. It keeps only the video sequentials
 * and wraps the rows in ChapterData along with a flag for old data. convert then copies those rows
 * into fresh beans for a given course ID.
 */
package com.peldavan.mobile.xuetangxcloud.model.table;

import com.google.gson.Gson;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.CourseChapterSBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.SequentialsBean;

import db.utils.BaseDbBean;
import db.utils.ColumnAnnotation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 开课计划建表Bean
 */
public class TabCourseChapterBean extends BaseDbBean implements Serializable {
    private static final long serialVersionUID = -3507885529743450549L;
    public final static String TABLE_NAME = "xt_chapter";

    /**
     * These column names are used both by the annotations below and by the query selections;
     * COLUMN_VERSION backs intVersion as an INTEGER column.
     */
    public final static String COLUMN_UNION_KEY = "unionKey";
    public final static String COLUMN_COURSE_ID = "strCourseID";
    public final static String COLUMN_CHAPTER_ID = "strChapterID";
    public final static String COLUMN_CAHPTER_NAME = "strChapterName";
    public final static String COLUMN_SEQUENCE_JSON = "strSequenceJson";
    public final static String COLUMN_VERSION = "strVersion";
    public final static String COLUMN_IS_DOWNLOAD = "strIsDownload";

    public static String getColumnVersion() {
        return COLUMN_VERSION;
    }

    /**
     * Copies each row of chapterData into a new bean under tabCourseID, and the copy shares the
     * row's listSequence object. unionKey, strSequenceJson and intVersion are not copied, so they
     * keep their defaults ("mooc", "mooc" and -1). If chapterData holds no rows, the result is an
     * empty list.
     */
    public List<TabCourseChapterBean> convert(String tabCourseID, ChapterData chapterData) {
        List<TabCourseChapterBean> chapters = chapterData.getSequentialsBeans();
        List<TabCourseChapterBean> tabCourseChapterBeans = new ArrayList<>();
        for (int i = 0; i < chapters.size(); i++) {
            TabCourseChapterBean chapterRow = chapters.get(i);
            String chapterID = chapterRow.getStrChapterID();
            ArrayList<SequentialsBean> sequentialsBeansList = chapterRow.listSequence;
            String chapterName = chapterRow.getStrChapterName();
            String strIsDownload = chapterRow.getStrIsDownload();

            TabCourseChapterBean chapterBean = new TabCourseChapterBean();
            chapterBean.setStrChapterName(chapterName);
            chapterBean.setStrChapterID(chapterID);
            chapterBean.setListSequence(sequentialsBeansList);
            chapterBean.setStrCourseID(tabCourseID);
            chapterBean.setStrIsDownload(strIsDownload);
            tabCourseChapterBeans.add(chapterBean);
        }
        return tabCourseChapterBeans;
    }

    /**
     * 制作数据库联合主键,用来唯一标识一个item
     * 以courseId+#+chapterId为一条数据唯一标识
     * 一组数据,共有都是同一个courseId,因此存在重复的可能性很小
     */
    public static List<TabCourseChapterBean> buildChapterList(List<CourseChapterSBean.ChaptersBean> listSequence, String strCourseID, String strIsDownload) {
        // Builds one row per server chapter, in input order; an empty input gives an empty list.
        List<TabCourseChapterBean> listTabChapter = new ArrayList<TabCourseChapterBean>();
        for (CourseChapterSBean.ChaptersBean chapterBean : listSequence) {
            TabCourseChapterBean chapterBeanTab = buildChapter(strCourseID, strIsDownload, chapterBean);
            listTabChapter.add(chapterBeanTab);
        }
        return listTabChapter;
    }

    /**
     * 构建开课计划的开放属性
     */
    private static TabCourseChapterBean buildChapter(String strCourseID, String strIsDownload, CourseChapterSBean.ChaptersBean chapterBean) {
        TabCourseChapterBean chapterBeanTab = new TabCourseChapterBean();
        chapterBeanTab.setStrCourseID(strCourseID);
        chapterBeanTab.setStrIsDownload(strIsDownload);
        chapterBeanTab.setStrChapterID(chapterBean.getId());
        chapterBeanTab.setStrChapterName(chapterBean.getDisplay_name());
        // The union key is courseId#chapterId, so course "C1" with chapter "ch2" gives "C1#ch2".
        // The column is declared unique, which ties one course's chapter to a single key.
        chapterBeanTab.setUnionKey(strCourseID + "#" + chapterBean.getId());

        //创建数组列表,方便GSON保存为JSON字符串
        ArrayList<SequentialsBean> sequentialsBeanArrayList = new ArrayList<SequentialsBean>();
        // Each raw sequential is wrapped in a SequentialsBean built from the course ID, the
        // chapter ID and the raw item.
        for (int j = 0; j < chapterBean.getSequentials().size(); j++) {
            SequentialsBean sequentialsBean = new SequentialsBean(strCourseID, chapterBean.getId(), chapterBean.getSequentials().get(j));
            sequentialsBeanArrayList.add(sequentialsBean);
        }
        chapterBeanTab.setListSequence(sequentialsBeanArrayList);
        // The list is serialized to JSON for the strSequenceJson column, and getSequenceList
        // parses it back one element at a time.
        String strSequenceJson = new Gson().toJson(sequentialsBeanArrayList, ArrayList.class);
        chapterBeanTab.setStrSequenceJson(strSequenceJson);
        // A positive version marks the row as current-format. getVideoChapterList flags the data
        // as old when a row's version is 0 or below, as with the default -1.
        chapterBeanTab.setIntVersion(650);
        return chapterBeanTab;
    }

    //联合主键的辅助字段
    @ColumnAnnotation(column = COLUMN_UNION_KEY, info = "unique")
    public String unionKey = "mooc";

    //课程ID
    @ColumnAnnotation(column = COLUMN_COURSE_ID)
    public String strCourseID = "mooc";
    //节点ID
    @ColumnAnnotation(column = COLUMN_CHAPTER_ID)
    public String strChapterID = "mooc";
    //节点名称
    @ColumnAnnotation(column = COLUMN_CAHPTER_NAME)
    public String strChapterName = "mooc";
    //节点集合字符串
    @ColumnAnnotation(column = COLUMN_SEQUENCE_JSON)
    public String strSequenceJson = "mooc";
    @ColumnAnnotation(column = COLUMN_IS_DOWNLOAD)
    public String strIsDownload = "mooc";
    //客户端版本
    @ColumnAnnotation(column = COLUMN_VERSION, info = "INTEGER", defaultValue = "-1")
    public int intVersion = -1;

    //横向列表,节点列表
    private ArrayList<SequentialsBean> listSequence;

    public int getIntVersion() {
        return intVersion;
    }

    public void setIntVersion(int intVersion) {
        this.intVersion = intVersion;
    }

    public String getUnionKey() {
        return unionKey;
    }

    public void setUnionKey(String unionKey) {
        this.unionKey = unionKey;
    }

    public String getStrCourseID() {
        return strCourseID;
    }

    public void setStrCourseID(String strCourseID) {
        this.strCourseID = strCourseID;
    }

    public String getStrChapterID() {
        return strChapterID;
    }

    public void setStrChapterID(String strChapterID) {
        this.strChapterID = strChapterID;
    }

    public String getStrChapterName() {
        return strChapterName;
    }

    public void setStrChapterName(String strChapterName) {
        this.strChapterName = strChapterName;
    }

    public ArrayList<SequentialsBean> getListSequence() {
        return listSequence;
    }

    public void setListSequence(ArrayList<SequentialsBean> listSequence) {
        this.listSequence = listSequence;
    }

    public String getStrIsDownload() {
        return strIsDownload;
    }

    public void setStrIsDownload(String strIsDownload) {
        this.strIsDownload = strIsDownload;
    }

    public String getStrSequenceJson() {
        return strSequenceJson;
    }

    public void setStrSequenceJson(String strSequenceJson) {
        this.strSequenceJson = strSequenceJson;
    }

    /**
     * Parses a JSON array string into SequentialsBean objects, with one Gson conversion per
     * element. On a JSONException it prints the stack trace and returns the beans parsed so far.
     * Text that is not a JSON array, such as the "mooc" default, therefore yields an empty list
     * rather than null.
     */
    public List<SequentialsBean> getSequenceList(String jsonList) {
        ArrayList<SequentialsBean> sequentialsBeans = new ArrayList<SequentialsBean>();
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(jsonList);
            for (int i = 0; i < jsonArray.length(); i++) {
                sequentialsBeans.add(new Gson().fromJson(jsonArray.get(i).toString(), SequentialsBean.class));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return sequentialsBeans;
    }


    /**
     * 获取当前课程的所有视频章节
     */
    public ChapterData getVideoChapterList(String courseId) {
        boolean isOld = false;
        ArrayList<TabCourseChapterBean> list = this.query(null, COLUMN_COURSE_ID + " = ?", new String[]{courseId}, null, null, null);
        ArrayList<TabCourseChapterBean> beans = new ArrayList<TabCourseChapterBean>();
        // Removals go to this copy while the loop walks the query result, so the list being
        // iterated is never modified and no ConcurrentModificationException arises.
        beans.addAll(list);
        for (TabCourseChapterBean bean : list) {
            List<SequentialsBean> sequentialBeanList = getSequenceList(bean.strSequenceJson);
            //只保留含视频的节点,其余计数
            ArrayList<SequentialsBean> chapterVideo = new ArrayList<>();
            int linkCount = 0;
            if (sequentialBeanList != null && sequentialBeanList.size() > 0) {
                for (SequentialsBean sequentialBean : sequentialBeanList) {
                    // A sequential counts as video when its type has a non-null video; every other
                    // sequential adds to linkCount.
                    if (sequentialBean.getType().getVideo() != null) {
                        chapterVideo.add(sequentialBean);
                    } else {
                        linkCount++;
                    }

                }
            }
            bean.listSequence = chapterVideo;
            // A single row with version 0 or below marks the whole result as old.
            if (bean.listSequence == null || bean.intVersion <= 0) {
                isOld = true;
            }
            // Drops the row when none of its sequentials is a video. For example, 3 sequentials
            // with 1 video give linkCount 2, so the row stays and holds one sequential. An empty
            // or unparseable JSON list gives 0 == 0, so that row is dropped too.
            if (sequentialBeanList != null && linkCount == sequentialBeanList.size()) {
                beans.remove(bean);
            }
        }
        ChapterData chapterData = new ChapterData();
        chapterData.sequentialsBeans = beans;
        chapterData.isOld = isOld;
        return chapterData;
    }

    /**
     * Holds the result of getVideoChapterList: the filtered chapter rows and whether any of them
     * came from old-version data. convert reads these rows back.
     */
    public static class ChapterData {
        List<TabCourseChapterBean> sequentialsBeans;
        boolean isOld;

        public List<TabCourseChapterBean> getSequentialsBeans() {
            return sequentialsBeans;
        }

        /**
         * 当前是否为老版本数据
         */
        public boolean isOld() {
            return isOld;
        }

    }

}
