/*
 * Holds a pair of string values, sms_id and user_id, with no logic beyond getters and setters.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean;

public class FindPassPhoneValidate {

    private String sms_id;
    private String user_id;

    public String getSms_id() {
        return sms_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setSms_id(String sms_id) {
        this.sms_id = sms_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
