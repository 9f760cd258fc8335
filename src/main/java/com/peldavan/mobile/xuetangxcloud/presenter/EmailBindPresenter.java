/*
 * Asks for the verification mail for the secure e-mail through the no-body API, with an empty
 * form.
 */
package com.peldavan.mobile.xuetangxcloud.presenter;

import com.peldavan.mobile.xuetangxcloud.API.ApiClient;
import com.peldavan.mobile.xuetangxcloud.API.ApiService;
import com.peldavan.mobile.xuetangxcloud.model.bean.NoBodyEntity;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.ApiCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the verification mail of the secure e-mail being set again.
 */
public class EmailBindPresenter {

    private ApiService api;

    public EmailBindPresenter() {
        api = ApiClient.createNoBodyApi();
    }

    public void sendEmail(ApiCallback<NoBodyEntity> callback) {
        // The map is sent empty; the token names the account.
        Map<String, String> map = new HashMap<>();
        // The reply goes unchanged to the caller's ApiCallback; enqueue returns at once.
        api.sendSecureEmail(map).enqueue(callback);
    }
}
