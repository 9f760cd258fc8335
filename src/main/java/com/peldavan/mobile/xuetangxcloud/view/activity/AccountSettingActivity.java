/*
 * Account settings screen that shows whether a phone number, email and WeChat account are bound,
 * opens the screens that change them, and binds or unbinds WeChat. onCreate runs initViews,
 * initData and bindClickListeners in that order, because the listeners are attached to views that
 * initViews looks up. loadAccountInfo runs on every onResume, so the labels are refreshed each
 * time the user comes back from a change screen. It also fills phoneNumber, emailAddress and
 * wechatBound, which onClick reads to pass the current value on or to choose between the unbind
 * dialog and a WeChat auth request.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.ErrorBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.NoBodyEntity;
import com.peldavan.mobile.xuetangxcloud.model.bean.NotifyReadBean;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.ApiCallback;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.PushCallback;
import com.peldavan.mobile.xuetangxcloud.presenter.account.AccountPresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.UserPresenter;
import com.peldavan.mobile.xuetangxcloud.util.ActivityUtils;
import com.peldavan.mobile.xuetangxcloud.util.ToastUtils;
import com.peldavan.mobile.xuetangxcloud.view.BaseActivity;
import com.peldavan.mobile.xuetangxcloud.view.widget.dialog.ConfirmDialog;
import com.peldavan.mobile.xuetangxcloud.wxapi.WXEntryActivity;

public class AccountSettingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backIcon;
    private TextView titleText;
    private UserPresenter userPresenter;
    /**
     * Decides what a tap on the WeChat row does: true opens the unbind dialog, false requests
     * WeChat auth. loadAccountInfo sets it, and a successful unbind clears it.
     */
    private boolean wechatBound = false;

    private RelativeLayout changePassLayout;
    private RelativeLayout changePhoneLayout;
    private RelativeLayout changeEmailLayout;
    private RelativeLayout wechatBindLayout;
    private TextView bindPhoneText;
    private TextView phoneText;
    private TextView emailLabelText;
    private TextView emailText;
    private TextView wechatLabelText;
    private TextView wechatText;
    /**
     * Created and registered in initViews. It is used both to check that WeChat is installed and
     * to send the auth request.
     */
    IWXAPI wxApi;

    /**
     * Filled only when the server reports a bound phone or verified email, then passed unchanged
     * to the change screens. An empty string means nothing was reported as bound.
     */
    private String phoneNumber = "";
    private String emailAddress = "";

    private AccountPresenter presenter;

    /**
     * Asks WeChat for authorization with the userinfo scope, and does nothing if WeChat is not
     * installed. No result comes back here; the WeChat label is refreshed by loadAccountInfo when
     * this screen resumes.
     */
    private void requestWechatAuth(){
        if (wxApi.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo";
            wxApi.sendReq(req);
        }
    }

    private void unbindWechat(){
        // On error the server's message from errorBean is shown as a toast.
        presenter.unbindWechat(new ApiCallback<NoBodyEntity>() {
            @Override
            public void onFailure(String tag) {

            }

            @Override
            public void onError(int status, ErrorBean errorBean) {
                ToastUtils.showToast(AccountSettingActivity.this, errorBean.getMessage());
            }

            @Override
            public void onSuccess(int status, NoBodyEntity noBodyEntity) {
                // Only status 200 updates the label and flag. Any other status delivered to
                // onSuccess leaves the row showing the old binding.
                if(status == 200){
                    wechatText.setText("去绑定");
                    wechatBound = false;
                    ToastUtils.showToast(AccountSettingActivity.this, "微信解绑成功");
                }
            }
        });
    }

    /**
     * Only onConfirm acts, calling unbindWechat; cancelling just closes the dialog with no request
     * sent.
     */
    private void showUnbindDialog(){
        ConfirmDialog dialog = new ConfirmDialog(AccountSettingActivity.this,
                R.style.DefaultDialog, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // 解绑
                unbindWechat();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onShown() {

            }
        }, true);
        // The warning says unbinding stops login with this WeChat account and drops the link to
        // the service account.
        dialog.setTitle("解绑微信后将不能再用该微信号登录学堂云，同时会取消与学堂云微信服务号的关联，确定要解绑？");
        dialog.setContent("解绑");
        dialog.setCancelText(getString(R.string.text_cancel));
        dialog.show();
    }

    /**
     * Must run before bindClickListeners and before onResume triggers loadAccountInfo, since both
     * use the fields set here.
     */
    public void initViews() {
        // 注册到微信
        wxApi = WXAPIFactory.createWXAPI(this, WXEntryActivity.WECHAT_APP_ID, true);
        // The app is registered with the same app id used to create the API, before any auth
        // request is sent.
        wxApi.registerApp(WXEntryActivity.WECHAT_APP_ID);
        // 标题栏
        backIcon = (ImageView) findViewById(R.id.iv_title_left);
        backIcon.setVisibility(View.VISIBLE);
        titleText = (TextView) findViewById(R.id.tv_actionbar_title);
        titleText.setText("账号设置");
        // 其它
        changePassLayout = (RelativeLayout) findViewById(R.id.layout_change_pass);
        changePhoneLayout = (RelativeLayout) findViewById(R.id.layout_change_phone);
        changeEmailLayout = (RelativeLayout) findViewById(R.id.layout_change_email);
        wechatBindLayout = (RelativeLayout) findViewById(R.id.layout_wechat_bind);
        // 设置显示内容等
        bindPhoneText = (TextView) findViewById(R.id.tv_bind_phone);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        emailLabelText = (TextView) findViewById(R.id.tv_email_text);
        emailText = (TextView) findViewById(R.id.tv_email);
        wechatLabelText = (TextView) findViewById(R.id.tv_wechat_text);
        wechatText = (TextView) findViewById(R.id.tv_wechat);
        userPresenter = new UserPresenter(this);

        presenter = new AccountPresenter();

        // Checked once, at creation. Because the row is hidden without WeChat, the bind/unbind
        // branch of onClick can only be reached when WeChat is installed.
        if(wxApi.isWXAppInstalled()){
            wechatBindLayout.setVisibility(View.VISIBLE);
        }else{
            wechatBindLayout.setVisibility(View.GONE);
        }
    }

    public void initData() {

    }

    /**
     * 加载个人信息，获取手机号、邮箱和微信的绑定情况
     */
    public void loadAccountInfo(){
        // Nothing changes if the response has no user. If the request fails or errors, the fields
        // keep whatever the last successful load set.
        userPresenter.getUserInfo(new PushCallback<NotifyReadBean>() {
            @Override
            public void onFailure(String s) {

            }

            @Override
            public void onSuccess(String s, NotifyReadBean notifyReadBean) {
                if(notifyReadBean.getUser() != null){
                    // 手机信息
                    if(!TextUtils.isEmpty(notifyReadBean.getUser().getSecure_mobile())){
                        bindPhoneText.setText("修改手机号");
                        phoneText.setText(notifyReadBean.getUser().getSecure_mobile());
                        phoneNumber = notifyReadBean.getUser().getSecure_mobile();
                    }else{
                        bindPhoneText.setText("手机号绑定");
                        phoneText.setText("去绑定");
                    }
                    // 邮箱
                    if(!notifyReadBean.getUser().isSecure_email_verfied() || TextUtils.isEmpty(notifyReadBean.getUser().getSecure_email())){
                        emailLabelText.setText("邮箱绑定");
                        emailText.setText("去绑定");
                    }else{
                        emailLabelText.setText("修改邮箱");
                        emailText.setText(notifyReadBean.getUser().getSecure_email());
                        emailAddress = notifyReadBean.getUser().getSecure_email();
                    }
                    // 微信
                    if(!TextUtils.isEmpty(notifyReadBean.getUser().getWechat_nickname())){
                        wechatBound = true;
                        wechatText.setText(notifyReadBean.getUser().getWechat_nickname());
                    }else{
                        wechatBound = false;
                        wechatText.setText("去绑定");
                    }
                }
            }

            @Override
            public void onError(String s, Throwable throwable) {

            }
        });
    }

    /**
     * All five rows share this activity as their listener, so onClick tells them apart by view id.
     */
    public void bindClickListeners() {
        backIcon.setOnClickListener(this);
        changePassLayout.setOnClickListener(this);
        changePhoneLayout.setOnClickListener(this);
        changeEmailLayout.setOnClickListener(this);
        wechatBindLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_change_pass:
                // 修改登录密码
                ActivityUtils.startChangePassActivity(this);
                break;
            case R.id.layout_change_phone:
                // 修改手机号
                ActivityUtils.startChangePhoneActivity(this, phoneNumber);
                break;
            case R.id.layout_change_email:
                // 修改邮箱
                ActivityUtils.startChangeEmailActivity(this, emailAddress);
                break;
            case R.id.layout_wechat_bind:
                // 微信绑定和解绑
                if(ToastUtils.isNetworkConnected(this)){
                    if(wechatBound){
                        // 已经绑定
                        showUnbindDialog();
                    }else{
                        // 未绑定
                        requestWechatAuth();
                    }
                }else{
                    ToastUtils.showToast(this, getString(R.string.text_net_error));
                }
                break;
            case R.id.iv_title_left:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_setting);

        initViews();
        initData();
        bindClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, rather than only in onCreate, makes changes made on the password, phone
        // or email screens show up after returning.
        loadAccountInfo();
    }
}
