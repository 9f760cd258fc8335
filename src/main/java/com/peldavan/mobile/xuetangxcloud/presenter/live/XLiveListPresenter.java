/*
 * Loads one page of live casts not tied to a course through getXLiveList and passes the
 * XLiveListBean or the error to a CallbackListener. The constructor stores the Context and builds
 * the ApiService. The only request parameters are page and limit, stored as strings, and each
 * UrlCallback event is forwarded unchanged.
 */
package com.peldavan.mobile.xuetangxcloud.presenter.live;

import android.content.Context;

import com.peldavan.mobile.xuetangxcloud.API.ApiClient;
import com.peldavan.mobile.xuetangxcloud.API.ApiService;
import com.peldavan.mobile.xuetangxcloud.model.bean.live.XLiveListBean;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.CallbackListener;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.UrlCallback;

import java.util.HashMap;
import java.util.Map;

public class XLiveListPresenter {


    private Context context;
    private ApiService api;

    public XLiveListPresenter(Context context) {
        this.context = context;
        api = ApiClient.createDefaultApi();
    }

    /**
     * Unlike LiveListPresenter.loadLiveList, no course id is taken, so the listing is not scoped
     * to a course.
     */
    public void loadXLiveList(int page,int limit,final CallbackListener<XLiveListBean> callbackListener)
    {

        Map<String,String> map = new HashMap<>();
        map.put("page",""+page);
        // Both ints become decimal text, so page 1 with limit 15 sends "1" and "15".
        map.put("limit",""+limit);

        api.getXLiveList(map).enqueue(new UrlCallback<XLiveListBean>() {
            @Override
            public void onComplete(String tag) {
                callbackListener.onComplete(tag);
            }

            @Override
            public void onSuccess(String tag, XLiveListBean liveListBean) {
                callbackListener.onSuccess(tag,liveListBean);
            }

            @Override
            public void onError(String tag, Throwable e) {
                callbackListener.onError(tag,e);
            }
        });

    }

}
