/*
 * Loads the platform forbid list from the website API and hands the parsed list of GetNewOwnerBean
 * entries to the caller's listener. Success, error and completion events are forwarded one for one
 * through the UrlCallback adapter.
 */
package com.peldavan.mobile.xuetangxcloud.presenter;

import com.peldavan.mobile.xuetangxcloud.API.ApiClient;
import com.peldavan.mobile.xuetangxcloud.API.ApiService;
import com.peldavan.mobile.xuetangxcloud.model.bean.login.GetNewOwnerBean;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.CallbackListener;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.UrlCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlatForbidPresenter {
    private ApiService api;

    public PlatForbidPresenter() {
        api = ApiClient.createWebsiteApi();
    }

    public void getPlatForbidList(final CallbackListener<List<GetNewOwnerBean>> callbackListener) {
        Map<String, String> params = new HashMap<>();
        // The filter value is fixed at "0" on every request; callers have no way to ask for
        // another appsupported value.
        params.put("appsupported", "0");
        api.getPlatForbidList(params).enqueue(new UrlCallback<List<GetNewOwnerBean>>() {
            @Override
            public void onComplete(String s) {
                callbackListener.onComplete(s);
            }

            @Override
            public void onError(String s, Throwable t) {
                callbackListener.onError(s, t);
            }

            @Override
            public void onSuccess(String url, List<GetNewOwnerBean> result) {
                callbackListener.onSuccess(url, result);
            }
        });
    }
}
