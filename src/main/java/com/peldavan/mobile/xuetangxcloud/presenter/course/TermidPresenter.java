/*
 * Retrieves the list of terms available for filtering through getFilterTerms and passes the
 * TermidBean or the failure straight to a CallbackListener. One ApiService, built in the
 * constructor, is used for every call.
 */
package com.peldavan.mobile.xuetangxcloud.presenter.course;

import com.peldavan.mobile.xuetangxcloud.API.ApiClient;
import com.peldavan.mobile.xuetangxcloud.API.ApiService;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.TermidBean;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.CallbackListener;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.UrlCallback;

import java.util.HashMap;

public class TermidPresenter {

    private ApiService api;

    public TermidPresenter() {

        api = ApiClient.createDefaultApi();

    }

    public void loadTermids(final CallbackListener<TermidBean> callback)
    {
        // Handed to getFilterTerms with no entries, so this presenter adds no query values to the
        // request.
        HashMap<String,String> map = new HashMap<>();

        api.getFilterTerms(map).enqueue(new UrlCallback<TermidBean>() {
            @Override
            public void onComplete(String tag) {
                callback.onComplete(tag);
            }

            @Override
            public void onSuccess(String tag, TermidBean termidBean) {
                callback.onSuccess(tag,termidBean);
            }

            @Override
            public void onError(String tag, Throwable e) {

                // The tag and Throwable are forwarded unchanged, leaving error handling to the
                // caller.
                callback.onError(tag,e);
            }
        });

    }

}
