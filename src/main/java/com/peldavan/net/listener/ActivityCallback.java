/*
 * Base callback that shows both status messages and errors as toasts on the UI thread of its
 * activity; subclasses still supply onSources.
 */
package com.peldavan.net.listener;

import android.app.Activity;

import com.peldavan.net.callback.SourceCallback;
import com.peldavan.ui.ToastUtils;

public abstract class ActivityCallback implements SourceCallback {
    private Activity activity;

    @Override
    public void onStatus(int status, String msg, String url) {
        ToastUtils.showToastOnUiThread(activity, msg);
    }

    public void showError(int code, String msg, String url) {
        ToastUtils.showToastOnUiThread(activity, msg);
    }
}
