/*
 * Plain data holder for one user's score in one course: a final score, pass line and full score as
 * floats, a video count, and two lists describing progress items and scoring rules. It only stores
 * and returns values, and no score is computed or compared here.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean;

import java.util.List;

public class ScoreBean {

    private String course_id;
    /**
     * Floats read 0 when unset, and nothing here compares final_score with passline or fullscore.
     */
    private float final_score;
    private String course_name;
    private String user_id;
    /**
     * video_count is an int and stays 0 when never set.
     */
    private int video_count;
    private float passline;
    private float fullscore;
    /**
     * Lists are stored as given and stay null until set, so callers must check before iterating.
     */
    private List<ProgressItemsBean> progress_items;
    private List<RulesBean> rules;

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public float getFinal_score() {
        return final_score;
    }

    public void setFinal_score(float final_score) {
        this.final_score = final_score;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getVideo_count() {
        return video_count;
    }

    public void setVideo_count(int video_count) {
        this.video_count = video_count;
    }

    public float getPassline() {
        return passline;
    }

    public void setPassline(float passline) {
        this.passline = passline;
    }

    public float getFullscore() {
        return fullscore;
    }

    public void setFullscore(float fullscore) {
        this.fullscore = fullscore;
    }

    public List<ProgressItemsBean> getProgress_items() {
        return progress_items;
    }

    public void setProgress_items(List<ProgressItemsBean> progress_items) {
        this.progress_items = progress_items;
    }

    public List<RulesBean> getRules() {
        return rules;
    }

    public void setRules(List<RulesBean> rules) {
        this.rules = rules;
    }

    /**
     * One progress entry made of a type tag, a name, and score, each_score and total floats, all
     * independent; no field is derived from the others.
     */
    public static class ProgressItemsBean {

        private String rtype;
        private String name;
        private float score;
        private float each_score;
        private float total;

        public String getRtype() {
            return rtype;
        }

        public void setRtype(String rtype) {
            this.rtype = rtype;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public float getEach_score() {
            return each_score;
        }

        public void setEach_score(float each_score) {
            this.each_score = each_score;
        }

        public float getTotal() {
            return total;
        }

        public void setTotal(float total) {
            this.total = total;
        }
    }

    /**
     * One rule entry whose rate is a String, not a number, so any numeric use needs parsing. It
     * shares the rtype tag with progress items, but no code here links the two lists.
     */
    public static class RulesBean {

        private String rate;
        private String rtype;
        private String name;

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public String getRtype() {
            return rtype;
        }

        public void setRtype(String rtype) {
            this.rtype = rtype;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
