/*
 * Holds one course's outline: a course name, a downloadable marker and a book URL kept as plain
 * strings, plus a list of chapters, each with an id, a display name and its own list of
 * SequentialsBean entries. Every setter stores the given reference and every getter returns it as
 * is, with nothing computed on the way. ChaptersBean.getSubChapgerBeans is the one place that
 * transforms data: it turns a chapter's sequentials into SubChapterBean objects of the imported
 * package.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean.course;

import com.peldavan.mediaplayer.bean.SubChapterBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Item中的数据映射bean
 */

public class CourseChapterSBean implements Serializable {

    /**
     * chapters : [{"display_name":"KP8","id":"43e6ab6995f04e608c38a3ba10c8d4b2",
     * "sequentials":[{"display_name":"KP11","id":"ceecd1fa29d9449fbc2b058c9c3d6ae7","is_book":false,"problem_duedate":""},
     * {"display_name":"KP12","id":"c014c789c73047638105c128e0afdcd8","is_book":false,"problem_duedate":""}]}]
     * course_name : 形式论理学之论理
     */

    private static final long serialVersionUID = -4636741910618475354L;
    private String course_name;
    /**
     * Kept as a String rather than a boolean, so callers compare its text; the bean itself never
     * interprets it.
     */
    private String downloadable;
    private String book_url;
    /**
     * Serializable is declared here, and ChaptersBean and SequentialsBean implement it as well, so
     * the chapters and their sequentials are serialized along with this bean.
     */
    private List<ChaptersBean> chapters;

    public String getBook_url() {
        return book_url;
    }

    public List<ChaptersBean> getChapters() {
        return chapters;
    }

    public String getCourse_name() {
        return course_name;
    }

    public String getDownloadable() {
        return downloadable;
    }

    public void setBook_url(String book_url) {
        this.book_url = book_url;
    }

    public void setChapters(List<ChaptersBean> chapters) {
        this.chapters = chapters;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public void setDownloadable(String downloadable) {
        this.downloadable = downloadable;
    }

    @Override
    public String toString() {
        // Concatenating chapters calls each ChaptersBean.toString, which in turn prints its
        // sequentials, so the result spells out the whole tree and grows with it.
        return "CourseChapterSBean{" +
                "course_name='" + course_name + '\'' +
                ", downloadable='" + downloadable + '\'' +
                ", book_url='" + book_url + '\'' +
                ", chapters=" + chapters +
                '}';
    }

    public static class ChaptersBean implements Serializable {
        /**
         * display_name : KP8
         * id : 43e6ab6995f04e608c38a3ba10c8d4b2
         * sequentials : [{"display_name":"KP11","id":"ceecd1fa29d9449fbc2b058c9c3d6ae7","is_book":false,
         * "problem_duedate":""},{"display_name":"KP12","id":"c014c789c73047638105c128e0afdcd8","is_book":false,
         * "problem_duedate":""}]
         */
        private String display_name;
        private String id;
        private List<SequentialsBean> sequentials;

        public String getDisplay_name() {
            return display_name;
        }

        public String getId() {
            return id;
        }

        public List<SequentialsBean> getSequentials() {
            return sequentials;
        }

        /**
         * Builds a new list in the same order as sequentials, one SubChapterBean per entry, by
         * reading the public display_name and id fields directly; type, is_book and
         * problem_duedate are dropped. With the two sample sequentials KP11 and KP12, the result
         * has two items named KP11 and KP12 in that order. An empty list gives an empty result,
         * while a chapter whose sequentials were never set throws NullPointerException at
         * sequentials.size().
         */
        public List<SubChapterBean> getSubChapgerBeans() {
            List<SubChapterBean> list = new ArrayList<>();
            for (int i = 0; i < sequentials.size(); i++) {
                SequentialsBean sequential = sequentials.get(i);
                SubChapterBean subChapter = new SubChapterBean();
                subChapter.setName(sequential.display_name);
                subChapter.setSubChapterID(sequential.id);
                list.add(subChapter);
            }
            return list;
        }

        public void setDisplay_name(String display_name) {
            this.display_name = display_name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setSequentials(List<SequentialsBean> sequentials) {
            this.sequentials = sequentials;
        }

        @Override
        public String toString() {
            return "ChaptersBean{" +
                    "display_name='" + display_name + '\'' +
                    ", id='" + id + '\'' +
                    ", sequentials=" + sequentials +
                    '}';
        }


    }
}
