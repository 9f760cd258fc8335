/*
 * Posts the code type and the phone number as a form to the SMS endpoint. The caller's ApiCallback
 * sorts the reply by HTTP status, so a refusal from the server arrives as onError with the parsed
 * ErrorBean.
 */
package com.peldavan.mobile.xuetangxcloud.presenter;

import com.peldavan.mobile.xuetangxcloud.API.ApiClient;
import com.peldavan.mobile.xuetangxcloud.API.ApiService;
import com.peldavan.mobile.xuetangxcloud.model.bean.NoBodyEntity;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.ApiCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends an SMS code to a phone. Error code 32230 means today's limit is reached.
 */
public class SmsCodePresenter {

    private ApiService api;

    public SmsCodePresenter() {
        api = ApiClient.createNoBodyApi();
    }

    /**
     * type is "1" for the account activation and "2" for binding a phone.
     */
    public void sendSmsCode(String type, String phone, ApiCallback<NoBodyEntity> callback) {
        // type is passed through unchecked, so a value other than "1" or "2" reaches the server as
        // it is.
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("phone", phone);
        api.sendSmsCode(map).enqueue(callback);
    }
}
