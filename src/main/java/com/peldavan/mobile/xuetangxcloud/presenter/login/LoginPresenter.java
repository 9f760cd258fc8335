/*
 * Sends login requests to the platform the user chose. login posts a username, password and device
 * id for an access token, and bindWechatLogin posts the platform number, password, owner and
 * WeChat user info. Both build a fresh default API on every call and return at once, with results
 * arriving later through the callbacks.
 */
package com.peldavan.mobile.xuetangxcloud.presenter.login;

import com.peldavan.mobile.xuetangxcloud.API.ApiClient;
import com.peldavan.mobile.xuetangxcloud.model.bean.ErrorBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.login.UserBean;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.ApiCallback;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.DefaultCallback;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.DefaultCallbackListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录. The screens build this presenter before a platform is chosen, so the API, whose base url
 * is the platform's domain, is created at each request.
 */
public class LoginPresenter {

    /**
     * A 202 reply without access_token means the account still has to be activated.
     */
    public void login(String account, String password, String deviceId,
                      final DefaultCallbackListener<UserBean> listener) {
        // The keys are the server's field names: this request uses username, while the WeChat
        // request uses number.
        Map<String, String> map = new HashMap<>();
        map.put("username", account);
        map.put("password", password);
        map.put("device_id", deviceId);
        // The status code passes through unchanged, so the listener sees a 202 reply and must
        // check for the missing token itself.
        ApiClient.createDefaultApi().requestAccessToken(map).enqueue(new DefaultCallback<UserBean>() {
            @Override
            public void onError(int statusCode, ErrorBean errorBean) {
                listener.onError(statusCode, errorBean);
            }

            @Override
            public void onSuccess(int statusCode, UserBean result) {
                listener.onSuccess(statusCode, result);
            }

            @Override
            public void onComplete(String s) {
                listener.onComplete(s);
            }
        });
    }

    /**
     * Logs in to the chosen platform and binds the WeChat account in the same request.
     */
    public void bindWechatLogin(String wechatUserInfo, String number, String password, String owner,
                                ApiCallback<UserBean> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("number", number);
        map.put("password", password);
        map.put("owner", owner);
        map.put("wechat_userinfo", wechatUserInfo);
        // The caller's ApiCallback goes to enqueue as it is, with no relaying wrapper as in login.
        ApiClient.createDefaultApi().wechatBindLogin(map).enqueue(callback);
    }
}
