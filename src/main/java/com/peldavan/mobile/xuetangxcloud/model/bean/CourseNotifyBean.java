/*
 * One page of course notifications as parsed from JSON, with the total count over all pages.
 * Comparing count with the number of items loaded so far tells whether more pages remain. Each
 * result names its term course, content type, creation time and publisher.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean;

import java.util.List;

/**
 * 最新一课通知，一页: count is the number of notifications over all pages.
 */
public class CourseNotifyBean {

    private int count;
    /**
     * Only the items of this page.
     */
    private List<ResultsBean> results;

    public int getCount() {
        return count;
    }

    public List<ResultsBean> getResults() {
        return results;
    }

    /**
     * One notification; field names match the JSON keys.
     */
    public static class ResultsBean {
        private String title;
        private String termcourse_title;
        /**
         * The term course id, opened with the courseware.
         */
        private int termcourse;
        /**
         * A string key, unlike the numeric termcourse.
         */
        private String course_id;
        private String content;
        /**
         * e.g. "homework".
         */
        private String content_type;
        /**
         * The raw string from the server, not parsed.
         */
        private String created;
        /**
         * Kept as a string, exactly as sent.
         */
        private String downloadable;
        /**
         * Non-empty when the notification is about a live cast.
         */
        private String remind_live_id;
        /**
         * A nested object whose only field here is the publisher's name.
         */
        private PublisherBean publisher;

        public String getTitle() {
            return title;
        }

        public String getTermcourse_title() {
            return termcourse_title;
        }

        public int getTermcourse() {
            return termcourse;
        }

        public String getCourse_id() {
            return course_id;
        }

        public String getContent() {
            return content;
        }

        public String getContent_type() {
            return content_type;
        }

        public String getCreated() {
            return created;
        }

        public String getDownloadable() {
            return downloadable;
        }

        public String getRemind_live_id() {
            return remind_live_id;
        }

        public PublisherBean getPublisher() {
            return publisher;
        }
    }

    /**
     * Who sent the notification.
     */
    public static class PublisherBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
