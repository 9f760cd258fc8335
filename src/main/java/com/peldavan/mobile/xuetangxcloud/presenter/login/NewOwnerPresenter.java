/*
 * Loads the list of platforms through the website API, not through a platform's own server, and
 * forwards each UrlCallback hook one to one to the caller's listener. Because UrlCallback sends a
 * null body to onError, onSuccess always gets a list. The list may still be empty.
 */
package com.peldavan.mobile.xuetangxcloud.presenter.login;

import com.peldavan.mobile.xuetangxcloud.API.ApiClient;
import com.peldavan.mobile.xuetangxcloud.API.ApiService;
import com.peldavan.mobile.xuetangxcloud.model.bean.login.GetNewOwnerBean;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.CallbackListener;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.UrlCallback;

import java.util.List;

/**
 * Presenter for the platform (school) list, read from the official site since no platform is
 * chosen yet.
 */
public class NewOwnerPresenter {

    private ApiService api;

    public NewOwnerPresenter() {
        api = ApiClient.createWebsiteApi();
    }

    /**
     * Each call enqueues a new request and nothing is cached, so a screen that calls it twice
     * receives two lists and two onComplete calls.
     */
    public void getNewOwners(final CallbackListener<List<GetNewOwnerBean>> callback) {
        api.listPlats().enqueue(new UrlCallback<List<GetNewOwnerBean>>() {
            @Override
            public void onComplete(String tag) {
                callback.onComplete(tag);
            }

            @Override
            public void onSuccess(String tag, List<GetNewOwnerBean> plats) {
                callback.onSuccess(tag, plats);
            }

            @Override
            public void onError(String tag, Throwable e) {
                callback.onError(tag, e);
            }
        });
    }
}
