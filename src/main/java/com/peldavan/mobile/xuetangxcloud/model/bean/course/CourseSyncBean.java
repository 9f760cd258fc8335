/*
 * Holds one record that points at a chapter and a sequential inside a course, by both id and
 * position, plus two timestamps kept as text. Values pass through setters and getters unchanged,
 * and toString prints all seven fields.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean.course;

/**
 * Item中的数据映射bean
 */

public class CourseSyncBean {

    /**
     * last_enter_time : 2018-07-25T13:18:07+00:00
     * sequential_id : 5bd8c3ded76339f3b7cb1b8147590999f2af6479
     * chapter_id : 0059b3ac9ef84f40b8d097fc2ed1921d
     * last_modified_time : 2018-07-25T13:18:07+00:00
     * chapter_position : 1
     * sequential_position : 26
     * course_id : course-v1:12344588+a+a
     */

    private String last_enter_time;
    /**
     * Ids and positions are stored side by side; nothing here checks that sequential_id really
     * sits at sequential_position, so whoever fills the bean must keep each pair consistent.
     */
    private String sequential_id;
    private String chapter_id;
    /**
     * Timestamps stay as strings in the offset form shown in the sample above; the bean never
     * parses or compares them, so ordering by time needs parsing elsewhere.
     */
    private String last_modified_time;
    /**
     * An int that reads 0 both when the position is 0 and when it was never set, so an absent
     * value cannot be told apart; the sample shows chapter 1 and sequential 26.
     */
    private int chapter_position;
    private int sequential_position;
    private String course_id;

    public String getChapter_id() {
        return chapter_id;
    }

    public int getChapter_position() {
        return chapter_position;
    }

    public String getCourse_id() {
        return course_id;
    }

    public String getLast_enter_time() {
        return last_enter_time;
    }

    public String getLast_modified_time() {
        return last_modified_time;
    }

    public String getSequential_id() {
        return sequential_id;
    }

    public int getSequential_position() {
        return sequential_position;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public void setChapter_position(int chapter_position) {
        this.chapter_position = chapter_position;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public void setLast_enter_time(String last_enter_time) {
        this.last_enter_time = last_enter_time;
    }

    public void setLast_modified_time(String last_modified_time) {
        this.last_modified_time = last_modified_time;
    }

    public void setSequential_id(String sequential_id) {
        this.sequential_id = sequential_id;
    }

    public void setSequential_position(int sequential_position) {
        this.sequential_position = sequential_position;
    }

    @Override
    public String toString() {
        return "CourseSyncBean{" +
                "last_enter_time='" + last_enter_time + '\'' +
                ", sequential_id='" + sequential_id + '\'' +
                ", chapter_id='" + chapter_id + '\'' +
                ", last_modified_time='" + last_modified_time + '\'' +
                ", chapter_position=" + chapter_position +
                ", sequential_position=" + sequential_position +
                ", course_id='" + course_id + '\'' +
                '}';
    }
}
