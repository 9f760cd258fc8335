/*
 * Posts the serialised WeChat profile under "wechat_userinfo" to the login endpoint of the website
 * API. The reply is parsed into a UserBean and routed by HTTP status through the caller's
 * ApiCallback, so a refusal arrives as onError with the server's ErrorBean.
 */
package com.peldavan.mobile.xuetangxcloud.presenter.wechat;

import com.peldavan.mobile.xuetangxcloud.API.ApiClient;
import com.peldavan.mobile.xuetangxcloud.API.ApiService;
import com.peldavan.mobile.xuetangxcloud.model.bean.login.UserBean;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.ApiCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信登录 at the official site, since the user's platform is not known yet: the reply names it
 * (domain, mode, owner). Error code 61002 means no account is bound to this WeChat user.
 */
public class WechatLoginPresenter {

    private ApiService api;

    public WechatLoginPresenter() {
        api = ApiClient.createWebsiteApi();
    }

    /**
     * The user should only be sent on to the named platform once onSuccess gives a UserBean;
     * nothing here stores it.
     */
    public void login(String wechatUserInfo, ApiCallback<UserBean> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("wechat_userinfo", wechatUserInfo);
        api.wechatLogin(map).enqueue(callback);
    }
}
