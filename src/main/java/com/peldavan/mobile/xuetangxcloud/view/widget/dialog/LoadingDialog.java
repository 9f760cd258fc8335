/*
 * Progress dialog that inflates its layout in the constructor and attaches that view in onCreate,
 * so the static factories can set the message text before the dialog is created. The factories
 * build and configure the dialog but do not show it; the caller calls show(). Like dismiss(),
 * show() prints and swallows any exception rather than passing it on. A KeyDownListener can
 * observe key presses without changing normal key handling.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.net.request.LoadingView;

public class LoadingDialog extends Dialog implements LoadingView {
    /**
     * Static, so all instances share it and it holds the resources of whichever context built the
     * latest instance.
     */
    private static Resources resources ;

    private View contentView = null;
    private Context mContext = null;
    private KeyDownListener listener;

    public LoadingDialog(Context context, int layoutId) {
        super(context, R.style.DefaultDialog);
        mContext = context;
        resources = mContext.getResources();
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
    }

    /**
     * Uses the default loading string and blocks both back-key and outside-touch cancellation.
     */
    public static LoadingDialog showLoading(Context context){
        LoadingDialog dialog = new LoadingDialog(context, R.layout.layout_dialog_progress);
        View v = dialog.getContentView();
        TextView text = (TextView)v.findViewById(R.id.layout_dialog_progress_tv);
        text.setText(R.string.loading);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * One flag controls both outside-touch and back-key cancellation; an empty or null message
     * leaves the layout's default text.
     */
    public static LoadingDialog showLoadingWithMessage(Context context,String message,boolean cancelble){
        LoadingDialog dialog = new LoadingDialog(context, R.layout.layout_dialog_progress);
        View v = dialog.getContentView();
        if(!TextUtils.isEmpty(message)) {
            TextView text = (TextView)v.findViewById(R.id.layout_dialog_progress_tv);
            text.setText(message);
        }
        dialog.setCanceledOnTouchOutside(cancelble);
        dialog.setCancelable(cancelble);
        return dialog;
    }

    public View getContentView(){
        return contentView;
    }

    public void setListener(KeyDownListener listener) {
        this.listener = listener;
    }

    public interface KeyDownListener{
        public void handleKeyDown(int keyCode, KeyEvent event);
    }

    @Override
    public void dismiss() {
        try{
            super.dismiss();
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(contentView != null) {
            setContentView(contentView);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if(listener != null){
            listener.handleKeyDown(keyCode, event);
        }
        // The listener only observes: the event still goes to the default handling, so back
        // cancels only when the dialog is cancelable.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void show() {
        try{
            super.show();
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
