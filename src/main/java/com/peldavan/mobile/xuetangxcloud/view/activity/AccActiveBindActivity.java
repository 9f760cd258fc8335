/*
 * Activates an account from a form holding a name, an email and a password typed twice, then logs
 * in with the stored login number and the new password. A click on the activate button checks the
 * fields in order and calls activeAccount. Its success leads to loginAfterActive. If the returned
 * user has a secure email, that method saves the user, shows a dialog leading home and subscribes
 * the push channel. Otherwise it opens the email-binding screen with the password. The login
 * number and push channel id come from preferences and the user id from the launching intent, all
 * read once in onCreate.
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
import com.peldavan.mobile.xuetangxcloud.model.bean.ErrorBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.NoBodyEntity;
import com.peldavan.mobile.xuetangxcloud.model.bean.login.UserBean;
import com.peldavan.mobile.xuetangxcloud.presenter.RegisterPresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.CallbackListener;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.DefaultCallbackListener;
import com.peldavan.mobile.xuetangxcloud.presenter.login.LoginPresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.push.ChannelSubscribePresenter;
import com.peldavan.mobile.xuetangxcloud.util.ActivityUtils;
import com.peldavan.mobile.xuetangxcloud.util.NetworkUtils;
import com.peldavan.mobile.xuetangxcloud.util.SPUserUtils;
import com.peldavan.mobile.xuetangxcloud.util.UserSession;
import com.peldavan.mobile.xuetangxcloud.view.BaseActivity;
import com.peldavan.mobile.xuetangxcloud.view.widget.dialog.ConfirmDialog;
import com.peldavan.net.engine.VideoApiEngine;

import config.bean.Config;

import de.greenrobot.event.EventBus;

import log.loghandler.Log;

import gallanix.utils.PreferenceUtils;

/**
 * 填写个人信息激活
 */
public class AccActiveBindActivity extends BaseActivity implements View.OnClickListener {

    private ImageView titleLeftIcon;
    private TextView titleText;
    private EditText nameInput;
    private EditText emailInput;
    private EditText passwordInput;
    private EditText passwordConfirmInput;
    private ImageView passwordEyeIcon;
    private ImageView passwordDeleteIcon;
    private ImageView confirmEyeIcon;
    private ImageView confirmDeleteIcon;
    private Button activeButton;
    /**
     * Created once in initViews and reused by showConfirmDialog, which only sets a new listener
     * and texts on each call.
     */
    ConfirmDialog confirmDialog;

    private RegisterPresenter accountActivePresenter;
    private LoginPresenter loginPresenter;
    private ChannelSubscribePresenter pushPresenter;
    private String deviceId;

    /**
     * Sent with every push channel subscription as the client type.
     */
    private String clientType = "android";
    private String pushChannelId = ""; // 推送通道id
    /**
     * Read from preferences in readArguments and empty when nothing is stored. It is used with the
     * new password for the login after activation.
     */
    private String loginNumber; // 用户登录所用账号
    private String accountName = ""; // 要设置的用户名
    private String email = ""; // 要设置的个人邮箱
    /**
     * Holds the first password field as of the last activate click. loginAfterActive reuses it for
     * the login and passes it on to the email-binding screen.
     */
    private String password = ""; // 要设置的登录密码
    private String passwordConfirm = ""; // 确认的登录密码
    /**
     * Taken from the intent extra user_id and null if the intent lacks it. It is sent as is to the
     * register call.
     */
    private String userId = ""; // 用户id
    /**
     * Both flags start false, so the first tap on an eye icon reveals its field.
     */
    private boolean passwordVisible = false;
    private boolean confirmPasswordVisible = false;

    /**
     * Does nothing when the dialog is null or already on screen, so a second request while it
     * shows neither replaces the listener nor shows it again.
     */
    private void showConfirmDialog(ConfirmDialog.ConfirmListener confirmListener) {
        if (confirmDialog != null && !confirmDialog.isShowing()) {
            confirmDialog.setListener(confirmListener);
            confirmDialog.setTitle(getString(R.string.tv_acctive_send_email));
            confirmDialog.setContent(getString(R.string.text_ok));
            confirmDialog.setCancelText(getString(R.string.text_cancel));
            confirmDialog.show();
        }
    }

    /**
     * Only a successful register continues to the login. Any error ends the flow with a message
     * and leaves the form filled for another try.
     */
    private void activeAccount(String name, String email, String pwd, String id) {
        accountActivePresenter.register(name, email, pwd, id,
                new DefaultCallbackListener<NoBodyEntity>() {
            @Override
            public void onError(int responseCode, ErrorBean error) {
                // For these three error codes the server's own message is shown. Any other code
                // shows the generic activation failure text.
                if ((error.getError_code() == 32300) || (error.getError_code() == 32700) ||
                        (error.getError_code() == 32100)) {
                    NetworkUtils.showMessage(AccActiveBindActivity.this, error.getMessage());
                } else {
                    NetworkUtils.showMessage(AccActiveBindActivity.this,
                            getString(R.string.text_account_active_fail));
                }
            }

            @Override
            public void onSuccess(int responseCode, NoBodyEntity bean) {
                // The login runs only after activation succeeded, because it uses the password
                // just set.
                loginAfterActive();
            }

            @Override
            public void onComplete(String message) {

            }
        });
    }

    /**
     * 激活成功后登录，已有安全邮箱则弹窗提示，否则跳转设置安全邮箱页面
     */
    private void loginAfterActive() {
        // The device id is read at login time rather than in onCreate.
        deviceId = UserSession.getDeviceId();
        loginPresenter.login(loginNumber, password, deviceId,
                new DefaultCallbackListener<UserBean>() {
            @Override
            public void onError(int responseCode, ErrorBean error) {
                Log.e("TAG", "responseCode==" + responseCode);
                // A failed login is shown with the activation failure text, the same as a failed
                // activation.
                NetworkUtils.showMessage(AccActiveBindActivity.this,
                        getString(R.string.text_account_active_fail));
            }

            @Override
            public void onSuccess(int responseCode, UserBean bean) {
                // A null user is ignored: no dialog and no navigation.
                if (bean != null) {
                    if (!TextUtils.isEmpty(bean.getSecure_email())) {
                        // Saving the user, setting the API host and config domain from the
                        // session, and posting the user all happen before the dialog appears, so
                        // they do not wait for the user to confirm.
                        SPUserUtils spUserUtils = new SPUserUtils(AccActiveBindActivity.this);
                        spUserUtils.saveUserInfo(bean);
                        VideoApiEngine.getInstance().setBaseHost(UserSession.getDomain());
                        Config.setDomin(UserSession.getDomain());
                        // Sticky, so subscribers that register later still receive this user.
                        EventBus.getDefault().postSticky(bean);
                        showGoHomeDialog();
                        // Runs right after the dialog is shown, without waiting for the user's
                        // choice.
                        bindPushChannel(bean.getUid());
                    } else {
                        // 没有安全邮箱，跳转到设置安全邮箱页面
                        ActivityUtils.startBindEmailActivity(AccActiveBindActivity.this, password);
                    }
                }
            }

            @Override
            public void onComplete(String message) {

            }
        });
    }

    /**
     * 弹窗提示，点确定跳转主页
     */
    private void showGoHomeDialog() {
        // Cancel only closes the dialog. Only confirm opens the home screen and finishes this one,
        // so back from home does not return here.
        showConfirmDialog(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onShown() {
                // do noting
            }

            @Override
            public void onCancel() {
                // do noting
            }

            @Override
            public void onConfirm() {
                ActivityUtils.startHomeActivity(AccActiveBindActivity.this);
                AccActiveBindActivity.this.finish();
            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // initViews must run before bindClickListeners because the listeners are attached to the
        // views it looks up. The value returned by getStatus is not used.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acc_active_bind);
        initViews();
        readArguments();
        bindClickListeners();
        getStatus();
    }

    public void initViews() {
        titleLeftIcon = (ImageView) findViewById(R.id.iv_title_left);
        titleLeftIcon.setVisibility(View.VISIBLE);
        titleText = (TextView) findViewById(R.id.tv_actionbar_title);
        titleText.setText(getResources().getString(R.string.tv_account_active));
        nameInput = (EditText) findViewById(R.id.text_name);
        emailInput = (EditText) findViewById(R.id.text_email);
        passwordInput = (EditText) findViewById(R.id.et_password);
        passwordConfirmInput = (EditText) findViewById(R.id.et_password_confirm);
        passwordEyeIcon = (ImageView) findViewById(R.id.img_pwd_eye);
        passwordDeleteIcon = (ImageView) findViewById(R.id.img_pwd_delete);
        confirmEyeIcon = (ImageView) findViewById(R.id.img_pwd_eye_confirm);
        confirmDeleteIcon = (ImageView) findViewById(R.id.img_pwd_delete_confirm);
        activeButton = (Button) findViewById(R.id.btn_active);

        // Presenters and the dialog are created here, so they exist before any click can reach
        // activeAccount or showConfirmDialog.
        accountActivePresenter = new RegisterPresenter();
        loginPresenter = new LoginPresenter();
        pushPresenter = new ChannelSubscribePresenter(this);
        confirmDialog = new ConfirmDialog(this, R.style.DefaultDialog, false);
    }

    /**
     * 将用户id与推送通道绑定
     * @param uid 用户id
     */
    public void bindPushChannel(String uid) {
        // The channel id is empty if none was stored. Every result of the subscription is ignored,
        // so its failure does not affect the login that already succeeded.
        pushPresenter.subscribeChannel(pushChannelId, clientType, uid, new CallbackListener<Object>() {
            @Override
            public void onSuccess(String message, Object data) {
                // do noting
            }

            @Override
            public void onError(String message, Throwable error) {
                // do noting
            }

            @Override
            public void onComplete(String message) {
                // do noting
            }
        });
    }

    public void readArguments() {
        loginNumber = PreferenceUtils.getPrefString(this,
                "login_number", "");
        userId = getIntent().getStringExtra("user_id");
        pushChannelId = PreferenceUtils.getPrefString(this, ContantUtils.PUSH_CHANNEL_ID, "");
    }

    public void bindClickListeners() {
        activeButton.setOnClickListener(this);
        titleLeftIcon.setOnClickListener(this);
        passwordDeleteIcon.setOnClickListener(this);
        confirmDeleteIcon.setOnClickListener(this);
        passwordEyeIcon.setOnClickListener(this);
        confirmEyeIcon.setOnClickListener(this);
    }

    /**
     * Returns the constant 0.
     */
    public int getStatus() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_active:
                // All four fields are copied into members first, so loginAfterActive later sees
                // the password from this click.
                accountName = nameInput.getText().toString();
                email = emailInput.getText().toString();
                password = passwordInput.getText().toString();
                passwordConfirm = passwordConfirmInput.getText().toString();
                // Checks run in the order name, email, both passwords present, passwords equal.
                // Only the first failing check shows its message.
                if (!TextUtils.isEmpty(accountName)) {
                    if (!TextUtils.isEmpty(email)) {
                        // A password made only of spaces counts as empty. Example: "  " trims to
                        // "" and shows the enter-password message.
                        if (!TextUtils.isEmpty(password.trim()) && !TextUtils.isEmpty(passwordConfirm.trim())) {
                            // The comparison uses trimmed values, so "abc " and "abc" match, while
                            // the untrimmed password is the one sent to register.
                            if (password.trim().equals(passwordConfirm.trim())) {
                                activeAccount(accountName, email, password, userId);
                            } else {
                                NetworkUtils.showMessage(this,
                                        getString(R.string.et_equal_password));
                            }
                        } else {
                            NetworkUtils.showMessage(this,
                                    getString(R.string.et_input_new_password));
                        }
                    } else {
                        NetworkUtils.showMessage(this,
                                "请输入您的常用邮箱地址");
                    }
                } else {
                    NetworkUtils.showMessage(this,
                            getString(R.string.et_input_name));
                }

                break;
            case R.id.img_pwd_eye:
                // The flag holds the current state. Hidden pairs the gray eye with the password
                // mask, and visible pairs the plain eye with text in the clear.
                if (passwordVisible) {
                    passwordVisible = false;
                    passwordEyeIcon.setImageResource(R.mipmap.ic_eye_gray);
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    passwordVisible = true;
                    passwordEyeIcon.setImageResource(R.mipmap.ic_eye);
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
            case R.id.img_pwd_delete:
                 // Clearing the text leaves the visibility state unchanged.
                 passwordInput.setText("");
                break;
            case R.id.img_pwd_eye_confirm:
                // Same toggle as above for the confirmation field, with its own flag and icon.
                if (confirmPasswordVisible) {
                    confirmPasswordVisible = false;
                    confirmEyeIcon.setImageResource(R.mipmap.ic_eye_gray);
                    passwordConfirmInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    confirmPasswordVisible = true;
                    confirmEyeIcon.setImageResource(R.mipmap.ic_eye);
                    passwordConfirmInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
            case R.id.img_pwd_delete_confirm:
                passwordConfirmInput.setText("");
                break;
            case R.id.iv_title_left:
                finish();
                break;
            default:
                break;
        }
    }

}
