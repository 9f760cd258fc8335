/*
 * Lets push-binding screens override only onSuccess. An error is passed down to onFailure,
 * onComplete does nothing, and onMessage and onStart are never called by this class itself.
 */
package com.peldavan.mobile.xuetangxcloud.presenter.callback;

/**
 * CallbackListener whose callers need only onSuccess: an error goes on to onFailure(tag, e) and
 * from there to onFailure(message), so a caller hears of it through whichever one it overrides.
 */
public abstract class PushCallback<T> implements CallbackListener<T> {

    @Override
    public void onError(String tag, Throwable e) {
        onFailure(tag, e);
    }

    @Override
    public void onComplete(String tag) {
    }

    public void onFailure(String tag, Throwable e) {
        // e.getMessage() can be null, so onFailure(String) may receive null.
        onFailure(e.getMessage());
    }

    public void onFailure(String msg) {
    }

    public void onMessage(String msg) {
    }

    public void onStart(String tag) {
    }
}
