/*
 * Fetches a course's update announcements from the default API and relays the complete, success
 * and error events unchanged to the caller's listener. The ApiService is built once in the
 * constructor and reused for every request. The request runs asynchronously through enqueue, so
 * the result reaches the listener later rather than being returned.
 */
package com.peldavan.mobile.xuetangxcloud.presenter;

import com.peldavan.mobile.xuetangxcloud.API.ApiClient;
import com.peldavan.mobile.xuetangxcloud.API.ApiService;
import com.peldavan.mobile.xuetangxcloud.model.bean.AnnouncementBean;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.CallbackListener;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.UrlCallback;

public class AnnouncementPresenter {
    private ApiService api;

    public AnnouncementPresenter() {
        api = ApiClient.createDefaultApi();
    }

    public void getAnnouncements(String courseId, final CallbackListener<AnnouncementBean> callbackListener) {
        api.getCourseUpdates(courseId).enqueue(new UrlCallback<AnnouncementBean>() {
            @Override
            public void onComplete(String s) {
                callbackListener.onComplete(s);
            }

            @Override
            public void onSuccess(String url, AnnouncementBean announcementBean) {
                callbackListener.onSuccess(url, announcementBean);
            }

            @Override
            public void onError(String s, Throwable t) {
                callbackListener.onError(s, t);
            }
        });
    }
}
