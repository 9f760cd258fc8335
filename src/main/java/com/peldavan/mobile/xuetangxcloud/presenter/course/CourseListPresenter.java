/*
 * Loads one page of the student's course list, filtered by credit, term id and status, and hands
 * the parsed CourseListBeanNew to the caller's CallbackListener. A UrlCallback forwards each event
 * unchanged, and one ApiService made in the constructor serves every call.
 */
package com.peldavan.mobile.xuetangxcloud.presenter.course;

import com.peldavan.mobile.xuetangxcloud.API.ApiClient;
import com.peldavan.mobile.xuetangxcloud.API.ApiService;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.CourseListBeanNew;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.CallbackListener;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.UrlCallback;

import java.util.HashMap;
import java.util.Map;

public class CourseListPresenter {

    private ApiService api;

    public CourseListPresenter() {

        api = ApiClient.createDefaultApi();
    }

    public void loadCourseList(final String credit, final String termid,final String status,final int page,final int limit, final CallbackListener<CourseListBeanNew> callback)
    {

        // Every filter and paging value travels as a string entry here; a null credit, termid or
        // status is kept as a null value, since HashMap accepts nulls.
        Map<String,String > map = new HashMap<>();

        map.put("status",status);
        map.put("credit",credit);
        map.put("termid",termid);
        map.put("limit",""+limit);
        // The int page and limit become text, so page 2 with limit 10 sends "2" and "10".
        map.put("page",""+page);

        api.getStudentCourses(map).enqueue(new UrlCallback<CourseListBeanNew>() {

            @Override
            public void onComplete(String tag) {
                callback.onComplete(tag);
            }

            @Override
            public void onSuccess(String tag, CourseListBeanNew courseList) {
                callback.onSuccess(tag,courseList);
            }

            @Override
            public void onError(String tag, Throwable e) {
                callback.onError(tag, e);

            }
        });

    }

}
