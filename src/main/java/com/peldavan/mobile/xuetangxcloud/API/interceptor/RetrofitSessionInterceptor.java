/*
 * Attaches one process-wide session id to every request and, on API 14 and up, a Connection: close
 * header.
 */
package com.peldavan.mobile.xuetangxcloud.API.interceptor;

import android.os.Build;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetrofitSessionInterceptor implements Interceptor {
    /**
     * Static, so all interceptor instances share it, and the header is sent empty until setSession
     * runs; OkHttp rejects a null header value.
     */
    public static String sessionid = "";

    public static void setSession(String s) {
        sessionid = s;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        builder.addHeader("sessionid", sessionid);
        if (Build.VERSION.SDK != null && Build.VERSION.SDK_INT > 13) {
            builder.addHeader("Connection", "close");
        }
        return chain.proceed(builder.build());
    }
}
