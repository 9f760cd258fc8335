/*
 * Sends the account password, the new phone number and the SMS code together as one form map to
 * the bind-phone endpoint. The reply goes straight to the caller's ApiCallback, which routes it by
 * HTTP status.
 */
package com.peldavan.mobile.xuetangxcloud.presenter;

import com.peldavan.mobile.xuetangxcloud.API.ApiClient;
import com.peldavan.mobile.xuetangxcloud.API.ApiService;
import com.peldavan.mobile.xuetangxcloud.model.bean.NoBodyEntity;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.ApiCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds or changes the logged-in account's secure mobile.
 */
public class PhoneBindPresenter {

    private ApiService api;

    public PhoneBindPresenter() {
        api = ApiClient.createNoBodyApi();
    }

    /**
     * Nothing is checked here: null or empty arguments are put into the map unchanged, and only
     * the server decides whether the code fits the phone.
     */
    public void bindPhone(String password, String phone, String smsCode, ApiCallback<NoBodyEntity> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("password", password);
        map.put("phone", phone);
        map.put("code", smsCode);
        api.bindPhone(map).enqueue(callback);
    }
}
