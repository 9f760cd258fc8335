/*
 * Requests a course's video progress as raw JSON from the default API and forwards the Retrofit
 * response or failure straight to the caller's callback. Nothing is parsed or checked here, so an
 * HTTP error reply still arrives through onResponse, as Retrofit reports it.
 */
package com.peldavan.mobile.xuetangxcloud.presenter;

import com.google.gson.JsonObject;
import com.peldavan.mobile.xuetangxcloud.API.ApiClient;
import com.peldavan.mobile.xuetangxcloud.API.ApiService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FetchPresenter {
    private ApiService api;

    public FetchPresenter() {
        api = ApiClient.createDefaultApi();
    }

    public void fetchRaw(String courseId, final Callback<JsonObject> callback) {
        api.getVideoProgress(courseId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                callback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFailure(call, t);
            }
        });
    }
}
