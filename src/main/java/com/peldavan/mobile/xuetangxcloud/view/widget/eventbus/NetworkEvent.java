/*
 * Event that carries selected and editable flags plus a title. Only the two flags have getters.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.eventbus;

public class NetworkEvent {

    private boolean editable;
    private boolean selected;
    private String title;

    /**
     * The parameters come in the order selected, then editable, which differs from the field
     * order.
     */
    public NetworkEvent(boolean selected, boolean editable, String title) {
        this.editable  = editable;
        this.selected = selected;
        this.title = title;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isEditable() {
        return editable;
    }
}
