/*
 * Loads the exam problems of one sequential in a course through getExamProblems and hands the
 * ExamVerticalBean or the error to a CallbackListener. An anonymous UrlCallback forwards each
 * event unchanged, and the ApiService is created once per presenter.
 */
package com.peldavan.mobile.xuetangxcloud.presenter.exam;

import com.peldavan.mobile.xuetangxcloud.API.ApiClient;
import com.peldavan.mobile.xuetangxcloud.API.ApiService;
import com.peldavan.mobile.xuetangxcloud.model.bean.exam.ExamVerticalBean;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.CallbackListener;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.UrlCallback;

public class ExamVerticalPresenter {

    private ApiService api;

    public ExamVerticalPresenter() {

        api = ApiClient.createDefaultApi();

    }

    /**
     * Both ids go to getExamProblems as positional arguments; no parameter map is built for this
     * request.
     */
    public void loadExamVertical(final String courseId, final String sequentialId,final CallbackListener<ExamVerticalBean> callback)
    {

        api.getExamProblems(courseId,sequentialId).enqueue(new UrlCallback<ExamVerticalBean>() {
            @Override
            public void onComplete(String tag) {
                callback.onComplete(tag);
            }

            @Override
            public void onSuccess(String tag, ExamVerticalBean examVerticalBean) {
                callback.onSuccess(tag,examVerticalBean);
            }

            @Override
            public void onError(String tag, Throwable e) {
                callback.onError(tag,e);
            }
        });

    }

}
