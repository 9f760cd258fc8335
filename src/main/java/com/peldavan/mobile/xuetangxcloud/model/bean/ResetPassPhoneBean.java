/*
 * Holds three string values: number, secemail and securemobile. The getters and setters store and
 * return them unchanged, with no checks.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean;

public class ResetPassPhoneBean {

    private String number;
    private String secemail;
    private String securemobile;

    public String getNumber() {
        return number;
    }

    public String getSecemail() {
        return secemail;
    }

    public String getSecuremobile() {
        return securemobile;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setSecemail(String secemail) {
        this.secemail = secemail;
    }

    public void setSecuremobile(String securemobile) {
        this.securemobile = securemobile;
    }
}
