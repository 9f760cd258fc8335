/*
 * Shows the notice after a password-recovery email is sent, with the user's account coloured
 * inside the message. It also runs a 60-second countdown on the resend button. onCreate sets the
 * layout, binds the views and creates the timer in initView, then formats the message and starts
 * the timer in initData. The timer's callbacks keep isOnCount up to date, and onClick reads that
 * flag to decide whether the resend button opens the reset-password screen or only shows a toast.
 * The back icon and the login button both open the login screen and close this one.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.util.ActivityUtils;
import com.peldavan.mobile.xuetangxcloud.util.NetworkUtils;
import com.peldavan.mobile.xuetangxcloud.view.BaseActivity;

public class SendEmailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backIcon;
    private TextView titleText;
    private Button resendButton;
    private Button loginButton;
    private TextView contentText;

    private String userAccount;

    private ResendTimer countTimer;
    /**
     * True from the first tick until onFinish. It is false before the first tick and after the
     * countdown ends, and only then does resend navigate.
     */
    private boolean isOnCount = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_email);
        initView();
        initData();
        initListener();
        getLayoutId();
    }

    public void initView() {
        backIcon = (ImageView) findViewById(R.id.iv_title_left);
        backIcon.setVisibility(View.VISIBLE);
        titleText = (TextView) findViewById(R.id.tv_actionbar_title);
        titleText.setText(getResources().getString(R.string.text_find_pass));
        resendButton = (Button) findViewById(R.id.btn_confirm);
        loginButton = (Button) findViewById(R.id.btn_login);
        contentText = (TextView) findViewById(R.id.text_content);
        // The timer is created here but started in initData, so initView must run first or
        // countTimer.start() would hit null.
        countTimer = new ResendTimer(60000, 1000);
    }

    public void initData() {
        userAccount = getIntent().getStringExtra("user_account");
        if (userAccount != null) {
            // Without a "user_account" extra, the layout's own text stays and only the countdown
            // starts.
            String sb = String.format(getResources().getString(R.string.text_send_email), userAccount);
            SpannableStringBuilder styledText = new SpannableStringBuilder(sb);
            // Colours from index 12 up to ten characters before the end. For a 40-character string
            // that is indexes 12 to 29. The formatted text must be at least 22 characters long, or
            // the end comes before the start. With EXCLUSIVE_INCLUSIVE, text inserted at the end
            // joins the span and text inserted at the start does not.
            styledText.setSpan(
                    new ForegroundColorSpan(getResources().getColor(R.color.bg_actionbar)), 12,
                    sb.length() - 10, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            contentText.setText(styledText);
        }
        countTimer.start();
    }

    public void initListener() {
        backIcon.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    public int getLayoutId() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                ActivityUtils.startLoginActivity(this);
                finish();
                break;
            case R.id.btn_login:
                ActivityUtils.startLoginActivity(this);
                finish();
                break;
            case R.id.btn_confirm:
                // While the countdown runs, tapping resend only shows a toast and the activity
                // stays open.
                if (!isOnCount) {
                    ActivityUtils.startResetPassActivity(this);
                    finish();
                } else {
                    NetworkUtils.showToast(this, "邮件发送过于频繁，请稍后再试");
                }
                break;
        }
    }

    class ResendTimer extends CountDownTimer {
        public ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            resendButton.setTextColor(getResources().getColor(R.color.white));
            resendButton.setText(getString(R.string.text_send_email_again));
            resendButton.setBackgroundResource(R.drawable.shape_solid_blue_300);
            isOnCount = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            resendButton.setTextColor(getResources().getColor(R.color.white));
            resendButton.setBackgroundResource(R.drawable.shape_solid_gray_300);
            // Integer division floors the remaining time, so 59400 ms shows as 59s.
            resendButton.setText(getString(R.string.text_send_email_again) + "(" + millisUntilFinished / 1000 + "s)");
            // The flag is set on every tick, not in start(), so it stays false until the first
            // tick arrives.
            isOnCount = true;
        }
    }

}
