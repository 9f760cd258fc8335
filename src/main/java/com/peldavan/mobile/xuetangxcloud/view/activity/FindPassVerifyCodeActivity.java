/*
 * Runs the first step of password recovery: the user types a student/staff number and the code
 * from a captcha image, and the server's answer decides which recovery screen opens next. onCreate
 * inflates the layout, then runs initViews, initData and bindListeners in that order, so the views
 * and presenter exist before the first captcha load and before any click. Each captcha load makes
 * a fresh session id. That id is registered with RetrofitSessionInterceptor and also sent in the
 * image URL, and a failed check loads a new captcha. On success, the bound phone and email in the
 * reply pick one of three outcomes.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.API.UrlsContants;
import com.peldavan.mobile.xuetangxcloud.API.interceptor.RetrofitSessionInterceptor;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.ErrorBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.ResetPassPhoneBean;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.ApiCallback;
import com.peldavan.mobile.xuetangxcloud.presenter.FindPassPresenter2;
import com.peldavan.mobile.xuetangxcloud.util.ActivityUtils;
import com.peldavan.mobile.xuetangxcloud.util.UserSession;
import com.peldavan.mobile.xuetangxcloud.util.ToastUtils;
import com.peldavan.mobile.xuetangxcloud.view.BaseActivity;
import android.widget.Toast;
import com.peldavan.mobile.xuetangxcloud.view.widget.imageload.ImageLoader;

import gallanix.utils.SystemUtils;

public class FindPassVerifyCodeActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_title_left;
	private TextView tv_actionbar_title;
	private ImageView ic_identify;
	private TextView ic_identify_change;
	private Button btn_confirm;
	private String sessionId = "";
	/**
	 * Captcha image endpoint; refreshCaptcha appends the sessionid query parameter to it on each
	 * load.
	 */
	private String url = UrlsContants.getBaseUrl() + "/validate_image";
	private EditText text_login_vpc;
	private EditText text_identify;
	private String account;
	private String verifyCode;
	private FindPassPresenter2 presenter;

	@Override
	public int getLayoutId() {
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pass_email);
		initViews();
		initData();
		bindListeners();
		getLayoutId();
	}

	@Override
	public void initViews() {
		iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
		iv_title_left.setVisibility(View.VISIBLE);
		ic_identify = (ImageView) findViewById(R.id.ic_identify);
		ic_identify_change = (TextView) findViewById(R.id.ic_identify_change);

		tv_actionbar_title = (TextView) findViewById(R.id.tv_actionbar_title);
		tv_actionbar_title.setText(getResources().getString(R.string.text_find_pass));

		btn_confirm = (Button) findViewById(R.id.btn_confirm);

		text_login_vpc = (EditText) findViewById(R.id.text_login_vpc);
		text_identify = (EditText) findViewById(R.id.text_identify);

		presenter = new FindPassPresenter2();
	}

	@Override
	public void initData() {
		refreshCaptcha();

		if (!ToastUtils.isNetworkAvailable(this)) {
			// The literal 0 is Toast.LENGTH_SHORT. The warning only informs the user; the captcha
			// load above has already been attempted.
			Toast.makeText(this, getString(R.string.net_error), 0).show();
		}
	}

	@Override
	public void bindListeners() {
		iv_title_left.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
		ic_identify_change.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_title_left:
				finish();
				break;
			case R.id.btn_confirm:
				account = text_login_vpc.getText().toString();
				verifyCode = text_identify.getText().toString();
				// Checks run in order and only the first failure is shown; trim makes
				// whitespace-only input count as empty, though the untrimmed text is what gets
				// sent.
				if (TextUtils.isEmpty(account.trim())) {
					ToastUtils.showToast(FindPassVerifyCodeActivity.this, "请输入学号/工号");
				} else if (TextUtils.isEmpty(verifyCode.trim())) {
					ToastUtils.showToast(FindPassVerifyCodeActivity.this, "请输入验证码");
				} else if (!TextUtils.isEmpty(UserSession.getToken())) {
					checkAccount(account, verifyCode);
				}
				break;
			case R.id.ic_identify_change:
				refreshCaptcha();
				break;
		}
	}

	private void checkAccount(final String xuehao, String verifyCode) {
		presenter.checkAccount(xuehao, verifyCode, new ApiCallback<ResetPassPhoneBean>() {
			@Override
			public void onError(int statusCode, ErrorBean error) {
				// Reloads the captcha before reporting, since a new session id and image replace
				// the code just entered.
				refreshCaptcha();
				// A 404 is reported as an unknown student/staff number; any other status shows the
				// server's own message.
				if (statusCode == 404) {
					ToastUtils.showToast(FindPassVerifyCodeActivity.this, "学号/工号不存在");
				} else {
					ToastUtils.showToast(FindPassVerifyCodeActivity.this, error.getMessage());
				}
			}

			@Override
			public void onSuccess(int statusCode, ResetPassPhoneBean resetPassPhoneBean) {
				// Example: mobile set and email empty opens the phone flow; email set, whether or
				// not mobile is set, falls through to the general flow with both values and the
				// number.
				if (TextUtils.isEmpty(resetPassPhoneBean.getSecuremobile())
						&& TextUtils.isEmpty(resetPassPhoneBean.getSecemail())) {
					ToastUtils.showToast(FindPassVerifyCodeActivity.this, "抱歉，由于您没有绑定手机/邮箱，请联系管理员重置密码");
				} else if (!TextUtils.isEmpty(resetPassPhoneBean.getSecuremobile())
						&& TextUtils.isEmpty(resetPassPhoneBean.getSecemail())) {
					ActivityUtils.startFindPassPhoneActivity(
							FindPassVerifyCodeActivity.this,
							resetPassPhoneBean.getSecuremobile(), resetPassPhoneBean.getNumber());
				} else {
					ActivityUtils.startFindPassActivity(
							FindPassVerifyCodeActivity.this,
							resetPassPhoneBean.getSecemail(), resetPassPhoneBean.getSecuremobile(),
							resetPassPhoneBean.getNumber());
				}
			}

			@Override
			public void onMessage(String message) {

			}
		});
	}

	// 生成新的会话id并重新加载验证码图片
	private void refreshCaptcha() {
		// The current time is mixed with the device id so each refresh yields a new id, and
		// setting the interceptor before loading keeps the registered id and the image URL the
		// same.
		sessionId = ToastUtils.hash(SystemUtils.getDeviceId() + System.currentTimeMillis());
		RetrofitSessionInterceptor.setSession(sessionId);
		ImageLoader.loadImage(this, url + "?sessionid=" + sessionId, ic_identify,
				R.drawable.bg_default_gray);
	}
}
