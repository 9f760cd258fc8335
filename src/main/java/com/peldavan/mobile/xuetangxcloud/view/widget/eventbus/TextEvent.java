/*
 * Event that wraps one String, set in the constructor and returned unchanged.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.eventbus;

public class TextEvent {

    private String text;
    public TextEvent(String text) {
        this.text  = text;
    }

    public String getText() {
        return text;
    }

}
