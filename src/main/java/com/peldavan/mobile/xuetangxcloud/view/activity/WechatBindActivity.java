/*
 * Binds a WeChat sign-in to an existing school account. The user picks a platform and enters a
 * student/staff number and password, and LoginPresenter.bindWechatLogin sends these together with
 * the WeChat user info received in the launching intent. The platform comes back from a separate
 * selection screen through onActivityResult, which fills the displayed name and the owner value
 * used in the request. A successful reply either routes to account activation or stores the
 * session, points the network engine and Config at the session domain, opens home and subscribes
 * the device to push.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.peldavan.mobile.xuetangxcloud.application.BaseApplication;
import com.peldavan.mobile.xuetangxcloud.model.bean.ErrorBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.login.GetNewOwnerBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.login.UserBean;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.ApiCallback;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.PushCallback;
import com.peldavan.mobile.xuetangxcloud.presenter.push.PushPresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.login.LoginPresenter;
import com.peldavan.mobile.xuetangxcloud.util.ActivityUtils;
import com.peldavan.mobile.xuetangxcloud.util.UserSession;
import com.peldavan.mobile.xuetangxcloud.util.SPUserUtils;
import com.peldavan.mobile.xuetangxcloud.util.ToastUtils;
import com.peldavan.mobile.xuetangxcloud.view.BaseActivity;
import com.peldavan.net.engine.VideoApiEngine;

import config.bean.Config;

import de.greenrobot.event.EventBus;

import gallanix.utils.PreferenceUtils;

public class WechatBindActivity extends BaseActivity implements View.OnClickListener {
	private String wechatUserInfo;
	/**
	 * Tracks whether the password is shown in plain text; starts false to match the masked state
	 * set in initViews.
	 */
	private boolean isEyeOpen = false;
	private RelativeLayout et_school;
	private ImageView iv_title_left;
	private TextView tv_actionbar_title;
	private TextView text_login_vpc;
	/**
	 * Platform owner from the selection screen; stays null until a selection returns, and is sent
	 * as it is with the bind request.
	 */
	private String owner;
	private EditText et_numbercode;
	private EditText et_password;
	private ImageView img_login_email_delete;
	private ImageView img_login_pwd_delete;
	private ImageView img_login_pwd_eye;
	private Button btn_login;
	private GetNewOwnerBean getNewOwnerBean;
	private  String name;
	private  String number;
	private  String pwd;
	private LoginPresenter loginPresenter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wechat_bind);
		initViews();
		initData();
		bindListeners();
	}

	@Override
	public void initViews() {
		et_school = (RelativeLayout) findViewById(R.id.et_school);
		text_login_vpc = (TextView) findViewById(R.id.text_login_vpc);
		iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
		iv_title_left.setVisibility(View.VISIBLE);
		tv_actionbar_title = (TextView) findViewById(R.id.tv_actionbar_title);
		tv_actionbar_title.setText("微信绑定");
		btn_login = (Button) findViewById(R.id.btn_login);


		et_numbercode = (EditText) findViewById(R.id.et_numbercode);
		et_password = (EditText) findViewById(R.id.et_password);
		img_login_email_delete = (ImageView) findViewById(R.id.img_login_email_delete);
		img_login_pwd_delete = (ImageView) findViewById(R.id.img_login_pwd_delete);
		img_login_pwd_eye = (ImageView) findViewById(R.id.img_login_pwd_eye);
		img_login_pwd_eye.setImageResource(R.mipmap.ic_eye_gray);
		et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());

		loginPresenter = new LoginPresenter();
	}

	@Override
	public void initData() {
		wechatUserInfo = getIntent().getStringExtra("wechat_userinfo");
	}

	@Override
	public void bindListeners() {
		iv_title_left.setOnClickListener(this);

		img_login_email_delete.setOnClickListener(this);
		img_login_pwd_delete.setOnClickListener(this);
		img_login_pwd_eye.setOnClickListener(this);
		et_school.setOnClickListener(this);
		btn_login.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ActivityUtils.REQUEST_CODE && resultCode == RESULT_OK) {
			// Only a RESULT_OK reply to ActivityUtils.REQUEST_CODE is read, so a cancelled
			// selection leaves the previous platform in place. The choice is also saved through
			// SPUserUtils.
			getNewOwnerBean = (GetNewOwnerBean) data.getSerializableExtra("intent_result_args1");
			text_login_vpc.setText(getNewOwnerBean.getName());
			owner = getNewOwnerBean.getOwner();
			new SPUserUtils(this).savePlatInfo(getNewOwnerBean);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_title_left:
				finish();
				break;
			case R.id.et_school:
				ActivityUtils.startPlatSelectActivity(this);
				break;
			case R.id.img_login_email_delete:
				et_numbercode.setText("");
				break;

			case R.id.img_login_pwd_delete:
				et_password.setText("");
				break;

			case R.id.img_login_pwd_eye:
				// Each tap flips the state: masked becomes plain text with the open-eye icon, and
				// a second tap masks it again.
				if (isEyeOpen) {
					isEyeOpen = false;
					img_login_pwd_eye.setImageResource(R.mipmap.ic_eye_gray);
					et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());//设置为密文显示

				} else {
					isEyeOpen = true;
					img_login_pwd_eye.setImageResource(R.mipmap.ic_eye);
					et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//设置为明文显示
				}
				break;
			case R.id.btn_login:
				name = text_login_vpc.getText().toString();
				number = et_numbercode.getText().toString();
				pwd = et_password.getText().toString();
				// The platform check uses the displayed name, which only a platform selection
				// fills. Checks stop at the first missing field, and the network is checked last.
				if (TextUtils.isEmpty(name)) {
					ToastUtils.showToast(this, "请选择平台");
				} else if (TextUtils.isEmpty(number)) {
					ToastUtils.showToast(this, "请填写学号/工号");
				} else if (TextUtils.isEmpty(pwd)) {
					ToastUtils.showToast(this, "请输入密码");
				} else {
					if (ToastUtils.isNetworkAvailable(this)) {
						login();
					} else {
						ToastUtils.showToast(this, getString(R.string.text_net_error));
					}
				}
				break;
		}
	}

	private void login() {
		// The number is saved before the request, so it stays stored even when binding fails.
		PreferenceUtils.setPrefString(this, "login_number", number);
		loginPresenter.bindWechatLogin(wechatUserInfo, number, pwd, owner, new ApiCallback<UserBean>() {
			@Override
			public void onError(int statusCode, ErrorBean error) {
				// Falls back to error_description when the message is null or empty.
				ToastUtils.showToast(WechatBindActivity.this, !TextUtils.isEmpty(error.getMessage())
						? error.getMessage()
						: error.getError_description());
			}

			@Override
			public void onSuccess(int statusCode, UserBean userBean) {
				handleLoginResult(statusCode, userBean);
			}

			@Override
			public void onMessage(String message) {

			}
		});
	}

	private void handleLoginResult(int statusCode, UserBean userBean) {
		// Session state is reinitialized before the reply is inspected; a null bean then ends
		// handling with nothing shown.
		UserSession.initSession(this);
		if (userBean != null) {
			ToastUtils.showToast(WechatBindActivity.this, "微信绑定成功");
			// Example: status 202 with a null token goes to phone/email activation; 202 with a
			// token, or any other success status, takes the normal login path.
			if (statusCode == 202
					&& userBean.getAccess_token() == null) {// 虽然返回的是成功状态，但是access_token为空，需要跳到激活界面
				ActivityUtils.startAccActivePhoneActivity(WechatBindActivity.this,
						userBean.getUser_id(), userBean.getSecure_mobile(), userBean.getSecure_email());
				finish();
			} else {
				handleUserLogin(userBean);
				// Runs whether or not handleUserLogin acted, so BaseApplication receives the token
				// as returned, including an empty one.
				BaseApplication.setAccessToken(userBean.getAccess_token());
			}
		}
	}

	private void handleUserLogin(UserBean userBean) {
		// Everything below needs a non-empty token; otherwise the user stays on this screen.
		if (!TextUtils.isEmpty(userBean.getAccess_token())) {
			new SPUserUtils(this).saveUserInfo(userBean);
			// 更新网络引擎的域名
			VideoApiEngine.getInstance().setBaseHost(UserSession.getDomain());
			// 更新Config的域名
			Config.setDomin(UserSession.getDomain());
			//发送通知
			EventBus.getDefault().postSticky(userBean);
			// Home is started and push binding begun before finish. The sticky event posted above
			// stays available to subscribers that register later.
			ActivityUtils.startHomeActivity(this);
			bindPushChannel(userBean.getUid());
			finish();
		}
	}
	private PushPresenter pushPresenter;
	private String pushChannelId="";
	private String clientType="android";
	public void bindPushChannel(String uid){
		// The channel id comes from preferences and is an empty string if none was stored; it is
		// sent either way.
		pushChannelId=PreferenceUtils.getPrefString(this, ContantUtils.PUSH_CHANNEL_ID
				, "");
		pushPresenter=new PushPresenter(this);
		// All three callbacks are empty, so the subscription result does not affect the login
		// flow.
		pushPresenter.subscribeChannel(pushChannelId,clientType, uid, new PushCallback<Object>() {
            @Override
            public void onSuccess(String message, Object data) {

            }

            @Override
            public void onMessage(String message) {

            }

            @Override
            public void onError(String message, Throwable e) {

            }
        });
	}
}
