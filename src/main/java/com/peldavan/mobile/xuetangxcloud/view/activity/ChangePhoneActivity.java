/*
 * Lets the user bind or change the account's phone number by entering the account password, a
 * phone number and an SMS code. onCreate sets up the views, then reads the intent to choose the
 * title, then attaches the listeners; each step needs fields set by the step before it. Tapping
 * the send-code text stores the phone number and calls the SMS presenter. Only a successful reply
 * starts a 60-second timer that greys out and disables that text. Submit re-reads all three inputs
 * into the shared fields, calls the bind presenter, and closes the screen on success.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.ErrorBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.NoBodyEntity;
import com.peldavan.mobile.xuetangxcloud.presenter.PhoneBindPresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.SmsCodePresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.ApiCallback;
import com.peldavan.mobile.xuetangxcloud.util.ToastUtils;
import com.peldavan.mobile.xuetangxcloud.view.BaseActivity;

/**
 * 修改手机号码
 */
public class ChangePhoneActivity extends BaseActivity{

    private ImageView backButton;
    private TextView sendCodeText, titleText;
    /**
     * Created once in initView and reused; start() is called only from the SMS success callback.
     */
    private ChangePhoneCodeTimer countDownTimer;
    private SmsCodePresenter smsPresenter;
    private PhoneBindPresenter bindPresenter;
    /**
     * accountEdit takes the account password, which is copied into accountPassword on submit.
     */
    private EditText accountEdit, phoneEdit, codeEdit;
    private Button submitButton;
    private ImageView clearButton, eyeButton;
    /**
     * These fields are filled from the inputs at tap time and read later by sendSmsCode and
     * bindPhone. They hold what was typed at the last tap, not the live text.
     */
    private String accountPassword = "";
    private String phoneNumber = "";
    private String verifyCode = "";
    private String boundPhone = "";
    /**
     * Starts false to match the masked transformation and gray eye icon set in initView. The eye
     * listener changes the flag, the icon and the mask together.
     */
    private boolean passwordVisible = false;//标记密码输入框可见

    public void initView() {
        backButton = (ImageView) findViewById(R.id.iv_title_left);
        backButton.setVisibility(View.VISIBLE);
        titleText = (TextView) findViewById(R.id.tv_actionbar_title);
        sendCodeText = (TextView) findViewById(R.id.ic_identify_change);
        // 60000 ms in total with a tick every 1000 ms, so the send text counts down about once per
        // second for one minute.
        countDownTimer = new ChangePhoneCodeTimer(60000, 1000);
        submitButton = (Button) findViewById(R.id.btn_active);
        accountEdit = (EditText) findViewById(R.id.text_name);
        phoneEdit = (EditText) findViewById(R.id.text_phone);
        codeEdit = (EditText) findViewById(R.id.text_identify);
        clearButton = (ImageView) findViewById(R.id.img_pass_delete);
        eyeButton = (ImageView) findViewById(R.id.img_pass_eye);
        smsPresenter = new SmsCodePresenter();//发送验证码
        bindPresenter = new PhoneBindPresenter();//绑定手机
        eyeButton.setImageResource(R.mipmap.ic_eye_gray);
        accountEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    public void initData() {
        // getStringExtra yields null when the extra is absent, and TextUtils.isEmpty treats null
        // and "" alike. A missing extra therefore means bind mode.
        boundPhone=getIntent().getStringExtra("intent_isbind_phone");
        // Both modes submit through the same bindPhone call; only the title and hint differ.
        if (!TextUtils.isEmpty(boundPhone)){
            titleText.setText("修改手机号");
            phoneEdit.setHint("请输入您的手机号码");
        }else{
            titleText.setText("绑定手机号");
            phoneEdit.setHint(getResources().getString(R.string.et_input_new_phone));
        }
    }

    public void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sendCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept in the field so sendSmsCode sends this trimmed value. Input made only of
                // spaces trims to "" and gets the prompt instead of a request.
                phoneNumber = phoneEdit.getText().toString().trim();
                if(!TextUtils.isEmpty(phoneNumber)){
                    sendSmsCode();
                }else{
                    ToastUtils.showToast(ChangePhoneActivity.this, "请填写您的手机号码");
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountPassword = accountEdit.getText().toString().trim();
                phoneNumber = phoneEdit.getText().toString().trim();
                verifyCode = codeEdit.getText().toString().trim();
                // Checks run in the order password, phone, code. Only the first empty field gets a
                // toast, and bindPhone runs only when all three are non-empty.
                if(!TextUtils.isEmpty(accountPassword)){
                    if(!TextUtils.isEmpty(phoneNumber)){
                        if(!TextUtils.isEmpty(verifyCode)){
                            bindPhone();
                        }else{
                            ToastUtils.showToast(ChangePhoneActivity.this, "请输入验证码");
                        }
                    }else{
                        ToastUtils.showToast(ChangePhoneActivity.this, "请输入新的手机号码");
                    }
                }else{
                    ToastUtils.showToast(ChangePhoneActivity.this, "请输入账号密码");
                }
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the password field; the phone and code inputs keep their text.
                accountEdit.setText("");
            }
        });
        eyeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(passwordVisible){
                    passwordVisible = false;
                    eyeButton.setImageResource(R.mipmap.ic_eye_gray);
                    accountEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }else{
                    passwordVisible = true;
                    eyeButton.setImageResource(R.mipmap.ic_eye);
                    accountEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        // initView must run first, because initData and initListener dereference the views and
        // presenters it assigns.
        initView();
        initData();
        initListener();
    }

    /**
     * 发送手机验证码
     */
    private void sendSmsCode() {
        // Sends the trimmed phoneNumber with a fixed "2" argument. The countdown starts only in
        // onSuccess, so a rejected request leaves the send text tappable.
        smsPresenter.sendSmsCode("2", phoneNumber, new ApiCallback<NoBodyEntity>() {
            @Override
            public void onError(int errorCode, ErrorBean errorBean) {
                // Error code 32230 gets a fixed message; any other error shows the message from
                // errorBean.
                if(errorBean.getError_code() == 32230){
                    ToastUtils.showToast(ChangePhoneActivity.this, "今日短信次数发送超限，请明日再试");
                }else{
                    ToastUtils.showToast(ChangePhoneActivity.this, errorBean.getMessage());
                }
            }

            @Override
            public void onSuccess(int code, NoBodyEntity noBodyEntity) {
                countDownTimer.start();
                ToastUtils.showToast(ChangePhoneActivity.this, "验证码发送成功");
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    /**
     * 绑定手机
     */
    private void bindPhone() {
        // Sends the three values captured in the submit tap. On success it shows a toast and
        // finish() closes the screen; on error the user stays and can retry.
        bindPresenter.bindPhone(accountPassword, phoneNumber, verifyCode, new ApiCallback<NoBodyEntity>() {
            @Override
            public void onError(int errorCode, ErrorBean errorBean) {
                ToastUtils.showToast(ChangePhoneActivity.this, errorBean.getMessage());
            }

            @Override
            public void onSuccess(int code, NoBodyEntity noBodyEntity) {
                ToastUtils.showToast(ChangePhoneActivity.this, "手机号绑定成功");
                finish();
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    /**
     * 验证码获取倒计时
     */
    class ChangePhoneCodeTimer extends CountDownTimer{

        public ChangePhoneCodeTimer(long millisInFuture, long countDownInterval) {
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
            // Each tick redraws the gray style and blocks taps; onFinish restores the blue style
            // and makes the text clickable again.
            sendCodeText.setTextColor(getResources().getColor(R.color.colorc1c1));
            sendCodeText.setBackgroundResource(R.drawable.shape_stroke_gray);
            sendCodeText.setClickable(false);
            // Shows whole seconds by integer division; for example, 45300 ms left gives "45s后重发".
            sendCodeText.setText(millisUntilFinished / 1000 + "s后重发");
        }
    }
}
