/*
 * Event that carries an int action code; ALL_CANCEL, value 100, is the only code defined here.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.eventbus;

public class DownloadEvent {

    private int action;

    public static final int ALL_CANCEL = 100;
    public DownloadEvent(int action) {
        this.action  = action;
    }

    public int getAction() {
        return action;
    }

}
