package com.peldavan.mobile.xuetangxcloud.presenter;

import com.google.gson.i;
import com.peldavan.mobile.xuetangxcloud.API.ApiClient;
import com.peldavan.mobile.xuetangxcloud.API.PeldavanApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FetchPresenter {
    private PeldavanApi api;

    public FetchPresenter() {
        api = ApiClient.createDefaultApi();
    }

    public void fetchRaw(String url, final Callback<i> callback) {
        api.getVideoProgress(url).enqueue(new Callback<i>() {
            @Override
            public void onResponse(Call<i> call, Response<i> response) {
                callback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<i> call, Throwable t) {
                callback.onFailure(call, t);
            }
        });
    }
}
