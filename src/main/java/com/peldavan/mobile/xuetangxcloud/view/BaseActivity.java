/*
 * Gives every screen the BaseLogActivity behaviour plus no-op hooks: getLayoutId returns 0 and the
 * init methods do nothing unless a screen overrides them.
 */
package com.peldavan.mobile.xuetangxcloud.view;

/**
 * Base of the app's screens. Logging and the analytics pause/resume come from BaseLogActivity;
 * the hooks below are empty, because each screen's own onCreate sets its content view and calls
 * initViews, initData and bindListeners itself.
 */
public class BaseActivity extends BaseLogActivity {

    public int getLayoutId() {
        return 0;
    }

    public void initViews() {
    }

    public void initData() {
    }

    public void bindListeners() {
    }
}
