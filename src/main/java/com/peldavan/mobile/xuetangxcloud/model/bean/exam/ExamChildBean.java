/*
 * Holds one exam item: a string id, a display name, a problem URL and an int counter. Each is
 * reached through a plain getter and setter pair with no checks.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean.exam;

public class ExamChildBean {
    private String id;
    private String display_name;
    /**
     * Being an int, problem_done reads 0 until it is set, and is never null.
     */
    private int problem_done;
    private String problem_url;

    public String getDisplay_name() {
        return display_name;
    }

    public String getId() {
        return id;
    }

    public int getProblem_done() {
        return problem_done;
    }

    public String getProblem_url() {
        return problem_url;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProblem_done(int problem_done) {
        this.problem_done = problem_done;
    }

    public void setProblem_url(String problem_url) {
        this.problem_url = problem_url;
    }

    @Override
    public String toString() {
        // Prints the label ChildrenBean, not the class name. Unset strings appear as 'null' inside
        // quotes.
        return "ChildrenBean{" +
                "id='" + id + '\'' +
                ", display_name='" + display_name + '\'' +
                ", problem_done=" + problem_done +
                ", problem_url='" + problem_url + '\'' +
                '}';
    }
}
