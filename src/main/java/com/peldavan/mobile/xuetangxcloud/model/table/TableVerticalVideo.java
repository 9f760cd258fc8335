/*
 * Row bean for the xt_vertical table, with one row per vertical under a course sequence, keyed
 * courseId#verticalId and keeping its children as a JSON string. buildVertical and
 * buildVerticalList create current-version rows from server verticals. getAllVerticalsBeans and
 * getAllVerticalsBeansForTrack query rows and rebuild VerticalsBean objects through getVertical,
 * returning an empty list as soon as any row is old-version. deleteVerticals clears one sequence's
 * rows.
 */
package com.peldavan.mobile.xuetangxcloud.model.table;

import com.google.gson.Gson;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.VerticalsBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.VerticalsChildrenBean;

import db.utils.BaseDbBean;
import db.utils.ColumnAnnotation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TableVerticalVideo extends BaseDbBean implements Serializable {
    public final static String TABLE_NAME = "xt_vertical";


    public final static String COLUMN_UNION_KEY = "unionKey";
    public final static String COLUMN_VERTICAL_ID = "strVerticalID";
    public final static String COLUMN_SUB_CHAPTER_ID = "strSequenceID";
    public final static String COLUMN_COURSE_ID= "strCourseID";
    public final static String COLUMN_LIST_CHILD_JSON = "childJson";
    public final static String COLUMN_DISPLAY_NAME = "strDisplayName";
    public final static String COLUMN_VIDEO_TOTAL_TIME = "longVideoTotalTime";
    public final static String COLUMN_VERSION = "strVersion";

    //联合主键的辅助字段
    @ColumnAnnotation(column = COLUMN_UNION_KEY, info = "unique")
    public String unionKey = "mooc";

    //课程ID
    @ColumnAnnotation(column = COLUMN_COURSE_ID)
    public String strCourseID = "mooc";

    //立方体ID
    @ColumnAnnotation(column = COLUMN_VERTICAL_ID)
    public String strVerticalID = "mooc";

    //子节点ID
    @ColumnAnnotation(column = COLUMN_SUB_CHAPTER_ID)
    public String strSequenceID = "mooc";

    //子节点集合,JSON字符串
    @ColumnAnnotation(column = COLUMN_LIST_CHILD_JSON)
    public String childJson = "mooc";

    //视频总时长
    @ColumnAnnotation(column = COLUMN_VIDEO_TOTAL_TIME, info = "LONG", defaultValue = "-1")
    public long longVideoTotalTime = -1L;

    //立方体标题
    @ColumnAnnotation(column = COLUMN_DISPLAY_NAME)
    public String strDisplayName = "mooc";

    //客户端版本
    @ColumnAnnotation(column = COLUMN_VERSION, info = "INTEGER", defaultValue = "-1")
    public int intVersion = -1;

    public static TableVerticalVideo buildVertical(String strCourseID, String strSequenceID, VerticalsBean verticalsBean) {
        // Builds a current-format row. The total time starts at 0 rather than the -1 column
        // default, and unionKey is courseId#verticalId (for example "C1#v7"). The children list is
        // stored as JSON, which getVertical parses back.
        TableVerticalVideo tabVertical = new TableVerticalVideo();
        tabVertical.strVerticalID = verticalsBean.getId();
        tabVertical.longVideoTotalTime = 0L;
        tabVertical.strDisplayName = verticalsBean.getDisplay_name();
        tabVertical.strSequenceID = strSequenceID;
        tabVertical.strCourseID = strCourseID;
        tabVertical.unionKey = strCourseID + "#" + verticalsBean.getId();

        //集合保存成JSON字符串
        Gson gson = new Gson();
        tabVertical.childJson = gson.toJson(verticalsBean.getChildren(), ArrayList.class);
        // A positive version keeps the row from being treated as old by the two query methods.
        tabVertical.intVersion = 650;
        return tabVertical;
    }

    public static List<TableVerticalVideo> buildVerticalList(String courseId, String sequenceIdId, ArrayList<VerticalsBean> verticalsBeans) {
        // Every vertical gets the same course ID and sequence ID, and the output follows the input
        // order.
        List<TableVerticalVideo> tabVerticalList = new ArrayList<>();
        for (VerticalsBean item : verticalsBeans) {
            TableVerticalVideo tableVerticalVideo = buildVertical(courseId, sequenceIdId, item);
            tabVerticalList.add(tableVerticalVideo);
        }

        return tabVerticalList;
    }

    /**
     * 根据课程ID和子节点ID,删除该列表数据
     */
    public int deleteVerticals(String strCourseID, String strSequenceID) {
        // Deletes only the rows that match both the course ID and the sequence ID, with both
        // values bound as parameters, and returns whatever rawDelete returns.
        return rawDelete(COLUMN_COURSE_ID + " = ? and " + COLUMN_SUB_CHAPTER_ID + " = ?", new String[]{strCourseID, strSequenceID});
    }

    /**
     * 根据课程ID和子节点ID,获取所有立方体信息
     */
    public ArrayList<VerticalsBean> getAllVerticalsBeans(String strCourseID, String strSequenceID) {

        ArrayList<VerticalsBean> allVerticalsBeans = new ArrayList<>();
        List<TableVerticalVideo> list = query(null, COLUMN_COURSE_ID + " = ? and " + COLUMN_SUB_CHAPTER_ID + " = ?", new String[]{strCourseID, strSequenceID}, null, null, null);
        for (int i = 0; i < list.size(); i++) {
            TableVerticalVideo item = list.get(i);
            int version = item.intVersion;
            // All-or-nothing: a row with version 0 or below is old, and one such row discards
            // everything gathered so far. For example, rows with versions 650, 650 and -1 give an
            // empty list, not two beans.
            if (version > 0) {
                VerticalsBean verticalsBean = getVertical(item);
                allVerticalsBeans.add(verticalsBean);
            } else {
                allVerticalsBeans = new ArrayList<>();
                //只要有一个为旧数据,就退出for循环,结果为空
                break;
            }
        }
        return allVerticalsBeans;
    }

    public ArrayList<VerticalsBean> getAllVerticalsBeansForTrack(String strCourseID,String orderWordByStrDisplayName ) {

        ArrayList<VerticalsBean> allVerticalsBeans = new ArrayList<>();
        String sql=COLUMN_COURSE_ID + " = ?";

        // Sort order is the course id column followed by the given column
        // name.
        List<TableVerticalVideo> list = query(null, sql, new String[]{strCourseID}, null, null, COLUMN_COURSE_ID + "," + orderWordByStrDisplayName);
        for (int i = 0; i < list.size(); i++) {
            TableVerticalVideo item = list.get(i);
            int version = item.intVersion;
            // Applies the same all-or-nothing rule as getAllVerticalsBeans: one old row empties
            // the result.
            if (version > 0) {
                VerticalsBean verticalsBean = getVertical(item);
                allVerticalsBeans.add(verticalsBean);
            } else {
                allVerticalsBeans = new ArrayList<>();
                //只要有一个为旧数据,就退出for循环,结果为空
                break;
            }
        }
        return allVerticalsBeans;
    }


    /**
     * Rebuilds a VerticalsBean from a row, taking the name and ID from the columns and decoding
     * the children from childJson key by key. optString gives "" and optInt gives 0 for a missing
     * key. If childJson is not a JSON array, such as the "mooc" default, or if an element is not
     * an object, the exception is printed and setChildren is never called. The bean then carries
     * only its name and ID, and any children already read are discarded.
     */
    public VerticalsBean getVertical(TableVerticalVideo item) {
        VerticalsBean verticalsBean = new VerticalsBean();
        verticalsBean.setDisplay_name(item.strDisplayName);
        verticalsBean.setId(item.strVerticalID);

        ArrayList<VerticalsChildrenBean> list = new ArrayList<>();
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(item.childJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject != null) {
                    VerticalsChildrenBean childrenBean = new VerticalsChildrenBean();
                    childrenBean.setDisplay_name(jsonObject.optString("display_name"));
                    childrenBean.setSource(jsonObject.optString("source"));
                    childrenBean.setTrack_en(jsonObject.optString("track_en"));
                    childrenBean.setTrack_zh(jsonObject.optString("track_zh"));
                    childrenBean.setLength(jsonObject.optInt("length"));
                    childrenBean.setId(jsonObject.optString("id"));
                    list.add(childrenBean);
                }
            }
            verticalsBean.setChildren(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return verticalsBean;
    }
}
