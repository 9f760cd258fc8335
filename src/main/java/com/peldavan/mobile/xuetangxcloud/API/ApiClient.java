package com.peldavan.mobile.xuetangxcloud.API;

import com.peldavan.mobile.xuetangxcloud.API.interceptor.RetrofitSessionInterceptor;
import com.peldavan.mobile.xuetangxcloud.API.interceptor.AuthorizationInterceptor;
import com.peldavan.mobile.xuetangxcloud.API.interceptor.OwnerInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private static  long  TIMEOUT_SECONDS = 15;

    public static ApiService createDefaultApi()
    {
        //添加拦截器
        OkHttpClient client = new OkHttpClient.Builder()
                .a(new AuthorizationInterceptor()).a(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .c(TIMEOUT_SECONDS, TimeUnit.SECONDS).b(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .a();
        return new Retrofit.Builder()
                .a(GsonConverterFactory.create())
                .a(client)
                .a(UrlsContants.getBaseUrl())
                .a().a(ApiService.class);

    }

    public static ApiService createHeartBeatApi(String query) {

        OkHttpClient client= new OkHttpClient.Builder().a();
            return new Retrofit.Builder().a(GsonConverterFactory.create()).a(client).a(String.format(UrlsContants.getHeartBeatUrl() + "?%s", query)).a().a(ApiService.class);
    }

    public static ApiService createVersionApi()
    {
        OkHttpClient client= new OkHttpClient.Builder().a();
        return new Retrofit.Builder().a(GsonConverterFactory.create()).a(client).a(UrlsContants.getBaseVersion()).a().a(ApiService.class);
    }

    public static ApiService createSessionApi() {

        //添加拦截器
        OkHttpClient client = new OkHttpClient.Builder()
                .a(new RetrofitSessionInterceptor()).a();

        return new Retrofit.Builder()
                .a(GsonConverterFactory.create())
                .a(client)
                .a(UrlsContants.getBaseUrl())
                .a().a(ApiService.class);


    }


    // 官网
    public static ApiService createWebsiteApi() {
        OkHttpClient client = new OkHttpClient.Builder().a(TIMEOUT_SECONDS, TimeUnit.SECONDS).c(TIMEOUT_SECONDS, TimeUnit.SECONDS).b(TIMEOUT_SECONDS, TimeUnit.SECONDS).a();
        return new Retrofit.Builder().a(GsonConverterFactory.create()).a(client).a(UrlsContants.getBaseUrlPeldaVan()).a().a(ApiService.class);
    }

    public static ApiService createConverterApi() {

        OkHttpClient client = new OkHttpClient.Builder().a(new OwnerInterceptor()).a(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .c(TIMEOUT_SECONDS, TimeUnit.SECONDS).b(TIMEOUT_SECONDS, TimeUnit.SECONDS).a();
        return new Retrofit.Builder()
                .a(NoBodyConverterFactory.create())
                .a(client)
                .a(UrlsContants.getBaseUrl())
                .a().a(ApiService.class);


    }

    public static ApiService createNoBodyApi() {
        OkHttpClient client = new OkHttpClient.Builder().a(TIMEOUT_SECONDS, TimeUnit.SECONDS).c(TIMEOUT_SECONDS, TimeUnit.SECONDS).b(TIMEOUT_SECONDS, TimeUnit.SECONDS).a(new AuthorizationInterceptor()).a();
        return new retrofit2.Retrofit.Builder().a(NoBodyConverterFactory.create()).a(client).a(UrlsContants.getBaseUrl()).a().a(ApiService.class);
    }
}
