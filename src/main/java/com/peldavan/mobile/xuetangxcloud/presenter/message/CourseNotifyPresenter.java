/*
 * Requests one page of notifications of one type, with all parameters sent as a text form. The
 * UrlCallback hooks are forwarded unchanged to the caller's CallbackListener. onSuccess only ever
 * receives a non-null CourseNotifyBean, because UrlCallback sends an empty reply to onError.
 */
package com.peldavan.mobile.xuetangxcloud.presenter.message;

import android.content.Context;

import com.peldavan.mobile.xuetangxcloud.API.ApiClient;
import com.peldavan.mobile.xuetangxcloud.API.ApiService;
import com.peldavan.mobile.xuetangxcloud.model.bean.CourseNotifyBean;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.CallbackListener;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.UrlCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Presenter for one page of the student's notifications of one type.
 */
public class CourseNotifyPresenter {

    private Context context;
    private ApiService api;

    public CourseNotifyPresenter(Context context) {
        this.context = context;
        api = ApiClient.createDefaultApi();
    }

    /**
     * type is "course" or "study"; paging values are sent as text.
     */
    public void loadNotifications(int page, int limit, String type, final CallbackListener<CourseNotifyBean> callback) {
        Map<String, String> map = new HashMap<>();
        // String concatenation turns the ints into decimal text: page 2 and limit 20 are sent as
        // "2" and "20". There is no range check, so 0 or a negative number is sent as it is.
        map.put("page", "" + page);
        map.put("limit", "" + limit);
        map.put("type", type);

        // onComplete is forwarded after onSuccess or onError, so a screen can end its loading
        // state there whatever the outcome.
        api.getStudentNotifications(map).enqueue(new UrlCallback<CourseNotifyBean>() {
            @Override
            public void onComplete(String tag) {
                callback.onComplete(tag);
            }

            @Override
            public void onSuccess(String tag, CourseNotifyBean courseNotifyBean) {
                callback.onSuccess(tag, courseNotifyBean);
            }

            @Override
            public void onError(String tag, Throwable e) {
                callback.onError(tag, e);
            }
        });
    }
}
