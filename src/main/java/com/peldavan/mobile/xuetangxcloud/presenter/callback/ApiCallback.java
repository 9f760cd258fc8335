package com.peldavan.mobile.xuetangxcloud.presenter.callback;

import retrofit2.Call;

/**
 * DefaultCallback whose callers need only onSuccess and onError: a call that gets no reply goes
 * to onFailure, which reports it to onError with status 0 unless overridden; the other hooks are
 * empty unless overridden.
 */
public abstract class ApiCallback<T> extends DefaultCallback<T> {

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onFailure(t.getMessage());
        onComplete(call.request().url().toString());
    }

    @Override
    public void onComplete(String msg) {
    }

    public void onFailure(String msg) {
        reportNoReply(msg);
    }

    public void onMessage(String msg) {
    }

    public void onStart(String msg) {
    }
}
