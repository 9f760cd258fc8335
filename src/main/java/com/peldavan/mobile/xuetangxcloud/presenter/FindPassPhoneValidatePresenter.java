/*
 * Checks a password-reset SMS code for an account number through the default API, and hands the
 * parsed FindPassPhoneValidate reply to the caller's ApiCallback.
 */
package com.peldavan.mobile.xuetangxcloud.presenter;

import com.peldavan.mobile.xuetangxcloud.API.ApiClient;
import com.peldavan.mobile.xuetangxcloud.API.ApiService;
import com.peldavan.mobile.xuetangxcloud.model.bean.FindPassPhoneValidate;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.ApiCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码: checks the SMS code; the reply carries the sms_id and user_id the new password is set
 * with.
 */
public class FindPassPhoneValidatePresenter {

    private ApiService api;

    public FindPassPhoneValidatePresenter() {
        // Uses the default API, while the e-mail and SMS sending steps use the converter API.
        api = ApiClient.createDefaultApi();
    }

    public void validateCode(String smsCode, String number, ApiCallback<FindPassPhoneValidate> callback) {
        Map<String, String> map = new HashMap<>();
        // Only the code and the account number are sent at this step.
        map.put("code", smsCode);
        map.put("number", number);
        api.validateResetPasswordSms(map).enqueue(callback);
    }
}
