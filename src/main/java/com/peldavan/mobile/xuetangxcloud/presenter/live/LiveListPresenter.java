/*
 * Loads one page of a course's live casts through getCreditCastList and hands the LiveListBean or
 * error to a CallbackListener. Paging values go into a query map as strings, the course id travels
 * as a separate argument, and each UrlCallback event is forwarded unchanged.
 */
package com.peldavan.mobile.xuetangxcloud.presenter.live;

import android.content.Context;

import com.peldavan.mobile.xuetangxcloud.API.ApiClient;
import com.peldavan.mobile.xuetangxcloud.API.ApiService;
import com.peldavan.mobile.xuetangxcloud.model.bean.live.LiveListBean;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.CallbackListener;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.UrlCallback;

import java.util.HashMap;
import java.util.Map;

public class LiveListPresenter {


    private Context context;
    private ApiService api;

    public LiveListPresenter(Context context) {
        this.context = context;
        api = ApiClient.createDefaultApi();
    }

    /**
     * page and limit are written as decimal text, so page 3 with limit 20 sends "3" and "20";
     * course_id stays outside the map.
     */
    public void loadLiveList(int page,int limit,String course_id,final CallbackListener<LiveListBean> callbackListener)
    {

        Map<String,String> map = new HashMap<>();
        map.put("page",""+page);
        map.put("limit",""+limit);

        // callbackListener receives every event, so it must not be null.
        api.getCreditCastList(course_id,map).enqueue(new UrlCallback<LiveListBean>() {
            @Override
            public void onComplete(String tag) {
                callbackListener.onComplete(tag);
            }

            @Override
            public void onSuccess(String tag, LiveListBean liveListBean) {
                callbackListener.onSuccess(tag,liveListBean);
            }

            @Override
            public void onError(String tag, Throwable e) {
                callbackListener.onError(tag,e);
            }
        });

    }

}
