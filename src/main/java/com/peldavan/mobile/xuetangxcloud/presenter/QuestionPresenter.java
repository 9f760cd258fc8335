/*
 * Posts a question as a form holding the course id and the text to the endpoint of one live cast.
 * The reply goes unchanged to the caller's ApiCallback, which routes it by HTTP status.
 */
package com.peldavan.mobile.xuetangxcloud.presenter;

import com.peldavan.mobile.xuetangxcloud.API.ApiClient;
import com.peldavan.mobile.xuetangxcloud.API.ApiService;
import com.peldavan.mobile.xuetangxcloud.model.bean.live.QuestionPublicBean;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.ApiCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts a question to a live cast; the reply is the question as stored. Error code 38000 comes
 * with a message for the user.
 */
public class QuestionPresenter {

    private ApiService api;

    public QuestionPresenter() {
        api = ApiClient.createDefaultApi();
    }

    /**
     * castId is not part of the form map; it is handed to publishQuestion as its own argument, so
     * the service interface decides where it goes in the request, and the course id travels only
     * in the body.
     */
    public void publishQuestion(String courseId, String castId, String content, ApiCallback<QuestionPublicBean> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("course_id", courseId);
        map.put("content", content);
        api.publishQuestion(castId, map).enqueue(callback);
    }
}
