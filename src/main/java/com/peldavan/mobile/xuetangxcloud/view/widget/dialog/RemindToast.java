/*
 * Builds a centered custom Toast whose text and icon report success or failure of a live reminder,
 * chosen from a string result. create() builds it and show() centers and displays it.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldavan.mobile.xuetangxcloud.R;

public class RemindToast {
    private Toast toast;
    private RemindToast(Context context, String result, int duration) {
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_dialog_toast, null);
        TextView contentText = (TextView) layout.findViewById(R.id.layout_dialog_confirm_content);
        ImageView resultIcon = (ImageView) layout.findViewById(R.id.layout_dialog_confirm_title);

        // Only the exact string "true" counts as success; null, empty or any other value, such as
        // "TRUE", picks the failure text.
        if("true".equals(result))
            contentText.setText(R.string.text_live_remind_success);
        else
            contentText.setText(R.string.text_live_remind_fail);

        // The same test picks the icon, which is set as the view's background.
        if("true".equals(result))
            resultIcon.setBackgroundResource(R.mipmap.ic_dialog_ok);
        else
            resultIcon.setBackgroundResource(R.mipmap.ic_dialog_cancel);

        // duration goes straight to Toast.setDuration, where the platform takes Toast.LENGTH_SHORT
        // or Toast.LENGTH_LONG.
        toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(layout);
    }

    public static RemindToast create(Context context, String result, int duration) {
        return new RemindToast(context, result, duration);
    }

    public void show() {
        if (null != toast) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        if(null != toast){
            toast.show();
        }
    }

}
