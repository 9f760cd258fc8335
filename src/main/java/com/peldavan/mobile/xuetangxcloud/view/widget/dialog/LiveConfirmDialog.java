/*
 * Runs the same confirm/cancel flow as a dialog built from layout_dialog_live, but with a separate
 * body text view and a settable confirm label. The setters only store strings. show() calls
 * super.show(), which runs onCreate on first display to find the views and bind the buttons. It
 * then copies each non-empty string into its view and notifies the LiveConfirmListener through
 * onShown. The constructor flag fixes the cancel button and separator visibility in onCreate.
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

public class LiveConfirmDialog extends Dialog {

    private Context context;

    private TextView titleView;
    private TextView contentView;

    /**
     * Set only by the constructor; with a null listener the buttons just dismiss.
     */
    private LiveConfirmListener listener;

    private Button confirmButton;
    private Button cancelButton;

    private boolean showCancel;
    private View separator;

    private String title;
    private String content;

    private String confirmText;
    private String cancelText;

    public LiveConfirmDialog(Context context, int themeResId, LiveConfirmListener confirmListener, boolean showCancel) {
        super(context, themeResId);
        this.context = context;
        this.listener = confirmListener;
        this.showCancel = showCancel;
    }

    /**
     * Relies on the button fields that onCreate fills; each click calls the listener before
     * dismiss().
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

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Stored until show(); with an empty or null value the confirm button keeps its layout label.
     */
    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_live);
        // Looks up views by the layout_dialog_confirm_* ids inside layout_dialog_live.
        // findViewById returns null if the layout lacks one of these ids, and the later calls on
        // that view would then throw.
        titleView = (TextView) findViewById(R.id.layout_dialog_confirm_title);
        contentView = (TextView) findViewById(R.id.layout_dialog_confirm_content);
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
        // Must come first: on first display it triggers onCreate, and before that every view field
        // is null.
        super.show();
        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }
        if(!TextUtils.isEmpty(content)){
            contentView.setText(content);
        }
        if(!TextUtils.isEmpty(confirmText)){
            confirmButton.setText(confirmText);

        }
        if(!TextUtils.isEmpty(cancelText)){
            cancelButton.setText(cancelText);
        }
        if(null != listener){
            listener.onShown();
        }
    }

    public interface LiveConfirmListener{
        void onConfirm();
        void onCancel();
        void onShown();
    }
}
