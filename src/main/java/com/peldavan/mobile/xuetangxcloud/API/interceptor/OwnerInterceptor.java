/*
 * Adds the session owner header to every request and, on API 14 and up, asks the server to close
 * the connection after responding.
 */
package com.peldavan.mobile.xuetangxcloud.API.interceptor;

import android.os.Build;

import com.peldavan.mobile.xuetangxcloud.util.UserSession;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class OwnerInterceptor implements Interceptor {

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request.Builder builder = chain.request().newBuilder();
		builder.addHeader("owner", UserSession.getOwner());

		// SDK_INT > 13 means API level 14 or later.
		if (Build.VERSION.SDK != null && Build.VERSION.SDK_INT > 13) {
			builder.addHeader("Connection", "close");
		}
		return chain.proceed(builder.build());
	}
}
