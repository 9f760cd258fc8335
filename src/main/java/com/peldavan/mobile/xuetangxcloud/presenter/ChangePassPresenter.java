/*
 * Posts the old and new password of the logged-in user through the no-body API; the result goes
 * straight to the caller's ApiCallback.
 */
package com.peldavan.mobile.xuetangxcloud.presenter;

import com.peldavan.mobile.xuetangxcloud.API.ApiClient;
import com.peldavan.mobile.xuetangxcloud.API.ApiService;
import com.peldavan.mobile.xuetangxcloud.model.bean.NoBodyEntity;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.ApiCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码 of the logged-in user.
 */
public class ChangePassPresenter {

    private ApiService api;

    public ChangePassPresenter() {
        api = ApiClient.createNoBodyApi();
    }

    public void changePassword(String oldPassword, String newPassword, ApiCallback<NoBodyEntity> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("old_password", oldPassword);
        map.put("new_password", newPassword);
        // Both values are sent exactly as given.
        api.changePassword(map).enqueue(callback);
    }
}
