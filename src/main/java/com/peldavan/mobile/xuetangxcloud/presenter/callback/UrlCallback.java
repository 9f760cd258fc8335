/*
 * Turns Retrofit results into three abstract hooks tagged with the request url. Presenters
 * subclass it anonymously and forward each hook to a CallbackListener, so the order set here,
 * onSuccess or onError and then onComplete, is the order every listener sees.
 */
package com.peldavan.mobile.xuetangxcloud.presenter.callback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Retrofit callback that reports by request url: a 2xx reply with a body goes to onSuccess, any
 * other reply or a failed call to onError, and onComplete follows in every case.
 */
public abstract class UrlCallback<T> implements Callback<T> {

    public abstract void onSuccess(String url, T data);

    public abstract void onError(String tag, Throwable e);

    public abstract void onComplete(String tag);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        String url = call.request().url().toString();
        // Success needs both a 2xx status and a non-null body. A 2xx reply whose body is null,
        // such as a 204, therefore goes to onError as an HttpException that carries that status.
        if (response.isSuccessful() && response.body() != null) {
            onSuccess(url, response.body());
        } else {
            // HttpException keeps the Response, so listeners can read its code and message.
            onError(url, new HttpException(response));
        }
        onComplete(url);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        String url = call.request().url().toString();
        onError(url, t);
        onComplete(url);
    }
}
