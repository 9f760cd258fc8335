/*
 * Fetches the details of one live cast by its id and passes the XLiveInfoBean or the error to a
 * CallbackListener. The constructor stores the given Context and builds the ApiService;
 * loadLiveDetail enqueues one request and forwards each UrlCallback event unchanged.
 */
package com.peldavan.mobile.xuetangxcloud.presenter.live;

import android.content.Context;

import com.peldavan.mobile.xuetangxcloud.API.ApiClient;
import com.peldavan.mobile.xuetangxcloud.API.ApiService;
import com.peldavan.mobile.xuetangxcloud.model.bean.live.XLiveInfoBean;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.CallbackListener;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.UrlCallback;

import java.util.HashMap;

public class LiveDetailPresenter {


    private Context context;
    private ApiService api;

    public LiveDetailPresenter(Context context) {
        this.context = context;
        api = ApiClient.createDefaultApi();
    }

    /**
     * cast_id is the only identifier sent; the result type matches the one LiveInfoPresenter loads
     * for a course-scoped cast.
     */
    public void loadLiveDetail(String cast_id,final CallbackListener<XLiveInfoBean> callback)
    {

        HashMap<String,String> map = new HashMap<>();

        // The map goes out with no entries, so the request is shaped only by cast_id.
        api.getCastInfo(cast_id,map).enqueue(new UrlCallback<XLiveInfoBean>() {
            @Override
            public void onComplete(String tag) {
                callback.onComplete(tag);
            }

            @Override
            public void onSuccess(String tag, XLiveInfoBean liveInfoBean) {
                callback.onSuccess(tag,liveInfoBean);
            }

            @Override
            public void onError(String tag, Throwable e) {
                callback.onError(tag,e);
            }
        });

    }

}
