/*
 * Row bean for the xt_course_info table, with text columns for course ID, org, num, name, owner,
 * both thumbnails, org name and payment type, each defaulting to "mooc". buildCourseInfoList turns
 * a server course list into rows.
 */
package com.peldavan.mobile.xuetangxcloud.model.table;

import com.peldavan.mobile.xuetangxcloud.model.bean.course.CourseListBeanNew;

import db.utils.BaseDbBean;
import db.utils.ColumnAnnotation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TableCourseInfoBean extends BaseDbBean implements Serializable {
    private static final long serialVersionUID = -320920366567876821L;

    //course info
    public final static String TABLE_NAME = "xt_course_info";

    public final static String COURSE_ID = "course_id";
    public final static String COURSE_ORG = "course_org";
    public final static String COURSE_NUM = "course_num";
    public final static String COURSE_NAME = "course_name";
    public final static String COURSE_THUMBNAIL = "course_thumbnail";
    public final static String COURSE_THUMBNAIL_1080X600= "course_thumbnail_1080x600";
    public final static String COURSE_ORG_NAME= "course_org_name";
    public final static String COURSE_PAYMENT_TYPE= "course_payment_type";
    public final static String COURSE_OWNER = "course_owner";

    /**
     * This is the only column marked unique, so courseId is what identifies a course row.
     */
    @ColumnAnnotation(column = COURSE_ID,info = "unique")
    public String courseId = "mooc";

    @ColumnAnnotation(column = COURSE_ORG)
    public String courseOrg = "mooc";

    @ColumnAnnotation(column = COURSE_NUM)
    public String courseNum = "mooc";

    @ColumnAnnotation(column = COURSE_NAME)
    public String courseName = "mooc";

    @ColumnAnnotation(column = COURSE_OWNER)
    public String courseOwner = "mooc";

    @ColumnAnnotation(column = COURSE_THUMBNAIL)
    public String courseThumbNail = "mooc";

    @ColumnAnnotation(column = COURSE_THUMBNAIL_1080X600)
    public String courseThumbNail1080 = "mooc";

    @ColumnAnnotation(column = COURSE_ORG_NAME)
    public String courseOrgName = "mooc";

    @ColumnAnnotation(column = COURSE_PAYMENT_TYPE)
    public String coursePaymentType = "mooc";


    /**
     * 根据课程列表,构建本地表字段Bean
     */
    public List<TableCourseInfoBean> buildCourseInfoList(List<CourseListBeanNew.ResultsBean> results) {
        // Uses no state of this instance: it creates one new bean per result, in input order, and
        // an empty input gives an empty list.
        List<TableCourseInfoBean> list = new ArrayList<TableCourseInfoBean>();
        for(CourseListBeanNew.ResultsBean resultsBean:results){
            list.add(buildOneBean(resultsBean));
        }
        return list;
    }

    public TableCourseInfoBean buildOneBean(CourseListBeanNew.ResultsBean resultsBean) {
        // Only the ID, name and thumbnail are taken from the result. Org, num, owner, the 1080x600
        // thumbnail, org name and payment type keep their "mooc" default.
        TableCourseInfoBean tableBean = new TableCourseInfoBean();
        tableBean.courseId = resultsBean.getCourse_id();
        tableBean.courseName = resultsBean.getName();
        tableBean.courseThumbNail= resultsBean.getThumbnail();
        return tableBean;
    }

    @Override
    public String toString() {
        // Prints only the thumbnail, not the ID or the name.
        return "TableCourseInfoBean{" +
                "courseThumbNail='" + courseThumbNail + '\'' +
                '}';
    }
}
