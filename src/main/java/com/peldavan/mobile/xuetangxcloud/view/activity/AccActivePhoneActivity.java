/*
 * Screen that activates a registered account by phone and then logs the user in. initData reads
 * the secure_mobile extra. If it is empty, bindFlag becomes "0" and an SMS code row is shown, with
 * a send button that starts a 60-second resend countdown. Otherwise bindFlag becomes "1", and the
 * number is prefilled and locked. Tapping activate reads all fields, validates them according to
 * bindFlag, then calls activate. On success it logs in with the stored login number and the typed
 * password. That login saves the user, sets the API domain, posts a sticky event, opens the home
 * screen, finishes this screen and subscribes the push channel.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.API.ContantUtils;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.ErrorBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.NoBodyEntity;
import com.peldavan.mobile.xuetangxcloud.model.bean.login.UserBean;
import com.peldavan.mobile.xuetangxcloud.presenter.AccountActivePresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.login.LoginPresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.SmsCodePresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.push.PushPresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.ApiCallback;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.PushCallback;
import com.peldavan.mobile.xuetangxcloud.util.ActivityUtils;
import com.peldavan.mobile.xuetangxcloud.util.UserSession;
import com.peldavan.mobile.xuetangxcloud.util.SPUserUtils;
import com.peldavan.mobile.xuetangxcloud.util.ToastUtils;
import com.peldavan.mobile.xuetangxcloud.view.BaseActivity;
import com.peldavan.mobile.xuetangxcloud.view.widget.dialog.LoadingDialog;
import com.peldavan.net.engine.VideoApiEngine;

import config.bean.Config;

import de.greenrobot.event.EventBus;

import gallanix.utils.PreferenceUtils;

/**
 * 注册手机号激活
 */

public class AccActivePhoneActivity extends BaseActivity implements View.OnClickListener{


    private ImageView titleLeftIcon;//通用返回按钮
    private TextView titleText;//标题
    private TextView phoneActiveText;//邮件方式激活
    private EditText nameEdit;//用户名
    private EditText phoneEdit;//手机号
    private EditText passwordEdit;//新密码
    private EditText confirmPasswordEdit;//再次输入
    private EditText codeEdit;//验证码
    private ImageView passwordEyeIcon;//新密码明文符号按钮
    private ImageView phoneDeleteIcon;//手机号删除按钮
    private ImageView passwordDeleteIcon;//新密码删除按钮
    private ImageView confirmEyeIcon;//再次输入密码明文符号按钮
    private ImageView confirmDeleteIcon;//再次输入密码删除按钮
    private TextView resendText;//重发验证码按钮
    private TextView sendTimeText;
    private Button activeButton;//激活按钮
    private RelativeLayout identifyLayout;//验证码布局


    /**
     * Passed as the client type when subscribing the push channel.
     */
    private String clientType = "android";
    /**
     * channel_id
     */
    private String pushChannelId = "";

    LoadingDialog loadingDialog;//加载进度框
    /**
     * This field and the four below are refilled from the edit texts on each activate tap before
     * validation.
     */
    private String userName = "";//用户名
    private String phoneNumber = "";//手机号
    private String identifyCode = "";//验证码
    private String password = "";//新密码
    private String confirmPassword = "";//再次输入密码

    /**
     * Read from the "login_number" preference and used as the login account after activation; the
     * typed user name is not used for login.
     */
    private String loginNumber;//登录账号
    /**
     * getStringExtra returns null when the extra is absent, replacing this empty default, and the
     * same applies to the two fields below.
     */
    private String userId = "";//用户id
    private String secureMobile = "";//手机号
    private String secureEmail = "";//邮箱

    private SmsCodePresenter smsCodePresenter;//获取验证码Presenter
    private AccountActivePresenter activePresenter;//账号激活Presenter
    private LoginPresenter loginPresenter;//登录Presenter
    private PushPresenter pushPresenter;//推送Presenter
    /**
     * Created in initViews with a 60 s length and 1 s ticks; started only after a code is sent
     * successfully.
     */
    private ResendCountDownTimer resendTimer;//重新获取验证码定时器

    private String deviceId;//设备id
    /**
     * Each flag flips on each tap of its eye icon and chooses whether the field is masked.
     */
    private boolean passwordVisible = false;//密码是否可见
    private boolean confirmPasswordVisible = false;//密码是否可见

    /**
     * 1：已有安全手机号，无需验证码
     * 0：无安全手机号，需填写验证码
     */
    private String bindFlag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initData, because initData changes identifyLayout,
        // phoneDeleteIcon and phoneEdit. bindListeners must also follow initViews, or the
        // listeners would be set on null views. The layout is set directly here, and the 0
        // returned by getLayoutId is ignored.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acc_active_phone);
        initViews();
        initData();
        bindListeners();
        getLayoutId();
    }

    @Override
    public void initViews() {
        titleLeftIcon = (ImageView) findViewById(R.id.iv_title_left);
        titleLeftIcon.setVisibility(View.VISIBLE);
        titleText = (TextView) findViewById(R.id.tv_actionbar_title);
        titleText.setText(getResources().getString(R.string.tv_account_active));
        phoneActiveText = (TextView) findViewById(R.id.tv_phone_active);
        nameEdit  = (EditText)findViewById(R.id.text_name);
        phoneEdit  = (EditText)findViewById(R.id.text_phone);
        passwordEdit = (EditText)findViewById(R.id.et_password);
        confirmPasswordEdit = (EditText)findViewById(R.id.et_password_confirm);
        codeEdit = (EditText)findViewById(R.id.text_identify);
        passwordEyeIcon = (ImageView)findViewById(R.id.img_pwd_eye);
        phoneDeleteIcon = (ImageView)findViewById(R.id.img_phone_delete);
        passwordDeleteIcon = (ImageView)findViewById(R.id.img_pwd_delete);
        confirmEyeIcon = (ImageView)findViewById(R.id.img_pwd_eye_confirm);
        confirmDeleteIcon = (ImageView)findViewById(R.id.img_pwd_delete_confirm);
        resendText = (TextView)findViewById(R.id.ic_identify_change);
        sendTimeText = (TextView)findViewById(R.id.tv_send_time);
        activeButton = (Button)findViewById(R.id.btn_active);
        identifyLayout = (RelativeLayout)findViewById(R.id.layout_identify);

        // Presenters and the timer are built here, so every later click and callback depends on
        // initViews having run.
        smsCodePresenter = new SmsCodePresenter();
        activePresenter = new AccountActivePresenter();
        loginPresenter = new LoginPresenter();
        pushPresenter = new PushPresenter(this);
        loadingDialog = LoadingDialog.showLoadingWithMessage(this, null, false);
        // 60000 ms total with 1000 ms ticks gives roughly one onTick per second, with the label
        // counting down from 59 or 60.
        resendTimer =  new ResendCountDownTimer(60000, 1000);
    }

    /**
     * 激活登录后绑定推送通道
     *
     * @param userId 用户id
     */
    public void bindPushChannel(String userId) {
        // All three callbacks are empty, so the subscription's outcome is neither shown nor
        // retried. It is called after finish(), and the presenter still holds this activity.
        pushPresenter.subscribeChannel(pushChannelId, clientType, userId,
                new PushCallback<Object>() {
                    @Override
                    public void onSuccess(String message, Object response) {
                    }

                    @Override
                    public void onFailure(String message) {

                    }

                    @Override
                    public void onError(String message, Throwable e) {

                    }
                });
    }

    @Override
    public void initData() {
        loginNumber = PreferenceUtils.getPrefString(this, "login_number", "");
        userId =getIntent().getStringExtra("user_id");
        secureMobile = getIntent().getStringExtra("secure_mobile");
        secureEmail = getIntent().getStringExtra("intent_secure_email");
        pushChannelId = PreferenceUtils.getPrefString(AccActivePhoneActivity.this,
                ContantUtils.PUSH_CHANNEL_ID, "");

        // TextUtils.isEmpty treats both null and "" as empty, so a missing extra also selects the
        // code-entry mode.
        if (TextUtils.isEmpty(secureMobile)){
            bindFlag = "0";
            identifyLayout.setVisibility(View.VISIBLE);
            phoneDeleteIcon.setVisibility(View.VISIBLE);
            phoneEdit.setFocusable(true);
        }else{
            bindFlag = "1";
            identifyLayout.setVisibility(View.GONE);
            phoneDeleteIcon.setVisibility(View.GONE);
            phoneEdit.setText(secureMobile);
            // Making the prefilled number non-focusable stops it from being edited, and its delete
            // icon is hidden as well.
            phoneEdit.setFocusable(false);
        }

    }

    @Override
    public void bindListeners() {
        activeButton.setOnClickListener(this);
        titleLeftIcon.setOnClickListener(this);
        phoneDeleteIcon.setOnClickListener(this);
        passwordDeleteIcon.setOnClickListener(this);
        confirmDeleteIcon.setOnClickListener(this);
        passwordEyeIcon.setOnClickListener(this);
        confirmEyeIcon.setOnClickListener(this);
        phoneActiveText.setOnClickListener(this);
        resendText.setOnClickListener(this);
        sendTimeText.setOnClickListener(this);
    }

    /**
     * 验证字段填写（无需验证码）
     */
    public void checkFieldsWithoutCode() {
        if (!TextUtils.isEmpty(userName)) {
            if (!TextUtils.isEmpty(phoneNumber)) {
                if (!TextUtils.isEmpty(password.trim()) && !TextUtils.isEmpty(confirmPassword.trim())) {
                    if (password.trim().equals(confirmPassword.trim())){
                        activateAccount();
                    }else{
                        ToastUtils.show(this, getString(R.string.et_equal_password));
                    }

                } else {
                    ToastUtils.show(this, getString(R.string.et_input_new_password));
                }
            } else {
                ToastUtils.show(this, "请填写您的手机号码");
            }
        } else {
            ToastUtils.show(this, getString(R.string.et_input_name));
        }
    }

    /**
     * 验证字段填写（含验证码）
     */
    public void checkFieldsWithCode() {
        if (!TextUtils.isEmpty(userName)) {
            if (!TextUtils.isEmpty(phoneNumber)) {
                if (!TextUtils.isEmpty(password.trim()) && !TextUtils.isEmpty(confirmPassword.trim())) {
                    if (password.trim().equals(confirmPassword.trim())){
                        if (!TextUtils.isEmpty(identifyCode)){
                            activateAccount();
                        }else{
                            ToastUtils.show(this, "请输入验证码");
                        }

                    }else{
                        ToastUtils.show(this, getString(R.string.et_equal_password));
                    }

                } else {
                    ToastUtils.show(this, getString(R.string.et_input_new_password));
                }
            } else {
                ToastUtils.show(this, "请填写您的手机号码");
            }
        } else {
            ToastUtils.show(this, getString(R.string.et_input_name));
        }
    }

    @Override
    public int getLayoutId() {
        // The layout is set in onCreate, so this value is unused there.
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_pwd_delete://新密码删除
                passwordEdit.setText("");
                break;
            case R.id.img_pwd_eye://新密码明文符号按钮
                // PasswordTransformationMethod masks the text and HideReturnsTransformationMethod
                // shows it plainly. The icon swaps between gray and normal to match the state.
                if(passwordVisible){
                    passwordVisible = false;
                    passwordEyeIcon.setImageResource(R.mipmap.ic_eye_gray);
                    passwordEdit.setTransformationMethod(
                            PasswordTransformationMethod.getInstance());
                }else{
                    passwordVisible = true;
                    passwordEyeIcon.setImageResource(R.mipmap.ic_eye);
                    passwordEdit.setTransformationMethod(
                            HideReturnsTransformationMethod.getInstance());
                }
                break;
            case R.id.img_pwd_delete_confirm://再次输入密码删除
                confirmPasswordEdit.setText("");
                break;
            case R.id.img_pwd_eye_confirm://再次输入密码明文符号按钮
                if(confirmPasswordVisible){
                    confirmPasswordVisible = false;
                    confirmEyeIcon.setImageResource(R.mipmap.ic_eye_gray);
                    confirmPasswordEdit.setTransformationMethod(
                            PasswordTransformationMethod.getInstance());
                }else{
                    confirmPasswordVisible = true;
                    confirmEyeIcon.setImageResource(R.mipmap.ic_eye);
                    confirmPasswordEdit.setTransformationMethod(
                            HideReturnsTransformationMethod.getInstance());
                }
                break;
            case R.id.btn_active://激活按钮
                // The phone is read untrimmed here, unlike on the send-code path. The code is read
                // even in bindFlag "1" mode, where its row is hidden, and is still passed to
                // activate.
                userName = nameEdit.getText().toString();
                phoneNumber = phoneEdit.getText().toString();
                password = passwordEdit.getText().toString();
                confirmPassword = confirmPasswordEdit.getText().toString();
                identifyCode = codeEdit.getText().toString();
                if ("1".equals(bindFlag)){
                    checkFieldsWithoutCode();
                }else if ("0".equals(bindFlag)){
                    checkFieldsWithCode();
                }


                break;
            case R.id.tv_phone_active://使用邮箱激活按钮
                // Passes the same user id, mobile and email to the email activation screen.
                // Finishing means Back will not return here.
                ActivityUtils.startAccActiveBindActivity(AccActivePhoneActivity.this, userId, secureMobile, secureEmail);
                AccActivePhoneActivity.this.finish();
                break;
            case R.id.img_phone_delete://手机号删除按钮
                phoneEdit.setText("");
                break;
            case R.id.ic_identify_change://发送验证码按钮
                // Trimmed so a number of only spaces is rejected before any SMS request.
                phoneNumber = phoneEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(phoneNumber)) {
                    sendSmsCode();
                } else {
                    ToastUtils.show(this, "请填写您的手机号码");
                }
                break;
            case R.id.iv_title_left:
                finish();
                break;
        }
    }

    /**
     * 发送验证码
     */
    private void sendSmsCode(){

        smsCodePresenter.sendSmsCode("1", phoneNumber, new ApiCallback<NoBodyEntity>() {
            @Override
            public void onError(int code, ErrorBean error) {
                // Error code 32230 gets a fixed message saying today's SMS limit is reached; any
                // other code shows the server message. onFailure is empty, so a transport failure
                // gives no feedback and the timer does not start.
                if (error.getError_code() == 32230){
                    ToastUtils.show(AccActivePhoneActivity.this, "今日短信次数发送超限，请明日再试");
                }else {
                    ToastUtils.show(AccActivePhoneActivity.this, error.getMessage());
                }
            }

            @Override
            public void onSuccess(int code, NoBodyEntity response) {
                ToastUtils.show(AccActivePhoneActivity.this, "发送验证码成功");
                // Starting the countdown only on success leaves the resend button clickable after
                // a failed send.
                resendTimer.start();
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    /**
     * 账号激活
     */
    private void activateAccount(){
        activePresenter.activate(userName, confirmPassword, userId,
                phoneNumber, identifyCode, bindFlag, new ApiCallback<NoBodyEntity>() {

            @Override
            public void onError(int code, ErrorBean error) {
                // Each branch shows error.getMessage(), so the listed codes are handled the same
                // as any other code.
                if (error.getError_code()==32300){
                    ToastUtils.show(AccActivePhoneActivity.this, error.getMessage());
                }else if (error.getError_code() == 32700){
                    ToastUtils.show(AccActivePhoneActivity.this, error.getMessage());
                }else if (error.getError_code() == 32100){
                    ToastUtils.show(AccActivePhoneActivity.this, error.getMessage());
                }else {
                    ToastUtils.show(AccActivePhoneActivity.this, error.getMessage());
                }
            }

            @Override
            public void onSuccess(int code, NoBodyEntity response) {
                // Activation alone does not sign in; a second login request follows.
                loginAfterActive();
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    /**
     * 激活成功后登陆
     */
    private void loginAfterActive(){
        deviceId = UserSession.getDeviceId();
        // Logs in with loginNumber and the untrimmed new password, not with the typed user name or
        // confirmPassword.
        loginPresenter.login(loginNumber, password, deviceId, new ApiCallback<UserBean>() {
            @Override
            public void onError(int code, ErrorBean error) {
                ToastUtils.show(AccActivePhoneActivity.this, getString(R.string.text_account_active_fail));
            }

            @Override
            public void onSuccess(int code, UserBean response) {
                // A null response does nothing, leaving the user on this screen with no message.
                if (response!=null){
                    new SPUserUtils(AccActivePhoneActivity.this).saveUserInfo(response);
                    // The domain from UserSession sets both the network engine's base host and
                    // Config. postSticky keeps the UserBean, so subscribers registered after this
                    // call, such as the home screen, still receive it.
                    VideoApiEngine.getInstance().setBaseHost(UserSession.getDomain());
                    Config.setDomin(UserSession.getDomain());
                    EventBus.getDefault().postSticky(response);
                    ActivityUtils.startHomeActivity(AccActivePhoneActivity.this);
                    // bindPushChannel runs after finish(); finishing does not cancel the
                    // subscription call.
                    AccActivePhoneActivity.this.finish();
                    bindPushChannel(response.getUid());
                }
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    /**
     * An inner, non-static class, so it can reach resendText and getResources of this activity.
     */
    class ResendCountDownTimer extends CountDownTimer {

        public ResendCountDownTimer(long millisInFuture,
                                    long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Greys out and disables the resend button on every tick. The label uses integer
            // seconds, so 58999 ms shows "58s后重发".
            resendText.setTextColor(getResources().getColor(R.color.colorc1c1));
            resendText.setBackgroundResource(R.drawable.shape_stroke_gray);
            resendText.setClickable(false);
            resendText.setText((millisUntilFinished / 1000)
                    + "s后重发");
        }

        @Override
        public void onFinish() {
            // Restores the blue style and the "send again" text, and makes the button clickable
            // again for another request.
            resendText.setTextColor(getResources().getColor(R.color.bg_actionbar));
            resendText.setText(getString(R.string.text_send_again));
            resendText.setClickable(true);
            resendText.setBackgroundResource(R.drawable.shape_stroke_blue);
        }

    }

}
