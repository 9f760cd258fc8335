/*
 * Builds Retrofit ApiService instances that differ in base URL, interceptors, timeouts and
 * response converter. Each one runs over its own new OkHttpClient and Retrofit. Nothing is cached,
 * so every call creates fresh clients, and each service keeps the base URL that was resolved when
 * it was built.
 */
package com.peldavan.mobile.xuetangxcloud.API;

import com.peldavan.mobile.xuetangxcloud.API.interceptor.RetrofitSessionInterceptor;
import com.peldavan.mobile.xuetangxcloud.API.interceptor.AuthorizationInterceptor;
import com.peldavan.mobile.xuetangxcloud.API.interceptor.OwnerInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /**
     * Shared by every factory that sets timeouts; it is a non-final static, so a change affects
     * only clients built afterwards.
     */
    private static  long  TIMEOUT_SECONDS = 15;

    public static ApiService createDefaultApi()
    {
        //添加拦截器
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new AuthorizationInterceptor()).connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS).readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
        // The base URL comes from the session host at build time, so a service made before the
        // host changes keeps calling the old host.
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .baseUrl(UrlsContants.getBaseUrl())
                .build().create(ApiService.class);

    }

    public static ApiService createHeartBeatApi(String query) {

        OkHttpClient client= new OkHttpClient.Builder().build();
            // The query becomes part of the base URL, so each distinct query needs its own
            // service. It is passed as the format argument, so percent signs inside it are not
            // read as format specifiers.
            return new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create()).client(client).baseUrl(String.format(UrlsContants.getHeartBeatUrl() + "?%s", query)).build().create(ApiService.class);
    }

    public static ApiService createVersionApi()
    {
        OkHttpClient client= new OkHttpClient.Builder().build();
        return new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create()).client(client).baseUrl(UrlsContants.getBaseVersion()).build().create(ApiService.class);
    }

    /**
     * No timeouts are set here, nor for the heartbeat and version services, so OkHttp's defaults
     * apply to them.
     */
    public static ApiService createSessionApi() {

        //添加拦截器
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new RetrofitSessionInterceptor()).build();

        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .baseUrl(UrlsContants.getBaseUrl())
                .build().create(ApiService.class);


    }


    // 官网
    public static ApiService createWebsiteApi() {
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS).writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS).readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS).build();
        return new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create()).client(client).baseUrl(UrlsContants.getBaseUrlPeldaVan()).build().create(ApiService.class);
    }

    public static ApiService createConverterApi() {

        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new OwnerInterceptor()).connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS).readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS).build();
        // Only NoBodyConverterFactory is registered, so services from this factory and from
        // createNoBodyApi can only return NoBodyEntity. A method declared with another body type
        // fails because Retrofit finds no converter for it.
        return new Retrofit.Builder()
                .addConverterFactory(NoBodyConverterFactory.create())
                .client(client)
                .baseUrl(UrlsContants.getBaseUrl())
                .build().create(ApiService.class);


    }

    public static ApiService createNoBodyApi() {
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS).writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS).readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS).addInterceptor(new AuthorizationInterceptor()).build();
        return new retrofit2.Retrofit.Builder().addConverterFactory(NoBodyConverterFactory.create()).client(client).baseUrl(UrlsContants.getBaseUrl()).build().create(ApiService.class);
    }
}
