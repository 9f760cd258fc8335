/*
 * Sends the account number and captcha through the session API, together with the session id that
 * RetrofitSessionInterceptor holds when the call is made.
 */
package com.peldavan.mobile.xuetangxcloud.presenter;

import com.peldavan.mobile.xuetangxcloud.API.ApiClient;
import com.peldavan.mobile.xuetangxcloud.API.ApiService;
import com.peldavan.mobile.xuetangxcloud.API.interceptor.RetrofitSessionInterceptor;
import com.peldavan.mobile.xuetangxcloud.model.bean.ResetPassPhoneBean;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.ApiCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码: checks the account number against the captcha of the current session and returns the
 * account's secure e-mail and mobile, which decide the way the password is recovered.
 */
public class FindPassPresenter2 {

    private ApiService api;

    public FindPassPresenter2() {
        api = ApiClient.createSessionApi();
    }

    public void checkAccount(String number, String captcha, ApiCallback<ResetPassPhoneBean> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("number", number);
        map.put("captcha", captcha);
        // The static sessionid is read at call time, so the captcha must already have been fetched
        // in that same session. A session started later would replace the id this request carries.
        map.put("sessionid", RetrofitSessionInterceptor.sessionid);
        api.checkResetPasswordAccount(map).enqueue(callback);
    }
}
