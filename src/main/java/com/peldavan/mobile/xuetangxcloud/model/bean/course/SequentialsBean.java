/*
 * Describes one sequential inside a chapter: its display name, id, a TypeBean with video and
 * problem ids, a due date and a book marker. It also has four fields outside the sample data
 * above: clickable and download flags and the owning course and chapter ids. The copy constructor
 * builds an entry tied to a given course and chapter from another SequentialsBean. Both this class
 * and TypeBean implement Serializable, so a SequentialsBean inside a serialized chapter list
 * carries its type along.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean.course;

import java.io.Serializable;

public class SequentialsBean implements Serializable {


    /**
     * display_name : KP11
     * type : {"video":"99e6aa8159af4dec857817d411a54de2","problem":"4089a6fc412f427eb7bc5f981360067e"}
     * id : ceecd1fa29d9449fbc2b058c9c3d6ae7
     * is_book : false
     * problem_duedate :
     */

    public String display_name;
    /**
     * Like display_name above, type, id, problem_duedate and is_book are public;
     * ChaptersBean.getSubChapgerBeans reads display_name and id directly rather than through the
     * getters.
     */
    public TypeBean type;
    public String id;
    public String problem_duedate;
    /**
     * A String even though the sample value is false, so it must be compared as text, not tested
     * as a boolean.
     */
    public String is_book;
    private boolean isClickable;
    private boolean isDownload;
    private String courseID;
    private String chapterID;

    public String getChapterID() {
        return chapterID;
    }

    public String getCourseID() {
        return courseID;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getId() {
        return id;
    }

    public String getIs_book() {
        return is_book;
    }

    public String getProblem_duedate() {
        return problem_duedate;
    }

    public TypeBean getType() {
        return type;
    }

    public boolean isClickable() {
        return isClickable;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setChapterID(String chapterID) {
        this.chapterID = chapterID;
    }

    public void setClickable(boolean clickable) {
        isClickable = clickable;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public void setDownload(boolean download) {
        isDownload = download;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_book(String is_book) {
        this.is_book = is_book;
    }

    public void setProblem_duedate(String problem_duedate) {
        this.problem_duedate = problem_duedate;
    }

    public void setType(TypeBean type) {
        this.type = type;
    }

    /**
     * Prints isDownload but leaves out isClickable.
     */
    @Override
    public String toString() {
        return "SequentialsBean{" +
                "display_name='" + display_name + '\'' +
                ", type=" + type +
                ", id='" + id + '\'' +
                ", problem_duedate='" + problem_duedate + '\'' +
                ", is_book='" + is_book + '\'' +
                ", courseID='" + courseID + '\'' +
                ", chapterID='" + chapterID + '\'' +
                ", isDownload=" + isDownload +
                '}';
    }

    public static class TypeBean implements Serializable {
        /**
         * video : 99e6aa8159af4dec857817d411a54de2
         * problem : 4089a6fc412f427eb7bc5f981360067e
         */

        private String video;
        private String problem;

        public String getProblem() {
            return problem;
        }

        public String getVideo() {
            return video;
        }

        public void setProblem(String problem) {
            this.problem = problem;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        @Override
        public String toString() {
            return "TypeBean{" +
                    "video='" + video + '\'' +
                    ", problem='" + problem + '\'' +
                    '}';
        }
    }

    /**
     * Declaring the three-argument constructor removes Java's implicit no-argument one, so this
     * keeps plain construction possible.
     */
    public SequentialsBean() {
    }

    /**
     * Copies only id, display_name and type from bean; problem_duedate, is_book and both flags
     * stay null or false. type is the same TypeBean object, not a copy, so later changes to it
     * show through both beans. A null bean throws NullPointerException.
     */
    public SequentialsBean(String courseID, String chapterID, SequentialsBean bean) {
        this.courseID = courseID;
        this.chapterID = chapterID;

        this.id = bean.getId();
        this.display_name = bean.getDisplay_name();
        this.type = bean.getType();

    }
}
