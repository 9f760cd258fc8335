package com.peldavan.mobile.xuetangxcloud.presenter.callback;

import com.google.gson.Gson;
import com.peldavan.mobile.xuetangxcloud.model.bean.ErrorBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback that reports by HTTP status: a 2xx reply goes to onSuccess (the body is null
 * for 204), any other reply to onError with the error body parsed into an ErrorBean, and
 * onComplete follows in every case. A call that gets no reply reports status 0 with the
 * exception's message.
 */
public abstract class DefaultCallback<T> implements Callback<T>, DefaultCallbackListener<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onSuccess(response.code(), response.body());
        } else {
            onError(response.code(), parseError(response));
        }
        onComplete(call.request().url().toString());
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        reportNoReply(t.getMessage());
        onComplete(call.request().url().toString());
    }

    // 没有回复的请求交给 onError, 状态码 0
    void reportNoReply(String message) {
        ErrorBean errorBean = new ErrorBean();
        errorBean.setMessage(message);
        onError(0, errorBean);
    }

    // 解析错误信息；body 不是 ErrorBean 的 JSON 时用 HTTP 的状态描述
    private static ErrorBean parseError(Response<?> response) {
        ErrorBean errorBean = null;
        try {
            errorBean = new Gson().fromJson(response.errorBody().string(), ErrorBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (errorBean == null) {
            errorBean = new ErrorBean();
            errorBean.setMessage(response.message());
        }
        return errorBean;
    }
}
