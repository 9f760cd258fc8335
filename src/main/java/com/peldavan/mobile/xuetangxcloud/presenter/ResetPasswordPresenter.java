/*
 * Asks the session API to reset a password from a number, a captcha and a session id, and relays
 * to the caller's listener either the ResetPassBean result or the ErrorBean, each with its status
 * code, then the completion event.
 */
package com.peldavan.mobile.xuetangxcloud.presenter;

import com.peldavan.mobile.xuetangxcloud.API.ApiClient;
import com.peldavan.mobile.xuetangxcloud.API.ApiService;
import com.peldavan.mobile.xuetangxcloud.model.bean.ErrorBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.ResetPassBean;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.DefaultCallback;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.DefaultCallbackListener;

import java.util.HashMap;
import java.util.Map;

public class ResetPasswordPresenter {
    private ApiService api;

    public ResetPasswordPresenter() {
        // The session API is used here, not the default API that most presenters build.
        api = ApiClient.createSessionApi();
    }

    public void resetPassword(String number, String captcha, String sessionId,
                              final DefaultCallbackListener<ResetPassBean> listener) {
        Map<String, String> map = new HashMap<>();
        map.put("number", number);
        map.put("captcha", captcha);
        // This form key is spelled sessionid, with no underscore, unlike user_id in the
        // registration form.
        map.put("sessionid", sessionId);
        api.retrieveResetPassword(map).enqueue(new DefaultCallback<ResetPassBean>() {
            @Override
            public void onError(int statusCode, ErrorBean errorBean) {
                listener.onError(statusCode, errorBean);
            }

            @Override
            public void onSuccess(int statusCode, ResetPassBean result) {
                listener.onSuccess(statusCode, result);
            }

            @Override
            public void onComplete(String s) {
                listener.onComplete(s);
            }
        });
    }
}
