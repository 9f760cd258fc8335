/*
 * Reads the sync state of one course through getCourseSync and relays the CourseSyncBean or the
 * error unchanged to the caller's CallbackListener. The ApiService used for the request is created
 * once in the constructor.
 */
package com.peldavan.mobile.xuetangxcloud.presenter.course;

import com.peldavan.mobile.xuetangxcloud.API.ApiClient;
import com.peldavan.mobile.xuetangxcloud.API.ApiService;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.CourseSyncBean;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.CallbackListener;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.UrlCallback;

import java.util.HashMap;
import java.util.Map;

public class CourseSyncPresenter {

    private ApiService api;

    public CourseSyncPresenter() {


        api = ApiClient.createDefaultApi();
    }

    /**
     * course_id is the only value the request carries; the outcome reaches the caller only through
     * callback, with the tag that UrlCallback supplies.
     */
    public void loadCourseSyncStatus(final String course_id, final CallbackListener<CourseSyncBean> callback)
    {

        Map<String,String> map = new HashMap<>();

        api.getCourseSync(course_id).enqueue(new UrlCallback<CourseSyncBean>() {

            @Override
            public void onComplete(String tag) {
                callback.onComplete(tag);
            }

            @Override
            public void onSuccess(String tag, CourseSyncBean courseSync) {
                callback.onSuccess(tag,courseSync);
            }

            @Override
            public void onError(String tag, Throwable e) {

                // The Throwable is forwarded as is, so the caller decides how to report the
                // failure.
                callback.onError(tag,e);
            }
        });


    }
}
