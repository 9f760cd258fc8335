/*
 * Adds nothing to ChannelSubscribePresenter; subscribeChannel is inherited, so any change to the
 * parent's request changes these screens as well.
 */
package com.peldavan.mobile.xuetangxcloud.presenter.push;

import android.content.Context;

/**
 * The push channel binding under the name the WeChat and activation screens use; they pass a
 * PushCallback, which is a CallbackListener.
 */
public class PushPresenter extends ChannelSubscribePresenter {

    public PushPresenter(Context context) {
        super(context);
    }
}
