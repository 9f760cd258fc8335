/*
 * Stamps each outgoing OkHttp request with the session owner and a Bearer Authorization header,
 * then passes the rebuilt request down the chain.
 */
package com.peldavan.mobile.xuetangxcloud.API.interceptor;

import android.text.TextUtils;

import com.peldavan.mobile.xuetangxcloud.application.BaseApplication;
import com.peldavan.mobile.xuetangxcloud.util.UserSession;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthorizationInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder requestBuilder = chain.request().newBuilder();//Return a new request builder
        // addHeader appends rather than replaces, so a request that already carries these headers
        // ends up with two values.
        requestBuilder.addHeader("owner", UserSession.getOwner());
        // TextUtils.isEmpty treats null and "" alike, so either case falls back to the token
        // stored on BaseApplication.
        if(!TextUtils.isEmpty(UserSession.getAccessToken())){
            requestBuilder.addHeader("Authorization", "Bearer " + UserSession.getAccessToken());
        } else {
            requestBuilder.addHeader("Authorization", "Bearer " + BaseApplication.getAccessToken());
        }
        return chain.proceed(requestBuilder.build());//Chain's response;
    }

}
