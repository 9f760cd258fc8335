/*
 * Asks for a password-reset SMS code for an account number through the converter API and passes
 * the reply to the caller's ApiCallback.
 */
package com.peldavan.mobile.xuetangxcloud.presenter;

import com.peldavan.mobile.xuetangxcloud.API.ApiClient;
import com.peldavan.mobile.xuetangxcloud.API.ApiService;
import com.peldavan.mobile.xuetangxcloud.model.bean.NoBodyEntity;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.ApiCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码: sends an SMS code to the account's secure mobile. Error code 32230 means today's limit is
 * reached.
 */
public class FindPassSmsPresenter {

    private ApiService api;

    public FindPassSmsPresenter() {
        api = ApiClient.createConverterApi();
    }

    public void sendSmsCode(String number, ApiCallback<NoBodyEntity> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("number", number);
        // Each call queues a new request at once; a repeated call asks for another SMS instead of
        // reusing the first.
        api.sendResetPasswordSms(map).enqueue(callback);
    }
}
