/*
 * Change-password form with old, new and confirm fields, each with a clear icon and a show/hide
 * eye icon. Every click is routed through onClick by view id. The confirm button trims all three
 * inputs, checks that none is empty and that new equals confirm, and only then calls
 * ChangePassPresenter. On success a toast is shown and the screen finishes. onCreate runs
 * initViews before bindListeners because the listeners go on the views found there.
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
import com.peldavan.mobile.xuetangxcloud.presenter.ChangePassPresenter;
import com.peldavan.mobile.xuetangxcloud.util.ToastUtils;
import com.peldavan.mobile.xuetangxcloud.view.BaseActivity;

public class ChangePassActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backIcon;
    private TextView titleText;

    private ImageView newPassEyeIcon;
    private ImageView newPassClearIcon;
    private ImageView confirmClearIcon;
    private ImageView confirmEyeIcon;
    private ImageView oldPassClearIcon;
    private ImageView oldPassEyeIcon;
    private EditText newPassInput;
    private EditText confirmPassInput;
    private EditText oldPassInput;
    private Button confirmButton;

    private ChangePassPresenter changePassPresenter;

    /**
     * 各种控制
     */
    private boolean newPassVisible = false;
    /**
     * Each flag tracks one field's eye toggle. All start false because the fields begin masked.
     */
    private boolean confirmPassVisible = false;
    private boolean oldPassVisible = false;

    /**
     * Filled from the inputs on each confirm click and read by submitPassChange.
     */
    private String oldPassword = "";
    private String newPassword = "";
    private String confirmPassword = "";

    public void initViews() {
        backIcon = (ImageView) findViewById(R.id.iv_title_left);
        backIcon.setVisibility(View.VISIBLE);

        titleText = (TextView) findViewById(R.id.tv_actionbar_title);
        titleText.setText("修改登录密码");

        newPassClearIcon = (ImageView) findViewById(R.id.img_pwd_delete);
        newPassEyeIcon = (ImageView) findViewById(R.id.img_pwd_eye);
        newPassInput = (EditText) findViewById(R.id.text_old_pass);
        confirmClearIcon = (ImageView) findViewById(R.id.img_pwd_delete_confirm);
        confirmEyeIcon = (ImageView) findViewById(R.id.img_pwd_eye_confirm);
        confirmPassInput = (EditText) findViewById(R.id.et_password_confirm);
        oldPassClearIcon = (ImageView) findViewById(R.id.img_pwd_delete_old);
        oldPassEyeIcon = (ImageView) findViewById(R.id.img_pwd_eye_old);
        oldPassInput = (EditText) findViewById(R.id.et_password_old);

        confirmButton = (Button) findViewById(R.id.btn_active);

        changePassPresenter = new ChangePassPresenter();
    }

    public void initData() {

    }

    /**
     * All eight clickable views share this activity as listener. Adding a new clickable view needs
     * both a line here and a case in onClick.
     */
    public void bindListeners() {
        backIcon.setOnClickListener(this);
        newPassEyeIcon.setOnClickListener(this);
        newPassClearIcon.setOnClickListener(this);
        confirmEyeIcon.setOnClickListener(this);
        confirmClearIcon.setOnClickListener(this);
        oldPassEyeIcon.setOnClickListener(this);
        oldPassClearIcon.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    public void submitPassChange(){
        // The confirm value is sent as the new password. onClick only calls this after confirming
        // it equals newPassword, so both hold the same string.
        changePassPresenter.changePassword(oldPassword, confirmPassword, new ApiCallback<NoBodyEntity>() {
            @Override
            public void onFailure(String tag) {

            }

            @Override
            public void onError(int status, ErrorBean errorBean) {
                // 错误信息在errorBean里面
                ToastUtils.showToast(ChangePassActivity.this, errorBean.getMessage());
            }

            // The screen closes only on success. On error the server message is shown and the
            // inputs stay filled so the user can retry.
            @Override
            public void onSuccess(int status, NoBodyEntity noBodyEntity) {
                // 密码设置成功
                ToastUtils.showToast(ChangePassActivity.this, "新密码设置成功");
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Cases are matched by view id. An id with no case falls through the switch and does
        // nothing.
        switch (v.getId()){
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.img_pwd_delete:
                newPassInput.setText("");
                break;
            case R.id.img_pwd_eye:
                // Toggles the new-password field between masked and plain text and swaps the eye
                // icon. The confirm and old-password cases below do the same for their own fields
                // and flags.
                if(newPassVisible){
                    newPassVisible = false;
                    newPassEyeIcon.setImageResource(R.mipmap.ic_eye_gray);
                    newPassInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }else{
                    newPassVisible = true;
                    newPassEyeIcon.setImageResource(R.mipmap.ic_eye);
                    newPassInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
            case R.id.img_pwd_delete_confirm:
                confirmPassInput.setText("");
                break;
            case R.id.img_pwd_eye_confirm:
                if(confirmPassVisible){
                    confirmPassVisible = false;
                    confirmEyeIcon.setImageResource(R.mipmap.ic_eye_gray);
                    confirmPassInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }else{
                    confirmPassVisible = true;
                    confirmEyeIcon.setImageResource(R.mipmap.ic_eye);
                    confirmPassInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
            case R.id.btn_active:
                // All three values are trimmed, so surrounding spaces are never submitted and
                // whitespace-only input fails the empty checks.
                oldPassword = oldPassInput.getText().toString().trim();
                newPassword = newPassInput.getText().toString().trim();
                confirmPassword = confirmPassInput.getText().toString().trim();
                // 判空
                if(TextUtils.isEmpty(oldPassword)){
                    ToastUtils.showToast(this, "请输入旧的登录密码");
                    return;
                }
                // Checks run in order: old, then new/confirm empty, then mismatch. For example,
                // old "abc", new "x1", confirm "x2" passes the first two checks and stops at the
                // mismatch toast, so the return statements make sure no request is sent.
                if(TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmPassword)){
                    ToastUtils.showToast(this, "请输入新的登录密码");
                    return;
                }
                if(!newPassword.equals(confirmPassword)){
                    ToastUtils.showToast(this, "两次密码输入不一致");
                    return;
                }
                submitPassChange();
                break;
            case R.id.img_pwd_delete_old:
                oldPassInput.setText("");
                break;
            case R.id.img_pwd_eye_old:
                if(oldPassVisible){
                    oldPassVisible = false;
                    oldPassEyeIcon.setImageResource(R.mipmap.ic_eye_gray);
                    oldPassInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }else{
                    oldPassVisible = true;
                    oldPassEyeIcon.setImageResource(R.mipmap.ic_eye);
                    oldPassInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pass);

        initViews();
        initData();
        bindListeners();
    }
}
