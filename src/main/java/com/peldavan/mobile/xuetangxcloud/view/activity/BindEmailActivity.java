/*
 * Binds a secure email to an account after a login whose user had none. The confirm button runs
 * validateInput, which checks the email and that the typed password equals the password passed in
 * the intent. loginAndBind then logs in with the stored login number and that password, stores the
 * access token and calls bindEmail. Only after the bind succeeds and the user confirms the dialog
 * does the screen save the user, set the API host, open home and subscribe the push channel.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.API.ContantUtils;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.application.BaseApplication;
import com.peldavan.mobile.xuetangxcloud.model.bean.ErrorBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.NoBodyEntity;
import com.peldavan.mobile.xuetangxcloud.model.bean.login.UserBean;
import com.peldavan.mobile.xuetangxcloud.presenter.BindEmailPresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.CallbackListener;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.DefaultCallback;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.DefaultCallbackListener;
import com.peldavan.mobile.xuetangxcloud.presenter.login.LoginPresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.push.ChannelSubscribePresenter;
import com.peldavan.mobile.xuetangxcloud.util.ActivityUtils;
import com.peldavan.mobile.xuetangxcloud.util.NetworkUtils;
import com.peldavan.mobile.xuetangxcloud.util.SPUserUtils;
import com.peldavan.mobile.xuetangxcloud.util.UserSession;
import com.peldavan.mobile.xuetangxcloud.util.Utils;
import com.peldavan.mobile.xuetangxcloud.view.BaseActivity;
import com.peldavan.mobile.xuetangxcloud.view.widget.dialog.ConfirmDialog;
import com.peldavan.net.engine.VideoApiEngine;

import config.bean.Config;

import gallanix.utils.PreferenceUtils;

/**
 * 设置安全邮箱，设置成功后跳转主页
 */
public class BindEmailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView titleLeftIcon;
    private TextView titleText;
    private Button confirmButton;
    private EditText emailInput;
    private EditText passwordConfirmInput;
    private ImageView passwordEyeIcon;
    private ImageView passwordDeleteIcon;
    /**
     * Created in loginAndBind rather than initViews, so it is null until a login starts, and
     * showConfirmDialog does nothing while it is null.
     */
    ConfirmDialog confirmDialog;

    private BindEmailPresenter bindEmailPresenter;
    private LoginPresenter loginPresenter;
    private ChannelSubscribePresenter pushPresenter;

    /**
     * email and confirmPassword are set in validateInput and read later by bindEmail.
     */
    private String email;
    private String confirmPassword;
    private boolean passwordVisible = false;
    private String deviceId;

    private String clientType = "android";
    private String pushChannelId; // 推送通道id
    private String loginNumber; // 登录账号
    /**
     * Comes from the intent extra password. The typed password is compared against it, and it is
     * the password used for the login.
     */
    private String loginPassword; // 登录密码

    /**
     * Skips when the dialog is null or already showing. Otherwise it sets the listener and
     * rewrites all texts before showing.
     */
    private void showConfirmDialog(ConfirmDialog.ConfirmListener confirmListener) {
        if (confirmDialog != null && !confirmDialog.isShowing()) {
            confirmDialog.setListener(confirmListener);
            confirmDialog.setTitle(getString(R.string.tv_send_verify_email));
            confirmDialog.setContent(getString(R.string.text_ok));
            confirmDialog.setCancelText(getString(R.string.text_cancel));
            confirmDialog.show();
        }
    }

    /**
     *  验证输入的安全邮箱及用户登录密码
     *  校验通过后登录并绑定安全邮箱
     */
    private void validateInput() {
        // Checks run in the order empty email, email format via Utils.isEmail, empty password,
        // match. Example: a typed " pw1 " with login password "pw1" passes because both sides are
        // trimmed.
        email = emailInput.getText().toString();
        confirmPassword = passwordConfirmInput.getText().toString();
        if (!TextUtils.isEmpty(email)) {
            if (Utils.isEmail(email)) {
                if (!TextUtils.isEmpty(confirmPassword)) {
                    if (confirmPassword.trim().equals(loginPassword.trim())) {
                        loginAndBind();
                    } else {
                        NetworkUtils.showMessage(this,
                                getString(R.string.tv_error_pwd));
                    }
                } else {
                    NetworkUtils.showMessage(this,
                            getString(R.string.tv_input_login_pwd));
                }
            } else {
                NetworkUtils.showMessage(this,
                        getString(R.string.tv_input_correct_email));
            }
        } else {
            NetworkUtils.showMessage(this,
                    getString(R.string.tv_input_safe_email));
        }
    }

    private void loginAndBind() {
        // The login number is read at click time and is empty when nothing is stored.
        loginNumber = PreferenceUtils.getPrefString(this,
                "login_number", "");
        deviceId = UserSession.getDeviceId();
        UserSession.initSession(this);
        // Every attempt creates a new dialog in place of the old one, so the later
        // showConfirmDialog starts from a dialog that is not showing.
        confirmDialog = new ConfirmDialog(this, R.style.DefaultDialog, false);

        loginPresenter.login(loginNumber, loginPassword, deviceId,
                new DefaultCallback<UserBean>() {
            @Override
            public void onSuccess(int responseCode, UserBean user) {
                // The token is stored on the application before bindEmail sends its request.
                BaseApplication.setAccessToken(user.getAccess_token());
                bindEmail(user);
            }

            @Override
            public void onError(int responseCode, ErrorBean error) {
                // Falls back to the error description when the message is empty.
                NetworkUtils.showMessage(BindEmailActivity.this,
                        !TextUtils.isEmpty(error.getMessage()) ? error.getMessage() : error.getError_description());
            }

            @Override
            public void onComplete(String message) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_email);
        initViews();
        readArguments();
        bindClickListeners();
        getStatus();
    }

    public void initViews() {
        titleLeftIcon = (ImageView) findViewById(R.id.iv_title_left);
        titleLeftIcon.setVisibility(View.VISIBLE);
        titleText = (TextView) findViewById(R.id.tv_actionbar_title);
        titleText.setText(getResources().getString(R.string.tv_set_safe_email));
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        passwordConfirmInput = (EditText) findViewById(R.id.et_password_confirm);
        emailInput = (EditText) findViewById(R.id.text_email);
        passwordEyeIcon = (ImageView) findViewById(R.id.img_pwd_eye);
        passwordDeleteIcon = (ImageView) findViewById(R.id.img_pwd_delete);

        bindEmailPresenter = new BindEmailPresenter();
        loginPresenter = new LoginPresenter();
        pushPresenter = new ChannelSubscribePresenter(this);
    }

    /**
     * 已经登录之后的绑定安全邮箱操作
     * @param user 用户信息
     */
    public void bindEmail(final UserBean user) {
        // Sends the typed password, already matched against the login password, together with the
        // email.
        bindEmailPresenter.bindEmail(email, confirmPassword, new DefaultCallbackListener<NoBodyEntity>() {
            @Override
            public void onError(int responseCode, ErrorBean error) {
                // On failure only the server message is shown, and the logged-in user is not
                // saved.
                NetworkUtils.showMessage(BindEmailActivity.this, error.getMessage());
            }

            @Override
            public void onSuccess(int responseCode, NoBodyEntity bean) {
                showConfirmDialog(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onShown() {
                        // do nothing
                    }

                    @Override
                    public void onCancel() {
                        // do nothing
                    }

                    @Override
                    public void onConfirm() {
                        // Saving the user and setting host and domain wait for confirm. Cancel
                        // leaves nothing saved and this screen open.
                        SPUserUtils spUserUtils = new SPUserUtils(BindEmailActivity.this);
                        spUserUtils.saveUserInfo(user);
                        VideoApiEngine.getInstance().setBaseHost(UserSession.getDomain());
                        Config.setDomin(UserSession.getDomain());
                        ActivityUtils.startHomeActivity(BindEmailActivity.this);
                        BindEmailActivity.this.finish();
                        // Called after finish, which only schedules the close, so the subscription
                        // request is still sent.
                        bindPushChannel(user.getUid());
                    }

                });
            }

            @Override
            public void onComplete(String message) {

            }
        });
    }

    /**
     * 将用户id与推送通道绑定
     * @param uid 用户id
     */
    public void bindPushChannel(String uid) {
        // The results of the subscription are ignored.
        pushPresenter.subscribeChannel(pushChannelId, clientType, uid, new CallbackListener<Object>() {
            @Override
            public void onSuccess(String message, Object data) {
                // do nothing
            }

            @Override
            public void onError(String message, Throwable error) {
                // do nothing
            }

            @Override
            public void onComplete(String message) {
                // do nothing
            }
        });
    }

    public void readArguments() {
        // A missing channel id becomes an empty string. A missing password extra leaves
        // loginPassword null.
        pushChannelId = PreferenceUtils.getPrefString(this, ContantUtils.PUSH_CHANNEL_ID, "");
        loginPassword = getIntent().getStringExtra("password");
    }

    public void bindClickListeners() {
        titleLeftIcon.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        passwordEyeIcon.setOnClickListener(this);
        passwordDeleteIcon.setOnClickListener(this);
    }

    public int getStatus() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        // Here the eye and delete icons act only on the password field. The confirm button goes
        // through validateInput.
        switch (v.getId()) {
            case R.id.img_pwd_eye:
                if (passwordVisible) {
                    passwordVisible = false;
                    passwordEyeIcon.setImageResource(R.mipmap.ic_eye_gray);
                    passwordConfirmInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    passwordVisible = true;
                    passwordEyeIcon.setImageResource(R.mipmap.ic_eye);
                    passwordConfirmInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
            case R.id.img_pwd_delete:
                passwordConfirmInput.setText("");
                break;
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.btn_confirm:
                validateInput();
                break;
            default:
                break;
        }
    }

}
