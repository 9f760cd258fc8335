/*
 * Event that pairs an XTMenuItem with a Bundle. Both are set once in the constructor and read back
 * through getters.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.eventbus;

import android.os.Bundle;

import com.peldavan.mobile.xuetangxcloud.model.bean.download.XTMenuItem;

import java.io.Serializable;

public class MenuItemEvent implements Serializable{

    private XTMenuItem menuItem;

    /**
     * No null check is made, so the getter returns whatever the caller passed in.
     */
    private Bundle bundle;
    public MenuItemEvent(XTMenuItem menuItem, Bundle bundle) {
        this.menuItem = menuItem;
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public XTMenuItem getMenuItem() {
        return menuItem;
    }

}
