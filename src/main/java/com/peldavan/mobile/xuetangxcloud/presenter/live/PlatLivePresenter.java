/*
 * Fetches the platform's live listing through getPlatLive and relays the PlatLiveBean or the
 * failure unchanged to a CallbackListener. The ApiService is built once in the constructor and
 * used for this single request type.
 */
package com.peldavan.mobile.xuetangxcloud.presenter.live;

import com.peldavan.mobile.xuetangxcloud.API.ApiClient;
import com.peldavan.mobile.xuetangxcloud.API.ApiService;
import com.peldavan.mobile.xuetangxcloud.model.bean.live.PlatLiveBean;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.CallbackListener;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.UrlCallback;

import java.util.HashMap;

public class PlatLivePresenter {

    private ApiService api;

    public PlatLivePresenter() {
        api = ApiClient.createDefaultApi();
    }
    /**
     * The result arrives only through callback, which must be non-null because every path calls
     * it.
     */
    public void loadPlatLive(final CallbackListener<PlatLiveBean> callback)
    {
        // The map has no entries, so getPlatLive is sent without extra query values.
        HashMap<String,String> map = new HashMap<>();

        api.getPlatLive(map).enqueue(new UrlCallback<PlatLiveBean>() {
            @Override
            public void onComplete(String tag) {
                callback.onComplete(tag);
            }

            @Override
            public void onSuccess(String tag, PlatLiveBean platLiveBean) {
                callback.onSuccess(tag,platLiveBean);
            }

            @Override
            public void onError(String tag, Throwable e) {
                callback.onError(tag,e);
            }
        });
    }
}
