/*
 * Removes the WeChat binding from the logged-in account by posting an empty form to the unbind
 * endpoint. The reply goes to the caller's ApiCallback, where onSuccess or onError is chosen by
 * HTTP status.
 */
package com.peldavan.mobile.xuetangxcloud.presenter.account;

import com.peldavan.mobile.xuetangxcloud.API.ApiClient;
import com.peldavan.mobile.xuetangxcloud.API.ApiService;
import com.peldavan.mobile.xuetangxcloud.model.bean.NoBodyEntity;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.ApiCallback;

import java.util.HashMap;

/**
 * Presenter for changes of the logged-in account's bindings.
 */
public class AccountPresenter {

    private ApiService api;

    public AccountPresenter() {
        api = ApiClient.createNoBodyApi();
    }

    /**
     * Every call sends a new unbind request; repeating it is not guarded here.
     */
    public void unbindWechat(ApiCallback<NoBodyEntity> callback) {
        // The map is sent empty; the token names the account.
        api.unbindWechat(new HashMap<String, String>()).enqueue(callback);
    }
}
