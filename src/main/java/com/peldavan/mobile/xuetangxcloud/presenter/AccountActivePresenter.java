/*
 * Sends the account activation form through an API from ApiClient.createConverterApi and hands the
 * reply, read as NoBodyEntity, to the caller's ApiCallback. Each call builds a new form map, so
 * one presenter can send many requests.
 */
package com.peldavan.mobile.xuetangxcloud.presenter;

import com.peldavan.mobile.xuetangxcloud.API.ApiClient;
import com.peldavan.mobile.xuetangxcloud.API.ApiService;
import com.peldavan.mobile.xuetangxcloud.model.bean.NoBodyEntity;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.ApiCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号激活 by phone, with only the owner header since the user is not logged in yet.
 */
public class AccountActivePresenter {

    private ApiService api;

    public AccountActivePresenter() {
        api = ApiClient.createConverterApi();
    }

    /**
     * bindFlag is "0" when the user typed the phone and its SMS code, "1" when the account already
     * has a secure mobile.
     */
    public void activate(String userName, String password, String userId, String phone,
                         String smsCode, String bindFlag, ApiCallback<NoBodyEntity> callback) {
        // These keys are the form field names the request is sent with.
        Map<String, String> map = new HashMap<>();
        map.put("name", userName);
        map.put("password", password);
        map.put("user_id", userId);
        map.put("phone", phone);
        map.put("code", smsCode);
        map.put("bind_flag", bindFlag);
        // enqueue returns at once; the result reaches only the callback.
        api.activateAccount(map).enqueue(callback);
    }
}
