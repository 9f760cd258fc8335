/*
 * Shows short toasts, either directly or by posting to an Activity's UI thread.
 */
package com.peldavan.ui;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
	public static void showToastOnUiThread(Activity pContext, String pContent) {
		// A null activity means no toast is shown and no error is raised.
		if (pContext != null) {
			pContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showToast(pContext, pContent);
				}
			});
		}

	}

	public static void showToast(Context pContext, String pContent) {
		Toast.makeText(pContext, pContent, Toast.LENGTH_SHORT).show();
	}
}
