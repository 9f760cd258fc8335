/*
 * Holds, as string constants, the simple class names of several screens and a dialog, as returned
 * by Class.getSimpleName, for example "HomeActivity". Interface fields are implicitly public,
 * static and final, so each value is computed once when the interface is initialised.
 */
package com.peldavan.mobile.xuetangxcloud.view.interfaces;

import com.peldavan.mobile.xuetangxcloud.view.HomeActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.FeedbackActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.LoginActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.SettingActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.player.CoursewareActivity;
import com.peldavan.mobile.xuetangxcloud.view.widget.dialog.LoadingDialog;

/**
 * 常用的Activity名称
 */
public interface ActivityNames {

    String HOME_ACTIVITY_NAME = HomeActivity.class.getSimpleName();
    String COURSEWARE_ACTIVITY_NAME = CoursewareActivity.class.getSimpleName();
    String FEEDBACK_ACTIVITY_NAME = FeedbackActivity.class.getSimpleName();
    String LOGIN_ACTIVITY_NAME = LoginActivity.class.getSimpleName();
    String SETTING_ACTIVITY_NAME = SettingActivity.class.getSimpleName();
    /**
     * Holds LoadingDialog's simple name, that is "LoadingDialog".
     */
    String DRAWER_WIDGET_NAME = LoadingDialog.class.getSimpleName();
}
