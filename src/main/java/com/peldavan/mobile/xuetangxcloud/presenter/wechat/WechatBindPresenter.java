/*
 * Posts the serialised WeChat profile under "wechat_userinfo" to bind it to the current account.
 * The reply goes to the caller's ApiCallback, which routes it by HTTP status.
 */
package com.peldavan.mobile.xuetangxcloud.presenter.wechat;

import com.peldavan.mobile.xuetangxcloud.API.ApiClient;
import com.peldavan.mobile.xuetangxcloud.API.ApiService;
import com.peldavan.mobile.xuetangxcloud.model.bean.NoBodyEntity;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.ApiCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds a WeChat user to the logged-in account.
 */
public class WechatBindPresenter {

    private ApiService api;

    public WechatBindPresenter() {
        api = ApiClient.createNoBodyApi();
    }

    /**
     * wechatUserInfo is sent as one string, as it is given; building it, for instance from
     * WechatUserInfoPresenter's JsonObject, is left to the caller.
     */
    public void bind(String wechatUserInfo, ApiCallback<NoBodyEntity> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("wechat_userinfo", wechatUserInfo);
        api.bindWechat(map).enqueue(callback);
    }
}
