/*
 * Sends a live-cast notification action for one cast and reports the outcome with HTTP-style
 * integer codes. Unlike the other presenters here, it builds its ApiService with
 * ApiClient.createNoBodyApi and uses DefaultCallback. DefaultCallback gives errors as an int code
 * plus an ErrorBean and success as a NoBodyEntity, and the presenter forwards these to a
 * DefaultCallbackListener.
 */
package com.peldavan.mobile.xuetangxcloud.presenter.live;

import com.peldavan.mobile.xuetangxcloud.API.ApiClient;
import com.peldavan.mobile.xuetangxcloud.API.ApiService;
import com.peldavan.mobile.xuetangxcloud.model.bean.ErrorBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.NoBodyEntity;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.DefaultCallback;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.DefaultCallbackListener;

import java.util.HashMap;

public class LiveOperationPresenter {


    private ApiService api;

    public LiveOperationPresenter() {

        // The no-body client pairs with NoBodyEntity as the success type of the request below.
        api = ApiClient.createNoBodyApi();

    }

    /**
     * cast_id picks the cast; the code and ErrorBean or NoBodyEntity go to callback unchanged.
     */
    public void postLiveAction(String cast_id,final DefaultCallbackListener<NoBodyEntity> callback)
    {

        HashMap<String,String > map = new HashMap<>();

        api.setCastNotification(cast_id,map).enqueue(new DefaultCallback<NoBodyEntity>() {
            @Override
            public void onError(int code, ErrorBean errorEntity) {
                callback.onError(code,errorEntity);
            }

            @Override
            public void onSuccess(int code, NoBodyEntity e) {
                callback.onSuccess(code,e);
            }

            // onComplete forwards a message string rather than a tag, matching the DefaultCallback
            // signature.
            @Override
            public void onComplete(String msg) {
                callback.onComplete(msg);
            }
        });


    }

}
