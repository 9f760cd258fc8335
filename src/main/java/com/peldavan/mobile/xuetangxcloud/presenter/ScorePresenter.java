/*
 * Fetches a course's score from the default API and passes the status code to the caller's
 * listener, together with either the ScoreBean or an ErrorBean, then forwards the completion
 * event. The course id is an int here, while the other presenters take their course id as a
 * String.
 */
package com.peldavan.mobile.xuetangxcloud.presenter;

import com.peldavan.mobile.xuetangxcloud.API.ApiClient;
import com.peldavan.mobile.xuetangxcloud.API.ApiService;
import com.peldavan.mobile.xuetangxcloud.model.bean.ErrorBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.ScoreBean;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.DefaultCallback;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.DefaultCallbackListener;

public class ScorePresenter {
    private ApiService api;

    public ScorePresenter() {
        api = ApiClient.createDefaultApi();
    }

    /**
     * Returns at once; the listener is called later, when enqueue delivers the reply.
     */
    public void getScore(int courseId, final DefaultCallbackListener<ScoreBean> listener) {
        api.getCourseScore(courseId).enqueue(new DefaultCallback<ScoreBean>() {
            @Override
            public void onError(int statusCode, ErrorBean errorBean) {
                listener.onError(statusCode, errorBean);
            }

            @Override
            public void onSuccess(int statusCode, ScoreBean result) {
                listener.onSuccess(statusCode, result);
            }

            @Override
            public void onComplete(String s) {
                listener.onComplete(s);
            }
        });
    }
}
