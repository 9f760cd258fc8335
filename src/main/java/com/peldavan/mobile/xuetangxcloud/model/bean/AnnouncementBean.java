/*
 * The course announcement list as parsed from JSON. Each item has the server's title, content and
 * date, plus an expand flag that only the client sets.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean;

import java.util.List;

/**
 * 课程公告: {"updates":[{"title":"...","content":"...","date":"..."}]}
 */
public class AnnouncementBean {

    /**
     * Null when the key is absent.
     */
    private List<UpdatesBean> updates;

    public List<UpdatesBean> getUpdates() {
        return updates;
    }

    /**
     * One announcement.
     */
    public static class UpdatesBean {
        /**
         * The three server fields are kept as received; date is not parsed.
         */
        private String title;
        private String content;
        private String date;
        /**
         * Not sent by the server: whether the list shows the content unfolded.
         */
        private boolean expand;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getDate() {
            return date;
        }

        public boolean isExpand() {
            return expand;
        }

        /**
         * The only setter: the server fields stay as parsed.
         */
        public void setExpand(boolean expand) {
            this.expand = expand;
        }
    }
}
