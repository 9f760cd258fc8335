/*
 * Receives WeChat SDK callbacks and turns a successful authorization into either an account login
 * or the binding of WeChat to the account already signed in. The SDK is given the launching intent
 * and dispatches to onResp, which hands the auth code to a chain of asynchronous calls: code to
 * access token and openid, those to the WeChat user profile, and that profile JSON to the bind or
 * login presenter. Each step stores its result in a field that the next step reads, so the steps
 * must run in this order. A successful login saves the user and platform info, opens the home
 * screen and subscribes the device for push.
 */
package com.peldavan.mobile.xuetangxcloud.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.peldavan.mobile.xuetangxcloud.API.ContantUtils;
import com.peldavan.mobile.xuetangxcloud.application.BaseApplication;
import com.peldavan.mobile.xuetangxcloud.model.bean.ErrorBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.NoBodyEntity;
import com.peldavan.mobile.xuetangxcloud.model.bean.login.GetNewOwnerBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.login.UserBean;
import com.peldavan.mobile.xuetangxcloud.presenter.push.PushPresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.wechat.WechatLoginPresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.wechat.WechatBindPresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.wechat.AccessTokenPresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.wechat.WechatUserInfoPresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.ApiCallback;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.PushCallback;
import com.peldavan.mobile.xuetangxcloud.util.ActivityUtils;
import com.peldavan.mobile.xuetangxcloud.util.UserSession;
import com.peldavan.mobile.xuetangxcloud.util.SPUserUtils;
import com.peldavan.mobile.xuetangxcloud.util.ToastUtils;
import com.peldavan.net.engine.VideoApiEngine;

import config.bean.Config;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import gallanix.utils.PreferenceUtils;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public static String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    private IWXAPI wxApi;
    private AccessTokenPresenter accessTokenPresenter;
    private WechatUserInfoPresenter userInfoPresenter;
    private WechatLoginPresenter wechatLoginPresenter;
    private WechatBindPresenter wechatBindPresenter;
    private PushPresenter pushPresenter;

    /**
     * Sent unchanged as the grant type when the auth code is exchanged for a token.
     */
    private String grantType = "authorization_code";
    /**
     * Filled from the token response and read by fetchWechatUserInfo, so both are empty until
     * requestAccessToken succeeds.
     */
    private String accessToken = "";
    private String openId = "";
    /**
     * Raw profile JSON text, passed as-is to the bind and login presenters and to the WeChat login
     * screen.
     */
    private String wechatUserInfo = "";
    /**
     * Client type reported with every push channel subscription.
     */
    private String clientType = "android";
    private String pushChannelId="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID, false);
        // The SDK routes the result to onReq or onResp on this handler, which start or end the
        // auth chain.
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // A later intent is handled the same way, but the activity is finished right after handing
        // it to the SDK.
        wxApi.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(this, "授权被拒绝", Toast.LENGTH_SHORT).show();
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(this, "授权取消", Toast.LENGTH_SHORT).show();
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                Toast.makeText(this, "授权成功", Toast.LENGTH_SHORT).show();
                // Only the OK case continues; the cast assumes the response came from a SendAuth
                // request, and its code starts the token exchange.
                requestAccessToken(((SendAuth.Resp) resp).code);
                break;
            default:
                Toast.makeText(this, "授权返回", Toast.LENGTH_SHORT).show();
                finish();
                break;
        }
    }


    /*获取微信用户信息*/
    private void fetchWechatUserInfo() {
        userInfoPresenter = new WechatUserInfoPresenter();
        userInfoPresenter.getUserInfo(accessToken, openId, "zh-CN",
                new Callback<JsonObject>() {

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        ToastUtils.show(WXEntryActivity.this, "获取微信用户信息失败");
                        finish();
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call,
                                           Response<JsonObject> response) {
                        // Any non-200 reply or empty body ends here with no toast and no finish.
                        if (response.code() == 200 && response != null && response.body() != null) {
                            JSONObject jsonObject;
                            try {
                                // The Gson body is re-parsed as org.json and stored as text, so
                                // wechatUserInfo holds the full profile returned by WeChat.
                                jsonObject = new JSONObject(response.body().toString());
                                if (jsonObject != null) {
                                    wechatUserInfo = jsonObject.toString();
                                    // Stored login state picks the branch: a signed-in user binds
                                    // WeChat to the current account, anyone else logs in with it.
                                    boolean isLogin = new SPUserUtils(WXEntryActivity.this).isLogin();
                                    if (isLogin) {
                                        /*已登录绑定微信*/
                                        bindWechat();
                                    } else {
                                        /*微信登录*/
                                        loginWithWechat();
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }


    private void handleLoginResult(int code, UserBean user) {
        // The old session is cleared before anything else, so a null user leaves no session at
        // all.
        UserSession.clearSession(this);

        if (user != null) {
            GetNewOwnerBean createInfo = new GetNewOwnerBean();
            createInfo.setDomain(user.getDomain());
            createInfo.setMode(user.getMode());
            createInfo.setOwner(user.getOwner());
            // Platform info (domain, mode, owner) is saved on both branches, before the activation
            // screen or the home screen is opened.
            new SPUserUtils(this).savePlatInfo(createInfo);
            // A 202 code with no access token sends the user to phone activation, passing the user
            // id and secure mobile and email, instead of entering the app.
            if (code == 202 && user.getAccess_token() == null) {
                PreferenceUtils.setPrefString(this, "login_number", user.getOrg_number());
                ActivityUtils.startAccActivePhoneActivity(this, user.getUser_id(),
                        user.getSecure_mobile(), user.getSecure_email());
                finish();
            } else {
                saveLoginAndEnter(user);
                // Runs even when saveLoginAndEnter skipped everything because the token was empty.
                BaseApplication.setAccessToken(user.getAccess_token());
            }
        }
    }



    private void saveLoginAndEnter(UserBean user) {
        // An empty or null token skips saving and navigation entirely, and the activity is not
        // finished here.
        if (!TextUtils.isEmpty(user.getAccess_token())) {
            new SPUserUtils(this).saveUserInfo(user);
            // The API host and the Config domain are both set from the domain UserSession reports
            // after the user info has been saved.
            VideoApiEngine.getInstance().setBaseHost(UserSession.getDomain());
            Config.setDomin(UserSession.getDomain());
            // Posted sticky so that subscribers registering later, such as the home screen, still
            // receive the logged-in user.
            EventBus.getDefault().postSticky(user);
            ActivityUtils.startHomeActivity(this);
            // Push registration is keyed by the uid, not by the user_id passed to phone
            // activation.
            pushDeviceRegist(user.getUid());
            finish();
        }
    }


    /**********************************************************************************************
     ********************************************绑定微信和登录********************************************
     *********************************************************************************************/
    private void requestAccessToken(String code) {
        accessTokenPresenter = new AccessTokenPresenter();
        accessTokenPresenter.getAccessToken(WECHAT_APP_ID, WECHAT_APP_SECRET,
                code, grantType, new Callback<JsonObject>() {

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        ToastUtils.show(WXEntryActivity.this, "微信授权失败");
                        finish();
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call,
                                           Response<JsonObject> response) {
                        // A non-200 reply or empty body ends silently, without a toast or finish.
                        if (response.code() == 200 && response != null) {
                            if (response.body() != null) {
                                JSONObject jsonObject;
                                try {
                                    jsonObject = new JSONObject(response.body().toString());
                                    if (jsonObject != null) {
                                        // org.json getString throws JSONException when a key is
                                        // missing, so a reply without access_token or openid lands
                                        // in the catch below.
                                        accessToken = jsonObject.getString("access_token");
                                        openId = jsonObject.getString("openid");
                                        // Only called once both fields are set, since the profile
                                        // request reads them.
                                        fetchWechatUserInfo();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ToastUtils.show(WXEntryActivity.this, "微信授权失败");
                                    finish();
                                }
                            }
                        }
                    }
                });

    }

    private void bindWechat() {
        wechatBindPresenter = new WechatBindPresenter();
        wechatBindPresenter.bind(wechatUserInfo, new ApiCallback<NoBodyEntity>() {
            @Override
            public void onStart(String mssage) {

            }

            @Override
            public void onSuccess(int statusCode, NoBodyEntity datas) {
                // Success with any other status still finishes, just without the toast.
                if (statusCode == 200) {
                    ToastUtils.show(WXEntryActivity.this, "微信绑定成功");
                }
                finish();
            }

            @Override
            public void onError(int errorCode, ErrorBean loginErrorBean) {
                ToastUtils.show(WXEntryActivity.this, loginErrorBean.getMessage());
                finish();
            }
        });
    }

    private void loginWithWechat() {
        wechatLoginPresenter = new WechatLoginPresenter();
        wechatLoginPresenter.login(wechatUserInfo, new ApiCallback<UserBean>() {
            @Override
            public void onStart(String message) {

            }

            @Override
            public void onSuccess(int code, UserBean user) {
                // Both the activation branch and the home branch are decided inside
                // handleLoginResult from this code and user.
                handleLoginResult(code, user);
            }

            @Override
            public void onError(int errorCode, ErrorBean bean) {
                // Only error code 61002 opens the WeChat login screen with the profile JSON; every
                // other error just closes this activity.
                if (bean.getError_code() == 61002) {
                    ActivityUtils.startWechatLoginActivity(WXEntryActivity.this, wechatUserInfo);
                }
                finish();
            }
        });
    }


    /**
     * 推送注册设备
     */
    public void pushDeviceRegist(final String userId) {
        // Falls back to an empty channel id when none has been stored under PUSH_CHANNEL_ID.
        pushChannelId = PreferenceUtils.getPrefString(this, ContantUtils.PUSH_CHANNEL_ID, "");
        pushPresenter = new PushPresenter(this);
        // The subscription result is ignored: all three callbacks are empty, so a failure is
        // neither shown nor retried.
        pushPresenter.subscribeChannel(pushChannelId, clientType, userId, new PushCallback<Object>() {

            @Override
            public void onStart(String simpleName) {

            }

            @Override
            public void onSuccess(String tag, Object configBean) {

            }

            @Override
            public void onFailure(String tag, Throwable error) {

            }
        });
    }



}
