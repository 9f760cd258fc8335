/*
 * One page of a student's course list as parsed from JSON: the total count after filtering, plus
 * the term courses of this page. Each course has its ids, the data shown for it, its start and
 * end, and a nested schedule with the progress reached.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean.course;

import java.util.List;

/**
 * 学生课程列表，一页: count is the number of courses after filtering, over all pages.
 */
public class CourseListBeanNew {

    private int count;
    /**
     * Only the courses of this page.
     */
    private List<ResultsBean> results;

    public int getCount() {
        return count;
    }

    public List<ResultsBean> getResults() {
        return results;
    }

    /**
     * One term course; field names match the JSON keys.
     */
    public static class ResultsBean {
        /**
         * The term course id, used for the score request.
         */
        private int id;
        /**
         * e.g. "course-v1:Org+CS101+2018".
         */
        private String course_id;
        private String name;
        /**
         * An absolute "http://" url or a path on the platform host.
         */
        private String thumbnail;
        /**
         * "pre", "ing" or "post".
         */
        private String status;
        /**
         * start and end are the raw strings the server sends.
         */
        private String start;
        private String end;
        /**
         * downloadable and creditcast are kept as strings, not booleans.
         */
        private String downloadable;
        private String creditcast;
        /**
         * The nested progress object.
         */
        private ScheduleBean schedule;

        public int getId() {
            return id;
        }

        public String getCourse_id() {
            return course_id;
        }

        public String getName() {
            return name;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getStatus() {
            return status;
        }

        public String getStart() {
            return start;
        }

        public String getEnd() {
            return end;
        }

        public String getDownloadable() {
            return downloadable;
        }

        public String getCreditcast() {
            return creditcast;
        }

        public ScheduleBean getSchedule() {
            return schedule;
        }
    }

    /**
     * Progress of a course.
     */
    public static class ScheduleBean {
        /**
         * "chapter.sequential" reached so far, e.g. "3.2".
         */
        private String course;

        public String getCourse() {
            return course;
        }
    }
}
