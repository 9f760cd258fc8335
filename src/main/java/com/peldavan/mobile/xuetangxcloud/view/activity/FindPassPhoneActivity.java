/*
 * Checks a password-recovery SMS code for the account that orgNumber identifies. The user asks for
 * a code, and a successful request starts a 60-second resend lock; the user then types the code
 * and confirms. The validate presenter replies with an sms id and a user id, which are passed on
 * to the reset-password screen. Both requests send orgNumber from the intent; the displayed phone
 * is used only for the label.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.ErrorBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.FindPassPhoneValidate;
import com.peldavan.mobile.xuetangxcloud.model.bean.NoBodyEntity;
import com.peldavan.mobile.xuetangxcloud.presenter.FindPassPhoneValidatePresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.FindPassSmsPresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.ApiCallback;
import com.peldavan.mobile.xuetangxcloud.util.ActivityUtils;
import com.peldavan.mobile.xuetangxcloud.util.ToastUtils;
import com.peldavan.mobile.xuetangxcloud.view.BaseActivity;

/**
 * 短信验证
 */
public class FindPassPhoneActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleText, phoneText;
    private TextView sendCodeText;
    private Button confirmButton;
    private EditText codeEdit;
    private FindPassPhoneCodeTimer countDownTimer;
    private FindPassSmsPresenter smsPresenter;
    private FindPassPhoneValidatePresenter validatePresenter;
    /**
     * All three are overwritten: securePhone and orgNumber in initData, and inputCode on each
     * confirm tap.
     */
    private String securePhone = "111111111111", inputCode = "", orgNumber = "";

    public void initView() {
        backButton = (ImageView) findViewById(R.id.iv_title_left);
        backButton.setVisibility(View.VISIBLE);
        titleText = (TextView) findViewById(R.id.tv_actionbar_title);
        titleText.setText(getResources().getString(R.string.text_find_pass));
        phoneText = (TextView) findViewById(R.id.tv_phone_content);
        sendCodeText = (TextView) findViewById(R.id.ic_identify_change);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        codeEdit = (EditText) findViewById(R.id.text_identify);
        // 60000 ms with ticks every 1000 ms; created here but started only from the SMS success
        // callback.
        countDownTimer = new FindPassPhoneCodeTimer(60000, 1000);
        smsPresenter = new FindPassSmsPresenter();
        validatePresenter = new FindPassPhoneValidatePresenter();
    }

    public void initData() {
        // The phone text is read from the "acctive_secure_email" extra key. getStringExtra gives
        // null if that extra is missing, and String.format then writes "null" into the label.
        securePhone = getIntent().getStringExtra("acctive_secure_email");
        orgNumber = getIntent().getStringExtra("acctive_org_number");
        String boundPhoneText = String.format(getResources().getString(R.string.text_bind_phone), securePhone);
        phoneText.setText(boundPhoneText);
    }

    public void initListener() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //校验输入的验证码
                inputCode = codeEdit.getText().toString().trim();
                // Empty input, or input made only of spaces, gets a toast and no request;
                // otherwise the trimmed text goes to the server with orgNumber.
                if (!TextUtils.isEmpty(inputCode)) {
                    validatePresenter.validateCode(inputCode, orgNumber, new ApiCallback<FindPassPhoneValidate>() {
                        @Override
                        public void onError(int errorCode, ErrorBean errorBean) {
                            ToastUtils.showToast(FindPassPhoneActivity.this, errorBean.getMessage());
                        }

                        @Override
                        public void onSuccess(int code, FindPassPhoneValidate findPassPhoneValidate) {
                            // The reset screen gets the sms id and user id from the validation
                            // reply, not the typed code.
                            ActivityUtils.startResetPassActivity(FindPassPhoneActivity.this, findPassPhoneValidate.getSms_id(), findPassPhoneValidate.getUser_id());
                        }

                        @Override
                        public void onFailure(String message) {

                        }
                    });
                } else {
                    ToastUtils.showToast(FindPassPhoneActivity.this, "请输入验证码");
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // No input check is needed because only orgNumber is sent. During the countdown, onTick
        // makes the text unclickable so repeat taps do nothing.
        sendCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发送短信验证码
                sendSmsCode();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pass_phone);
        initView();
        initData();
        initListener();
    }

    /**
     * 发送手机验证码
     */
    private void sendSmsCode() {
        smsPresenter.sendSmsCode(orgNumber, new ApiCallback<NoBodyEntity>() {
            @Override
            public void onError(int errorCode, ErrorBean errorBean) {
                // Error code 32230 gets a fixed message; any other error shows errorBean's
                // message.
                if (errorBean.getError_code() == 32230) {
                    ToastUtils.showToast(FindPassPhoneActivity.this, "今日短信次数发送超限，请明日再试");
                } else {
                    ToastUtils.showToast(FindPassPhoneActivity.this, errorBean.getMessage());
                }
            }

            @Override
            public void onSuccess(int code, NoBodyEntity noBodyEntity) {
                ToastUtils.showToast(FindPassPhoneActivity.this, "发送验证码成功");
                // The lock starts only after success, so a failed request leaves the send text
                // tappable for an immediate retry.
                countDownTimer.start();
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    /**
     * 验证码获取倒计时
     */
    class FindPassPhoneCodeTimer extends CountDownTimer {

        public FindPassPhoneCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            sendCodeText.setTextColor(getResources().getColor(R.color.bg_actionbar));
            sendCodeText.setText(getString(R.string.text_send_again));
            sendCodeText.setClickable(true);
            sendCodeText.setBackgroundResource(R.drawable.shape_stroke_blue);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeText.setTextColor(getResources().getColor(R.color.colorc1c1));
            sendCodeText.setBackgroundResource(R.drawable.shape_stroke_gray);
            // Applied again on every tick; onFinish restores the blue stroke and the resend text
            // and makes the text clickable again.
            sendCodeText.setClickable(false);
            // Shows whole seconds by integer division; for example, 8700 ms left gives "8s后重发".
            sendCodeText.setText(millisUntilFinished / 1000 + "s后重发");
        }
    }

}
