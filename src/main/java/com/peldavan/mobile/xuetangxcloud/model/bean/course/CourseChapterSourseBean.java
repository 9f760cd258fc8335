/*
 * Wraps one ArrayList of VerticalsBean entries; the setter stores the given list and the getter
 * returns that same list.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean.course;

import java.util.ArrayList;

public class CourseChapterSourseBean {

    private ArrayList<VerticalsBean> verticals;

    public ArrayList<VerticalsBean> getVerticals() {
        return verticals;
    }

    public void setVerticals(ArrayList<VerticalsBean> verticals) {
        this.verticals = verticals;
    }
}
