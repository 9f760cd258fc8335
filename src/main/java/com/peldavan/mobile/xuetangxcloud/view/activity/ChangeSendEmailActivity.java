/*
 * Shows the currently bound email and lets the user send a verification mail to it before changing
 * it, at most once per minute. The countdown starts as soon as the screen opens, so the first send
 * can wait up to a minute. The button checks only isCountingDown, which each tick sets and
 * onFinish clears. A tap while it is false restarts the countdown, then calls the email presenter,
 * which reports success or error as a toast.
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
import com.peldavan.mobile.xuetangxcloud.model.bean.ErrorBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.NoBodyEntity;
import com.peldavan.mobile.xuetangxcloud.presenter.EmailBindPresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.ApiCallback;
import com.peldavan.mobile.xuetangxcloud.util.ToastUtils;
import com.peldavan.mobile.xuetangxcloud.view.BaseActivity;

/**
 * 更换邮箱前，向原邮箱发送邮件
 */
public class ChangeSendEmailActivity extends BaseActivity{


    private ImageView backButton;
    private TextView titleText, contentText;
    private Button sendButton;
    private EmailBindPresenter emailPresenter;
    /**
     * Built and started in initData rather than initView; initListener relies on it already
     * existing.
     */
    private ChangeEmailCodeTimer countDownTimer;//邮件发送间隔
    /**
     * Starts false, but the timer started in initData sets it on its first tick. Taps go through
     * only before that tick or after onFinish.
     */
    private boolean isCountingDown=false;

    public void initView() {
        backButton = (ImageView) findViewById(R.id.iv_title_left);
        backButton.setVisibility(View.VISIBLE);
        titleText = (TextView) findViewById(R.id.tv_actionbar_title);
        titleText.setText("修改绑定邮箱");
        sendButton = (Button) findViewById(R.id.btn_confirm);
        contentText = (TextView) findViewById(R.id.text_content);
        emailPresenter = new EmailBindPresenter();
    }

    public void initData() {
        // The text is set only when formatEmail returns non-null; otherwise the layout's own text
        // stays.
        String bindEmail = ToastUtils.formatEmail(getIntent().getStringExtra("bind_send_email"));
        if(bindEmail != null) {
            String fomat = String.format(getResources().getString(R.string.text_send_email_bind), bindEmail);
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(fomat);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.bg_actionbar));
            // The span runs from index 7 to ten characters before the end, so it depends on the
            // resource's fixed text around the email. For example, a 30-character result colours
            // indices 7 to 19. Rewording the resource moves the coloured range.
            stringBuilder.setSpan(colorSpan, 7, fomat.length() - 10, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            contentText.setText(stringBuilder);
        }
        //重发邮件时间限制
        countDownTimer = new ChangeEmailCodeTimer(60000, 1000);
        countDownTimer.start();
    }

    public void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //原邮箱发送验证邮件
                if(!isCountingDown){
                    // The timer starts before the request and whatever its outcome, so a failed
                    // send still locks the button for a minute.
                    countDownTimer.start();
                    sendEmail();
                }else{
                    ToastUtils.showToast(ChangeSendEmailActivity.this, "邮件发送过于频繁，请稍后再试");
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_send_email);
        initView();
        initData();
        initListener();
    }

    /**
     * 发送绑定邮箱
     */
    private void sendEmail(){
        emailPresenter.sendEmail(new ApiCallback<NoBodyEntity>() {
            @Override
            public void onError(int errorCode, ErrorBean errorBean) {
                ToastUtils.showToast(ChangeSendEmailActivity.this, errorBean.getMessage());
            }

            @Override
            public void onSuccess(int code, NoBodyEntity noBodyEntity) {
                ToastUtils.showToast(ChangeSendEmailActivity.this, "邮件发送成功");
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    /**
     * 邮件重发倒计时
     */
    class ChangeEmailCodeTimer extends CountDownTimer {

        public ChangeEmailCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            sendButton.setTextColor(getResources().getColor(R.color.white));
            sendButton.setText(getString(R.string.text_send_email_again));
            sendButton.setBackgroundResource(R.drawable.shape_solid_blue_300);
            isCountingDown=false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendButton.setTextColor(getResources().getColor(R.color.white));
            sendButton.setBackgroundResource(R.drawable.shape_solid_gray_300);
            // Joins the resend text with the whole seconds left; for example, 12900 ms gives
            // "(12s)".
            sendButton.setText(getString(R.string.text_send_email_again)+ "(" + millisUntilFinished / 1000 + "s)");
            isCountingDown = true;
        }
    }
}
