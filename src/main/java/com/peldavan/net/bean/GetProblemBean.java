/*
 * Serializable data holder for one problem entry: a display name, an ID, a problem URL, a
 * position, a done counter and a quiz flag. Each is read and written through plain getters and
 * setters, with no checks and no derived values.
 */
package com.peldavan.net.bean;

import java.io.Serializable;

public class GetProblemBean implements Serializable{

    /**
     * Keep this value unchanged so instances serialized earlier still deserialize after the field
     * list is edited.
     */
    private static final long serialVersionUID = -6277921918046756498L;
    private boolean isQuiz;
    private int intProblemDone;
    private int position;
    private String strDisplayName;
    private String strID;
    private String strProblemUrl;

    public int getIntProblemDone() {
        return intProblemDone;
    }

    public int getPosition() {
        return position;
    }

    public String getStrDisplayName() {
        return strDisplayName;
    }

    public String getStrID() {
        return strID;
    }

    public String getStrProblemUrl() {
        return strProblemUrl;
    }

    public boolean isQuiz() {
        return isQuiz;
    }

    public void setIntProblemDone(int intProblemDone) {
        this.intProblemDone = intProblemDone;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setQuiz(boolean quiz) {
        isQuiz = quiz;
    }

    public void setStrDisplayName(String strDisplayName) {
        this.strDisplayName = strDisplayName;
    }

    public void setStrID(String strID) {
        this.strID = strID;
    }

    public void setStrProblemUrl(String strProblemUrl) {
        this.strProblemUrl = strProblemUrl;
    }
}
