/*
 * The fields of a server error reply. message is the only one with a setter, so the text can be
 * replaced while the code and description stay as received.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean;

/**
 * Error body of a failed request, e.g. {"error_code":32230,"message":"...","error_description":"..."}.
 * error_code stays 0 when the server sends none.
 */
public class ErrorBean {
    private int error_code;
    private String message;
    private String error_description;

    public int getError_code() {
        return error_code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getError_description() {
        return error_description;
    }
}
