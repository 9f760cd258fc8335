/*
 * Fetches the course module list through a single ApiService call that takes no arguments, and
 * relays the CourseModulesBean or the failure unchanged to a CallbackListener. The ApiService
 * comes from ApiClient.createDefaultApi when the presenter is built.
 */
package com.peldavan.mobile.xuetangxcloud.presenter.course;

import com.peldavan.mobile.xuetangxcloud.API.ApiClient;
import com.peldavan.mobile.xuetangxcloud.API.ApiService;
import com.peldavan.mobile.xuetangxcloud.model.bean.CourseModulesBean;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.CallbackListener;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.UrlCallback;

import java.util.HashMap;
import java.util.Map;

public class CourseModulesPresenter {

    private ApiService api;

    public CourseModulesPresenter() {

        api =  ApiClient.createDefaultApi();

    }

    /**
     * callback must not be null, because every response path calls a method on it.
     */
    public void loadCourseModules(final CallbackListener<CourseModulesBean> callback)
    {

        Map<String,String> map = new HashMap<>();

        // Each UrlCallback method passes its tag and its bean or Throwable straight to callback,
        // so the caller sees exactly the calls UrlCallback makes.
        api.getCourseModules().enqueue(new UrlCallback<CourseModulesBean>() {
            @Override
            public void onComplete(String tag) {
                callback.onComplete(tag);
            }

            @Override
            public void onSuccess(String tag, CourseModulesBean courseModulesBean) {
                callback.onSuccess(tag,courseModulesBean);
            }

            @Override
            public void onError(String tag, Throwable e) {
                callback.onError(tag, e);
            }
        });


    }

}
