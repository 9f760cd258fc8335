/*
 * Builds a registration form from name, email, password and user id, sends it to the converter
 * API's changePassword endpoint, and relays the result to the caller's listener. An error reaches
 * the listener as a status code with a parsed ErrorBean, a success as a status code with a
 * NoBodyEntity because the reply carries no body, and completion as a string.
 */
package com.peldavan.mobile.xuetangxcloud.presenter;

import com.peldavan.mobile.xuetangxcloud.API.ApiClient;
import com.peldavan.mobile.xuetangxcloud.API.ApiService;
import com.peldavan.mobile.xuetangxcloud.model.bean.ErrorBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.NoBodyEntity;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.DefaultCallback;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.DefaultCallbackListener;

import java.util.HashMap;
import java.util.Map;

public class RegisterPresenter {
    private ApiService api;

    public RegisterPresenter() {
        api = ApiClient.createConverterApi();
    }

    public void register(String name, String email,
                         String password, String userId,
                         final DefaultCallbackListener<NoBodyEntity> listener) {
        // The keys are the server's form field names and must keep this exact spelling, including
        // the underscore in user_id.
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("password", password);
        map.put("user_id", userId);
        map.put("email", email);
        api.changePassword(map).enqueue(new DefaultCallback<NoBodyEntity>() {
            @Override
            public void onError(int statusCode, ErrorBean errorBean) {
                listener.onError(statusCode, errorBean);
            }

            @Override
            public void onSuccess(int statusCode, NoBodyEntity result) {
                listener.onSuccess(statusCode, result);
            }

            @Override
            public void onComplete(String s) {
                listener.onComplete(s);
            }
        });
    }
}
