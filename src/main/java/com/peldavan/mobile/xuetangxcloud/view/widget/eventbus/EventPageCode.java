/*
 * Holds one constant: the simple class name of LoginActivity, resolved once when this class is
 * initialized.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.eventbus;

import com.peldavan.mobile.xuetangxcloud.view.activity.LoginActivity;

public class EventPageCode {

    public static final String ACT_NAME_LOGINACTIVITY = LoginActivity.class.getSimpleName();
}
