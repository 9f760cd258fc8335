/*
 * Form for binding or changing the account email. The user enters the login password and a new
 * address; both are trimmed and checked for non-empty before BindEmailPresenter submits them. On
 * success it opens the send-email screen with the new address and finishes itself. onCreate must
 * call initViews before initTitle, because initTitle writes to titleText.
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

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.ErrorBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.NoBodyEntity;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.ApiCallback;
import com.peldavan.mobile.xuetangxcloud.presenter.BindEmailPresenter;
import com.peldavan.mobile.xuetangxcloud.util.ActivityUtils;
import com.peldavan.mobile.xuetangxcloud.util.ToastUtils;
import com.peldavan.mobile.xuetangxcloud.view.BaseActivity;

public class ChangeEmailActivity extends BaseActivity {

    private ImageView backIcon;
    private TextView titleText;

    private Button confirmButton;
    private EditText passwordInput;
    private EditText emailInput;
    private ImageView clearPasswordIcon;
    private ImageView eyeIcon;
    private BindEmailPresenter presenter;

    /**
     * 当前登录密码
     * 新纪录的邮箱地址
     */
    private String password = "";
    private String newEmail = "";
    /**
     * Read from the launching intent and used only to choose the title.
     */
    private String boundEmail = "";

    /**
     * Starts false, matching the masked input and gray eye icon set in initViews; each eye tap
     * flips it.
     */
    private boolean passwordVisible = false;

    /**
     * Uses the password and newEmail fields that the confirm click has just filled. On success
     * newEmail is passed to the next screen, and finish removes this form from the back stack.
     */
    private void submitEmailChange(){
        presenter.bindEmail(newEmail, password, new ApiCallback<NoBodyEntity>() {
            @Override
            public void onFailure(String tag) {

            }

            @Override
            public void onError(int status, ErrorBean errorBean) {
                ToastUtils.showToast(ChangeEmailActivity.this, errorBean.getMessage());
            }

            @Override
            public void onSuccess(int status, NoBodyEntity noBodyEntity) {
                ToastUtils.showToast(ChangeEmailActivity.this, "邮件发送成功");
                ActivityUtils.startChangeSendEmailActivity(ChangeEmailActivity.this, newEmail);
                finish();
            }
        });
    }

    public void initViews() {
        backIcon = (ImageView) findViewById(R.id.iv_title_left);
        backIcon.setVisibility(View.VISIBLE);

        titleText = (TextView) findViewById(R.id.tv_actionbar_title);

        confirmButton = (Button) findViewById(R.id.btn_active);
        passwordInput = (EditText) findViewById(R.id.text_name);
        emailInput = (EditText) findViewById(R.id.text_email);
        clearPasswordIcon = (ImageView) findViewById(R.id.img_pass_delete);
        eyeIcon = (ImageView) findViewById(R.id.img_pass_eye);

        presenter = new BindEmailPresenter();

        // The initial masked state and gray icon must match passwordVisible being false, or the
        // first eye tap would appear to do nothing.
        eyeIcon.setImageResource(R.mipmap.ic_eye_gray);
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    public void initTitle(){
        // The extra may be missing, giving null. TextUtils.isEmpty treats null like an empty
        // string, so a missing extra shows the "bind email" title.
        boundEmail = getIntent().getStringExtra("intent_isbind_email");
        if(!TextUtils.isEmpty(boundEmail)){
            titleText.setText("修改邮箱");
        }else{
            titleText.setText("绑定邮箱");
        }
    }

    public void bindListeners(){
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming before the checks makes whitespace-only input count as empty. The
                // password is checked first, so if both fields are empty only the password prompt
                // appears.
                password = passwordInput.getText().toString().trim();
                newEmail = emailInput.getText().toString().trim();
                if(TextUtils.isEmpty(password)){
                    ToastUtils.showToast(ChangeEmailActivity.this, "请输入您的账号密码");
                    return;
                }
                if(TextUtils.isEmpty(newEmail)){
                    ToastUtils.showToast(ChangeEmailActivity.this, "请输入您的新邮箱地址");
                    return;
                }
                submitEmailChange();
            }
        });

        // 清除密码
        clearPasswordIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordInput.setText("");
            }
        });

        // 密码查看
        eyeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between masked and plain text and swaps the icon, keeping
                // passwordVisible in step with what is shown.
                if (passwordVisible) {
                    passwordVisible = false;
                    eyeIcon.setImageResource(R.mipmap.ic_eye_gray);
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    passwordVisible = true;
                    eyeIcon.setImageResource(R.mipmap.ic_eye);
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_email);

        initViews();
        initTitle();
        bindListeners();
    }
}
