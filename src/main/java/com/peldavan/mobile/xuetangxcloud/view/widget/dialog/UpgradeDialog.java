/*
 * Shows an upgrade prompt with a header, a message, positive and negative buttons and a close
 * button, sized to the screen and closable only through its buttons. Options set before display
 * are kept in fields and applied when onCreate runs initViews. Once the views exist, the same
 * setters also update them directly. onCreate inflates the views, attaches them, then measures the
 * header and message to fix the window height. onClick routes each click by view id to the
 * positive, negative or close handling.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.util.NetworkUtils;

public class UpgradeDialog extends Dialog implements View.OnClickListener{

    private UpgradeListener listener;
    private boolean negativeVisible = true;
    /**
     * When false, the positive button leaves the dialog open while still notifying the listener.
     */
    private boolean dismissOnPositive = true;
    private boolean closeVisible = true;

    private Context context;
    private Button negativeButton;
    private Button positiveButton;
    private LinearLayout contentLayout;
    private TextView contentText;
    private RelativeLayout headerLayout;
    private View gap;
    private View closeButton;
    private String content;
    private boolean forceUpdate;

    /**
     * Notified only for the close button, after the dialog is dismissed.
     */
    private View.OnClickListener clickListener;

    public interface UpgradeListener {
        public void onPositiveClick(View v);
        public void onNegativeClick(View v);
    }

    public UpgradeDialog(@NonNull Context context) {
        this(context, R.style.DefaultDialog);
    }

    public UpgradeDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * Dismisses before calling the listener, so the listener sees a closed dialog.
     */
    private void onNegative(View v){
        if(isShowing()){
            dismiss();
        }
        if(null != listener){
            listener.onNegativeClick(v);
        }
    }
    /**
     * Dismissal is optional here, but the listener is called in both cases.
     */
    private void onPositive(View v) {
        if(isShowing() && dismissOnPositive){
            dismiss();
        }
        if(null != listener){
            listener.onPositiveClick(v);
        }
    }

    /**
     * applyWindowLayout sets this before the two measure methods run, and they use it as their
     * exact width.
     */
    private int dialogWidth;
    private void applyWindowLayout() {
        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        int screenWidth = win.getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = win.getWindowManager().getDefaultDisplay().getHeight();

        // Example: on a 1080 by 1920 px screen the width is 900 and the height cap is 1280. A 200
        // px header, a 144 px gap and a 600 px message give 944, and 944 + 100 = 1044 stays under
        // the cap, so the height is 1044. A 1200 px message gives 1544 + 100, which is cut to
        // 1280.
        dialogWidth = 5 * screenWidth / 6;
        params.width = dialogWidth;
        int contentHeight = measureHeaderHeight() + getGapHeight() + measureContentHeight();

        // Height is the measured content plus padding, capped at two thirds of the screen
        if(contentHeight + 100 > screenHeight * 2 / 3){
            contentHeight = screenHeight * 2 / 3;
        }else {
            contentHeight += 100;
        }
        params.height = contentHeight;
        params.gravity = Gravity.CENTER;
        params.alpha = 1.0f;
        win.setAttributes(params);
        onWindowAttributesChanged(params);
    }

    /**
     * Fixed allowance added to the height sum: the value NetworkUtils.dpToPx returns for 48 dp. It
     * stays the same when the gap view is hidden.
     */
    private int getGapHeight(){
        return NetworkUtils.dpToPx(context, 48.0F);
    }

    private View contentView;
    private void initViews(){
        // Runs once; a later call keeps the existing views and does not reapply the stored
        // options.
        if(contentView == null){
            contentView = View.inflate(context, R.layout.dialog_version_upgrade, null);
            contentLayout = (LinearLayout)contentView.findViewById(R.id.dialog_content_ll);
            contentText = (TextView)contentView.findViewById(R.id.dialog_content_tv);
            negativeButton = (Button)contentView.findViewById(R.id.dialog_negative);
            positiveButton = (Button)contentView.findViewById(R.id.dialog_positive);
            headerLayout = (RelativeLayout)contentView.findViewById(R.id.dialog_header_rl);
            gap = contentView.findViewById(R.id.dialog_gap);
            closeButton = contentView.findViewById(R.id.dialog_close);

            contentText.setText(content);

            if(!negativeVisible){
                negativeButton.setVisibility(View.GONE);
                gap.setVisibility(View.GONE);
            }

            // Without forceUpdate the positive button keeps its layout text here; only showUpdate
            // sets the other label.
            if(forceUpdate){
                positiveButton.setText("立即安装");
            }

            if(!closeVisible){
                closeButton.setVisibility(View.GONE);
            }

            negativeButton.setOnClickListener(this);
            positiveButton.setOnClickListener(this);
            closeButton.setOnClickListener(this);
        }
    }
    protected int measureContentHeight() {
        int widthSize = dialogWidth;
        // The exact width makes text wrap as in the real window, and the unspecified height lets
        // the view report its full natural height.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(widthSize , View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec
                .UNSPECIFIED);
        contentLayout.measure(widthSpec, heightSpec);
        return contentLayout.getMeasuredHeight();
    }

    protected int measureHeaderHeight() {
        int widthSize = dialogWidth;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(widthSize , View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec
                .UNSPECIFIED);
        headerLayout.measure(widthSpec, heightSpec);
        return headerLayout.getMeasuredHeight();
    }

    public void setClickListener(View.OnClickListener closeListener){
        this.clickListener = closeListener;
    }

    public void setListener(UpgradeListener listener) {
        this.listener = listener;
    }

    /**
     * The text is not stored, so the call has no effect before onCreate has run.
     */
    public void setPositiveText(String text){
        if(positiveButton != null)
            positiveButton.setText(text);
    }

    public void setDismissOnPositive(boolean dismiss){
        this.dismissOnPositive = dismiss;
    }

    /**
     * Stores the message and mode for initViews, updates any existing views directly, then shows;
     * the first show runs onCreate, which picks up the stored values.
     */
    public void showUpdate(boolean forceUpdate, String content) {
        this.content = content;
        this.forceUpdate = forceUpdate;
        if(contentText != null){
            contentText.setText(content);
        }
        if(positiveButton != null){
            if(forceUpdate){
                positiveButton.setText("立即安装");
            }else{
                positiveButton.setText("立即更新");
            }
        }
        show();
    }

    /**
     * Before onCreate only the flag changes; initViews then hides the button and the gap.
     */
    public void hideNegative() {
        this.negativeVisible = false;
        if(negativeButton != null && gap != null){
            negativeButton.setVisibility(View.GONE);
            gap.setVisibility(View.GONE);
        }
    }

    public void hideClose() {
        this.closeVisible = false;
        if(closeButton != null){
            closeButton.setVisibility(View.GONE);
        }
    }

    public void showNegative(){
        this.negativeVisible = true;
        if(negativeButton != null && gap != null){
            negativeButton.setVisibility(View.VISIBLE);
            gap.setVisibility(View.VISIBLE);
        }
    }

    public void showClose(){
        this.closeVisible = true;
        if(closeButton != null){
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_positive:
                onPositive(v);
                break;
            case R.id.dialog_negative:
                onNegative(v);
                break;
            case R.id.dialog_close:
                dismiss();
                if(clickListener != null){
                    clickListener.onClick(v);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window wnd = getWindow();
        // requestFeature has to run before setContentView, because Android refuses it once content
        // is set.
        wnd.requestFeature(Window.FEATURE_NO_TITLE);
        initViews();
        setContentView(contentView);
        // Must follow initViews and setContentView, since it measures the inflated header and
        // content layouts.
        applyWindowLayout();
        // Neither the back key nor an outside touch closes the dialog, so only the buttons do.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

}
