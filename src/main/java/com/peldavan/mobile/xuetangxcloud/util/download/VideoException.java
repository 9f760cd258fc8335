/*
 * An IOException carrying one of the numeric download codes, so failure handlers can tell a user
 * stop from a delete or another error.
 */
package com.peldavan.mobile.xuetangxcloud.util.download;

import java.io.IOException;

public class VideoException extends IOException {

    private static final long serialVersionUID = 5518854122015539678L;
    private int errCode;
    private String strMsg;

    public VideoException(int code, String msg) {
        super();
        this.errCode = code;
        this.strMsg = msg;
    }

    public int getCode() {
        return this.errCode;
    }

    /**
     * Returns the stored message, because the superclass is built without one.
     */
    public String getMessage() {
        return this.strMsg;
    }

}
