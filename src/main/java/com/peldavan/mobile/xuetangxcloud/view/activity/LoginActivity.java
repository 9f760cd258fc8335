package com.peldavan.mobile.xuetangxcloud.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.API.ContantUtils;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.application.BaseApplication;
import com.peldavan.mobile.xuetangxcloud.model.bean.ErrorBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.login.GetNewOwnerBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.login.UserBean;
import com.peldavan.mobile.xuetangxcloud.model.mvp.VersionUpgradeModel;
import com.peldavan.mobile.xuetangxcloud.presenter.ContextHolder;
import com.peldavan.mobile.xuetangxcloud.presenter.VersionUpgradePresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.CallbackListener;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.DefaultCallbackListener;
import com.peldavan.mobile.xuetangxcloud.presenter.login.LoginPresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.push.ChannelSubscribePresenter;
import com.peldavan.mobile.xuetangxcloud.util.ActivityUtils;
import com.peldavan.mobile.xuetangxcloud.util.NetworkUtils;
import com.peldavan.mobile.xuetangxcloud.util.SPUserUtils;
import com.peldavan.mobile.xuetangxcloud.util.UserSession;
import com.peldavan.mobile.xuetangxcloud.util.Utils;
import com.peldavan.mobile.xuetangxcloud.view.BaseActivity;
import com.peldavan.mobile.xuetangxcloud.view.upgrade.UpgradePresenter;
import com.peldavan.mobile.xuetangxcloud.view.upgrade.UpgradeView;
import com.peldavan.mobile.xuetangxcloud.view.widget.dialog.LoadingDialog;
import com.peldavan.mobile.xuetangxcloud.view.widget.eventbus.EventPageCode;
import com.peldavan.mobile.xuetangxcloud.view.widget.eventbus.TextEvent;

import com.peldavan.net.engine.VideoApiEngine;

import config.bean.Config;

import de.greenrobot.event.EventBus;

import gallanix.utils.PreferenceUtils;

/**
 * 登录页面，如果已经登录则打开主页
 * */
public class LoginActivity extends BaseActivity implements View.OnClickListener, View.OnLayoutChangeListener {
    /**
     * Views looked up in initViews; bindListeners dereferences them, so initViews must run first.
     */
    private RelativeLayout schoolLayout, logoLayout, textContentLayout;
    private EditText accountInput, passwordInput;
    private TextView platformNameText, forgetPassText;
    private Button loginButton;
    private ImageView accountClearIcon, passwordClearIcon, passwordToggleIcon, logoImage;
    private LoginPresenter loginPresenter;
    private String clientType = "android";
    private String pushChannelId = "", deviceId, account, password;
    private ContextHolder ownerPresenter;
    private ChannelSubscribePresenter pushPresenter;
    private boolean passwordVisible = false;//密码可见标志
    private VersionUpgradePresenter versionPresenter;//版本升级Presenter
    private LoadingDialog progressDialog;//加载提示框
    private View loginLayout;
    private int screenHeight = 0;//屏幕高度
    private int keyboardThreshold = 0; //判断软键盘弹出或收起的布局高度变化阈值
    private GetNewOwnerBean platformBean;
    private String platformInfo;

    /**
     * 设置事件监听
     */
    public void bindListeners() {
        //登录按钮事件监听
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                platformInfo  = platformNameText.getText().toString();
                if (TextUtils.isEmpty(platformInfo)){
                    NetworkUtils.showMessage(LoginActivity.this, "请选择平台信息");
                }else{
                    deviceId = UserSession.getDeviceId();
                    account = accountInput.getText().toString();
                    password = passwordInput.getText().toString();
                    // 保存登录账号
                    PreferenceUtils.setPrefString(LoginActivity.this, "login_number", account);
                    // With an empty device id the click only saves the account and does nothing
                    // else; attemptLogin is never reached and no message is shown.
                    if (!TextUtils.isEmpty(deviceId)){
                        // 隐藏虚拟键盘
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(loginButton.getWindowToken(), 0);
                        attemptLogin();
                    }
                }
            }
        });
        schoolLayout.setOnClickListener(this);
        accountClearIcon.setOnClickListener(this);
        passwordClearIcon.setOnClickListener(this);
        passwordToggleIcon.setOnClickListener(this);
        forgetPassText.setOnClickListener(this);
        loginLayout.addOnLayoutChangeListener(this);
    }

    public int getInitFlag() {
        return 0;
    }

    /**
     * 处理登录成功后的逻辑
     * 1. 保存登录信息
     * 2. 更新应用域名
     * 3. 发送粘性事件
     * 4. 跳转到首页
     * 5. 注册推送通道
     */
    private void handleLoginSuccess(UserBean user) {
        // A user without an access token is ignored: nothing is saved, no navigation happens and
        // the push channel is not registered.
        if (TextUtils.isEmpty(user.getAccess_token())) {
            return;
        }
        // 保存用户信息到SharedPreferences
        new SPUserUtils(this).saveUserInfo(user);
        // 更新网络引擎的域名
        VideoApiEngine.getInstance().setBaseHost(UserSession.getDomain());
        // Both the network engine and Config get the same domain so later requests from either
        // path go to the chosen platform.
        Config.setDomin(UserSession.getDomain());
        // 发送粘性事件
        EventBus.getDefault().postSticky(user);
        // 跳转到首页
        ActivityUtils.startHomeActivity(LoginActivity.this);
        finish();
        // 注册推送通道
        String userId = user.getUid();
        // The push registration runs after finish(), with the uid.
        registerPushToken(userId);
    }

    /**
     * 登录验证
     */
    private void attemptLogin() {
        // 验证设备ID和输入是否为空
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            NetworkUtils.showMessage(LoginActivity.this, getResources().getString(R.string.et_input_empty));
            return;
        }
        // The old session is cleared before the request, so a failed login still leaves the user
        // signed out.
        UserSession.clearSession(this);
        // 创建加载提示框
        progressDialog = LoadingDialog.showLoading(LoginActivity.this);
        // 检查网络连接
        if (NetworkUtils.isConnected(LoginActivity.this)) {
            progressDialog.show();
            // 执行登录请求
            loginPresenter.login(account, password, deviceId, new DefaultCallbackListener<UserBean>() {
                @Override
                public void onComplete(String code) {
                    progressDialog.dismiss();
                }
                @Override
                public void onSuccess(int code, UserBean result) {
                    if (result != null) {
                        // 处理需要激活的账户
                        if (code == 202 && result.getAccess_token() == null) {
                            ActivityUtils.startAccActiveBindActivity(LoginActivity.this, result.getUser_id());
                        } else {
                            // 处理登录成功情况
                            if (TextUtils.isEmpty(result.getSecure_email())) {
                                // 跳转到绑定邮箱页面
                                ActivityUtils.startBindEmailActivity(LoginActivity.this, password);
                            } else {
                                // 登录成功，处理登录信息
                                handleLoginSuccess(result);
                            }
                            // On success the dialog is dismissed here and again in onComplete;
                            // dismissing twice is harmless for a dialog.
                            progressDialog.dismiss();
                            // 设置访问令牌
                            BaseApplication.setAccessToken(result.getAccess_token());
                        }
                    }
                }
                @Override
                public void onError(int code, ErrorBean errorBean) {
                    // 显示错误信息
                    NetworkUtils.showMessage(LoginActivity.this,
                            LoginActivity.this.getResources().getString(R.string.tv_error_account));
                    progressDialog.dismiss();
                }
            });
        }
    }


    /**
     * 控件初始化
     */
    public void initViews() {
        loginLayout = findViewById(R.id.lyt_login);
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
        // A layout shrinking or growing by more than a third of the screen counts as the soft
        // keyboard opening or closing; e.g. a 1920 px screen gives a 640 px threshold.
        keyboardThreshold = screenHeight / 3; //阀值设置为屏幕高度的1/3
        forgetPassText = (TextView) findViewById(R.id.tv_forget_pass);
        platformNameText = (TextView) findViewById(R.id.text_login_vpc);
        textContentLayout = (RelativeLayout) findViewById(R.id.rl_text_content);
        logoLayout = (RelativeLayout) findViewById(R.id.layout_logo);
        logoImage = (ImageView) findViewById(R.id.ic_logo);
        schoolLayout = (RelativeLayout) findViewById(R.id.et_school);
        accountInput = (EditText) findViewById(R.id.et_numbercode);
        passwordInput = (EditText) findViewById(R.id.et_password);
        loginButton = (Button) findViewById(R.id.btn_login);
        accountClearIcon = (ImageView) findViewById(R.id.img_login_email_delete);
        passwordClearIcon = (ImageView) findViewById(R.id.img_login_pwd_delete);
        passwordToggleIcon = (ImageView) findViewById(R.id.img_login_pwd_eye);
        loginPresenter = new LoginPresenter();
        ownerPresenter = new ContextHolder(this);
        pushPresenter = new ChannelSubscribePresenter(this);
        // 将密码图标设置为隐藏状态
        passwordToggleIcon.setImageResource(R.mipmap.ic_eye_gray);
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // 设置版本升级相关的Presenter和Model
        UpgradeView upgradeView = new UpgradePresenter<>(this);
        versionPresenter = new VersionUpgradePresenter(upgradeView);
        versionPresenter.setModel(new VersionUpgradeModel());
        upgradeView.setPresenter(versionPresenter);
    }
    /**
     * 用推送通道ID为用户注册推送
     *
     * @param userId 用户uid
     */
    public void registerPushToken(String userId) {
        // All results are ignored, so a failed subscription is silent and not retried.
        pushPresenter.subscribeChannel(pushChannelId, clientType, userId, new CallbackListener<Object>() {
            @Override
            public void onSuccess(String code, Object result) {
            }
            @Override
            public void onError(String code, Throwable throwable) {
            }
            @Override
            public void onComplete(String code) {
            }
        });
    }

    /**
     * 读取推送通道ID和平台信息，已登录时直接进入首页
     */
    public void initPlatformState() {
        //获取推送通道ID
        pushChannelId = PreferenceUtils.getPrefString(this, ContantUtils.PUSH_CHANNEL_ID, "");
        // A platform counts as chosen only when its saved domain is non-empty; otherwise the name
        // field is cleared, which also blocks login and password reset.
        if (!TextUtils.isEmpty(new SPUserUtils(this).getPlatInfo().getDomain())) {
            platformNameText.setText(new SPUserUtils(this).getPlatInfo().getName());
        } else {
            platformNameText.setText("");
        }
        boolean isForbid = PreferenceUtils.getPrefBoolean(this, "is_forbid_plat", false);
        // Auto-entry to the home screen needs a saved platform domain, the platform not forbidden,
        // and a logged-in user.
        if (!TextUtils.isEmpty(new SPUserUtils(this).getPlatInfo().getDomain()) && !isForbid) {
            if (new SPUserUtils(this).isLogin()) {
                VideoApiEngine.getInstance().setBaseHost(UserSession.getDomain());
                Config.setDomin(UserSession.getDomain());
                ActivityUtils.startHomeActivity(this);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2017 is taken as the result of the platform selection screen; the chosen platform is
        // shown and persisted at once.
        if (requestCode == ActivityUtils.REQUEST_CODE && resultCode == RESULT_OK) {
            platformBean = (GetNewOwnerBean) data.getSerializableExtra("intent_result_args1");
            platformNameText.setText(platformBean.getName());
            new SPUserUtils(this).savePlatInfo(platformBean);

        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.et_school:
                ActivityUtils.startPlatSelectActivity(this);
                break;
            case R.id.img_login_email_delete://清空帐号输入框
                accountInput.setText("");
                break;
            case R.id.img_login_pwd_delete://清空密码框
                passwordInput.setText("");
                break;
            case R.id.img_login_pwd_eye: //切换密码框状态
                if (passwordVisible) {//密码可见的则切换成不可见状态
                    passwordVisible = false;
                    passwordToggleIcon.setImageResource(R.mipmap.ic_eye_gray);
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else { //密码不可见的则切换成可见状态
                    passwordVisible = true;
                    passwordToggleIcon.setImageResource(R.mipmap.ic_eye);
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
            case R.id.tv_forget_pass://忘记密码 跳转到重置密码页面
                platformInfo = platformNameText.getText().toString();
                if (!TextUtils.isEmpty(platformInfo)){
                    ActivityUtils.startResetPassActivity(LoginActivity.this);
                }else{
                    NetworkUtils.showMessage(this, "请先选择您的使用平台");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        EventBus.getDefault().register(this);
        initViews();
        initPlatformState();
        bindListeners();
        getInitFlag();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(TextEvent event) {
        if (EventPageCode.ACT_NAME_LOGINACTIVITY.equals(event.getText())) {
            finish();
        }
    }

    // 监听返回键事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                //退出APP
                android.os.Process.killProcess(android.os.Process.myPid());
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    /**
     * 该方法用于监听布局变化，以处理键盘弹出和收起时的界面适配
     *
     * @param v         触发布局监听的视图
     * @param left      新的左边界坐标
     * @param top       新的上边界坐标
     * @param right     新的右边界坐标
     * @param bottom    新的下边界坐标
     * @param oldLeft   旧的左边界坐标
     * @param oldTop    旧的上边界坐标
     * @param oldRight  旧的右边界坐标
     * @param oldBottom 旧的下边界坐标
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Zero bottoms are skipped because they occur on the first layout pass and would look like
        // a huge height change.
        if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > keyboardThreshold) {
            // 软键盘打开事件
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) logoLayout.getLayoutParams();
            // While the keyboard is open the logo area is fixed at 100 dp and the logo and text
            // are hidden to free space.
            layoutParams.height = Utils.dip2px(this,100.0F);
            logoLayout.setLayoutParams(layoutParams);
            logoImage.setVisibility(View.GONE);
            textContentLayout.setVisibility(View.GONE);
        } else if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > keyboardThreshold) {
            // 软键盘关闭事件
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) logoLayout.getLayoutParams();
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            logoLayout.setLayoutParams(layoutParams);
            logoImage.setVisibility(View.VISIBLE);
            textContentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 检查升级
        versionPresenter.checkUpgrade(false);
    }
}
