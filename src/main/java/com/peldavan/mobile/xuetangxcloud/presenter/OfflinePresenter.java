package com.peldavan.mobile.xuetangxcloud.presenter;

import com.google.gson.i;
import com.peldavan.mobile.xuetangxcloud.API.ApiClient;
import com.peldavan.mobile.xuetangxcloud.API.UrlsContants;
import com.peldavan.mobile.xuetangxcloud.API.PeldavanApi;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OfflinePresenter {
    private PeldavanApi api;

    public void reportOffline(String sessionId, final Callback<i> callback) {
        api = ApiClient.createHeartBeatApi(sessionId);
        new HashMap<>();
        api.getByUrl(String.format(UrlsContants.getHeartBeatUrl() + "/offline?%s", sessionId)).enqueue(new Callback<i>() {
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
