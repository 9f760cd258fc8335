/*
 * Wraps the raw reply text in one field, which stays null until setResponseValue is called.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean;

/**
 * Reply of a request whose body may be empty; NoBodyConverterFactory keeps the raw text when
 * there is any.
 */
public class NoBodyEntity {
    private String responseValue;

    public String getResponseValue() {
        return responseValue;
    }

    public void setResponseValue(String responseValue) {
        this.responseValue = responseValue;
    }
}
