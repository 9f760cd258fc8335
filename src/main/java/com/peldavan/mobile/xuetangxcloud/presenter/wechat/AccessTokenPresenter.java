/*
 * Sends the authorisation code with the app id, secret and grant type as query values to the token
 * endpoint. The reply comes back as a raw JsonObject through a plain Retrofit Callback.
 */
package com.peldavan.mobile.xuetangxcloud.presenter.wechat;

import com.google.gson.JsonObject;
import com.peldavan.mobile.xuetangxcloud.API.ApiClient;
import com.peldavan.mobile.xuetangxcloud.API.ApiService;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Callback;

/**
 * Trades the code of a WeChat authorisation for an access_token and openid at WeChat's OAuth
 * service; the client sends none of the course server's headers.
 */
public class AccessTokenPresenter {

    private ApiService api;

    public AccessTokenPresenter() {
        api = ApiClient.createWebsiteApi();
    }

    /**
     * The raw Callback gets onResponse for any HTTP status, so the caller must check isSuccessful
     * and read access_token and openid from the body itself.
     */
    public void getAccessToken(String appId, String secret, String code, String grantType, Callback<JsonObject> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("appid", appId);
        map.put("secret", secret);
        map.put("code", code);
        map.put("grant_type", grantType);
        api.getWechatAccessToken(map).enqueue(callback);
    }
}
