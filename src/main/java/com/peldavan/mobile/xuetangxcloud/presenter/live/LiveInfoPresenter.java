/*
 * Fetches live cast details within a course, keyed by both course id and cast id through
 * getCreditCastInfo, and relays the XLiveInfoBean or failure to a CallbackListener. The
 * constructor keeps the given Context and builds the ApiService used by the request.
 */
package com.peldavan.mobile.xuetangxcloud.presenter.live;

import android.content.Context;

import com.peldavan.mobile.xuetangxcloud.API.ApiClient;
import com.peldavan.mobile.xuetangxcloud.API.ApiService;
import com.peldavan.mobile.xuetangxcloud.model.bean.live.XLiveInfoBean;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.CallbackListener;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.UrlCallback;

import java.util.HashMap;

public class LiveInfoPresenter {

    private Context context;
    private ApiService api;

    public LiveInfoPresenter(Context context) {
        this.context = context;
        api = ApiClient.createDefaultApi();
    }

    /**
     * Differs from LiveDetailPresenter.loadLiveDetail by also sending course_id; both produce an
     * XLiveInfoBean.
     */
    public void loadLiveInfo(String course_id,String cast_id,final CallbackListener<XLiveInfoBean> callback)
    {

        HashMap<String,String> map = new HashMap<>();

        // course_id and cast_id are passed in that order, followed by a map with no entries.
        api.getCreditCastInfo(course_id,cast_id,map).enqueue(new UrlCallback<XLiveInfoBean>() {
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
