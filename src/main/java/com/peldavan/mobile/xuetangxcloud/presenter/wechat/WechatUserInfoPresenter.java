/*
 * Sends the access token, the openid and the language as query values and returns the profile as a
 * raw JsonObject through a plain Retrofit Callback.
 */
package com.peldavan.mobile.xuetangxcloud.presenter.wechat;

import com.google.gson.JsonObject;
import com.peldavan.mobile.xuetangxcloud.API.ApiClient;
import com.peldavan.mobile.xuetangxcloud.API.ApiService;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Callback;

/**
 * Reads the WeChat user's profile (nickname, openid, ...) from WeChat's OAuth service.
 */
public class WechatUserInfoPresenter {

    private ApiService api;

    public WechatUserInfoPresenter() {
        api = ApiClient.createWebsiteApi();
    }

    /**
     * lang is e.g. "zh-CN".
     */
    public void getUserInfo(String accessToken, String openId, String lang, Callback<JsonObject> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", accessToken);
        map.put("openid", openId);
        map.put("lang", lang);
        api.getWechatUserInfo(map).enqueue(callback);
    }
}
