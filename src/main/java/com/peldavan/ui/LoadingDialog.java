/*
 * A Dialog that shows a pre-inflated layout under a fixed theme, used as a loading indicator.
 * showLoading builds one from dialog_loading, sets its message text when one is given, applies the
 * cancel settings and shows it. show and dismiss print any exception the platform call throws
 * instead of letting it propagate.
 */
package com.peldavan.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.peldavan.R;

public class LoadingDialog extends Dialog {
    /**
     * Static and overwritten by every constructor, so all instances share the resources of the
     * most recently used context.
     */
    private static Resources resources;
    private View contentView = null;

    public LoadingDialog(Context context, int resLayoutId) {
        super(context, R.style.CustomDialogTheme);
        resources = context.getResources();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent; it is attached only when onCreate calls setContentView.
        contentView = inflater.inflate(resLayoutId, null);
    }

    public static LoadingDialog showLoading(final Context context, String msg, boolean cancelable) {

        LoadingDialog loadingDialog = new LoadingDialog(context, R.layout.dialog_loading);
        final View view = loadingDialog.getContentView();
        // An empty or null message leaves the layout's own text in place.
        if (!TextUtils.isEmpty(msg)) {
            TextView dialogTitle = ((TextView) view.findViewById(R.id.textv_dialogLoading));
            dialogTitle.setText(msg);
        }
        // One flag controls both back-key cancelling and cancelling by a tap outside the dialog.
        loadingDialog.setCanceledOnTouchOutside(cancelable);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show();

        return loadingDialog;
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (contentView != null) {
            setContentView(contentView);
        }
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
