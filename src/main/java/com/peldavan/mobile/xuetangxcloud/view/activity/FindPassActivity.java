/*
 * Lets the user choose how to recover a password, by phone or by email, using contact values and
 * orgNumber passed in the intent. Each option's row is hidden when its contact value is empty or
 * absent. The phone choice opens the phone verification screen with securePhone and orgNumber. The
 * email choice first asks the server to send a verification mail and opens the email-sent screen
 * only if that succeeds.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.ErrorBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.NoBodyEntity;
import com.peldavan.mobile.xuetangxcloud.presenter.FindPassPresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.ApiCallback;
import com.peldavan.mobile.xuetangxcloud.util.ActivityUtils;
import com.peldavan.mobile.xuetangxcloud.util.ToastUtils;
import com.peldavan.mobile.xuetangxcloud.view.BaseActivity;

/**
 * 找回密码：选择找回方式页面
 */
public class FindPassActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleText, phoneNumberText, emailNumberText;
    private Button phoneButton, emailButton;
    private LinearLayout phoneLayout, emailLayout; //邮箱与手机布局
    private FindPassPresenter findPassPresenter;
    /**
     * initData replaces these "" defaults with getStringExtra, which yields null for a missing
     * extra; the isEmpty checks there cover both cases.
     */
    private String securePhone = "", secureEmail = "", orgNumber = "";


    public void initView() {
        backButton = (ImageView) findViewById(R.id.iv_title_left);
        backButton.setVisibility(View.VISIBLE);
        titleText = (TextView) findViewById(R.id.tv_actionbar_title);
        titleText.setText(getResources().getString(R.string.text_find_pass));
        phoneButton = (Button) findViewById(R.id.tv_phone);
        phoneNumberText = (TextView) findViewById(R.id.tv_bind_phone_number);
        emailButton = (Button) findViewById(R.id.tv_email);
        emailNumberText = (TextView) findViewById(R.id.tv_bind_email_number);
        phoneLayout = (LinearLayout) findViewById(R.id.layout_phone);
        emailLayout = (LinearLayout) findViewById(R.id.layout_email);
        findPassPresenter = new FindPassPresenter();
    }

    public void initData() {
        // The extra keys are spelled "acctive_..." and must match exactly what the launching
        // screen puts.
        orgNumber = getIntent().getStringExtra("acctive_org_number");
        securePhone = getIntent().getStringExtra("acctive_secure_mobile");
        secureEmail = getIntent().getStringExtra("acctive_secure_email");
        // Hiding a row hides its button too, so the user can only pick a route that has a known
        // contact value.
        if (TextUtils.isEmpty(securePhone)) {
            phoneLayout.setVisibility(View.GONE);
        } else {
            phoneNumberText.setText(securePhone);
        }
        if (TextUtils.isEmpty(secureEmail)) {
            emailLayout.setVisibility(View.GONE);
        } else {
            emailNumberText.setText(secureEmail);
        }
    }

    public void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Passes securePhone and orgNumber on to the next screen without any request from this
        // page.
        phoneButton.setOnClickListener(new View.OnClickListener() {//手机号发送验证码然后验证
            @Override
            public void onClick(View v) {
                //跳转到FindPassPhoneActivity页面
                ActivityUtils.startFindPassPhoneActivity(FindPassActivity.this, securePhone, orgNumber);
            }
        });
        emailButton.setOnClickListener(new View.OnClickListener() {//邮箱发送
            @Override
            public void onClick(View v) {
                requestEmailVerify();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pass);
        initView();
        initData();
        initListener();
    }

    /**
     * 发送验证邮件
     */
    private void requestEmailVerify() {
        // Only orgNumber goes to the server here; secureEmail is used only to fill the next
        // screen.
        findPassPresenter.sendVerifyEmail(orgNumber, new ApiCallback<NoBodyEntity>() {
            @Override
            public void onError(int errorCode, ErrorBean errorBean) {
                ToastUtils.showToast(FindPassActivity.this, errorBean.getMessage());
            }

            @Override
            public void onSuccess(int code, NoBodyEntity noBodyEntity) {
                // Opens the sent-email screen only after success, passing the displayed email. On
                // error the user stays on this page and sees the server's message.
                ActivityUtils.startSendEmailActivity(FindPassActivity.this, secureEmail);
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }
}
