/*
 * Asks for the password-reset mail by posting the account number through the converter API; the
 * reply reaches the caller's ApiCallback as NoBodyEntity.
 */
package com.peldavan.mobile.xuetangxcloud.presenter;

import com.peldavan.mobile.xuetangxcloud.API.ApiClient;
import com.peldavan.mobile.xuetangxcloud.API.ApiService;
import com.peldavan.mobile.xuetangxcloud.model.bean.NoBodyEntity;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.ApiCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码: sends the reset mail to the account's secure e-mail.
 */
public class FindPassPresenter {

    private ApiService api;

    public FindPassPresenter() {
        api = ApiClient.createConverterApi();
    }

    public void sendVerifyEmail(String number, ApiCallback<NoBodyEntity> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("number", number);
        // The account number is the only form field: no captcha or session id is sent.
        api.sendResetPasswordEmail(map).enqueue(callback);
    }
}
