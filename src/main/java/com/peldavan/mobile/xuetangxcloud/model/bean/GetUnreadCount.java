/*
 * Holds two unread counters, course and study, as plain ints that read 0 when never set. toString
 * prints both, for example GetUnreadCount{course_unread=3, study_unread=0}.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean;

public class GetUnreadCount {
    private int course_unread;
    private int study_unread;

    public int getCourse_unread() {
        return course_unread;
    }

    public void setCourse_unread(int course_unread) {
        this.course_unread = course_unread;
    }

    public int getStudy_unread() {
        return study_unread;
    }

    public void setStudy_unread(int study_unread) {
        this.study_unread = study_unread;
    }

    @Override
    public String toString() {
        return "GetUnreadCount{" +
                "course_unread=" + course_unread +
                ", study_unread=" + study_unread +
                '}';
    }
}
