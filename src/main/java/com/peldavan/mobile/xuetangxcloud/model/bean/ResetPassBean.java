/*
 * Carries one secemail string with a getter and setter; toString wraps it in single quotes and
 * prints secemail='null' when unset.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean;

public class ResetPassBean {

    private String secemail;

    public String getSecemail() {
        return secemail;
    }

    public void setSecemail(String secemail) {
        this.secemail = secemail;
    }

    @Override
    public String toString() {
        return "ResetPassBean{" +
                "secemail='" + secemail + '\'' +
                '}';
    }
}
