/*
 * Shows a confirm/cancel dialog built from layout_dialog_confirm and passes button taps and the
 * show event to a ConfirmListener. The setters only store the title, the confirm-button label and
 * the cancel label. show() pushes them into the views after super.show() has run onCreate on first
 * display, which finds the views and binds the buttons. The cancel button and its separator are
 * shown or removed once, in onCreate, from the flag given to the constructor.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;

public class ConfirmDialog extends Dialog {

    private Context context;

    private TextView titleView;

    private ConfirmListener listener;

    private Button confirmButton;
    private Button cancelButton;

    private boolean showCancel;
    private View separator;

    private String title;
    private String content;

    private String cancelText;

    public ConfirmDialog(Context context, int themeResId, ConfirmListener confirmListener, boolean showCancel) {
        super(context, themeResId);
        this.context = context;
        this.listener = confirmListener;
        this.showCancel = showCancel;
    }

    /**
     * Leaves the listener null, so taps only dismiss and show() reports nothing until setListener
     * supplies one.
     */
    public ConfirmDialog(Context context, int themeResId, boolean showCancel){
        super(context, themeResId);
        this.context = context;
        this.showCancel = showCancel;
    }

    /**
     * Needs the buttons that onCreate finds; before that the button fields are null. Each tap
     * notifies the listener first and then dismisses, so the listener runs while the dialog is
     * still showing.
     */
    public void bindButtons() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onConfirm();
                }
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onCancel();
                }
                dismiss();
            }
        });
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    /**
     * Only stored; an empty or null title keeps the layout's default text.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The content string becomes the confirm button's label in show(), not a body text.
     */
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_confirm);
        titleView = (TextView) findViewById(R.id.layout_dialog_confirm_title);
        confirmButton = (Button) findViewById(R.id.layout_dialog_confirm_confirm);
        cancelButton = (Button) findViewById(R.id.layout_dialog_confirm_cancel);
        separator = findViewById(R.id.layout_dialog_confirm_seperator);
        bindButtons();
        if(showCancel){
            cancelButton.setVisibility(View.VISIBLE);
            separator.setVisibility(View.VISIBLE);
        }else{
            cancelButton.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        super.show();
        // Empty or null values are skipped, so each view keeps its layout text rather than being
        // blanked.
        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }

        if(!TextUtils.isEmpty(content)){
            confirmButton.setText(content);
        }

        if(!TextUtils.isEmpty(cancelText)){
            cancelButton.setText(cancelText);
        }
        // onShown fires after the texts are applied, on every show() call.
        if(null != listener){
            listener.onShown();
        }
    }

    public interface ConfirmListener{
        void onConfirm();
        void onCancel();
        void onShown();
    }
}
