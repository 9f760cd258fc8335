/*
 * Reports an offline event to the heartbeat service by calling getByUrl on its /offline path with
 * the caller's query appended, and passes the raw JSON result back unchanged.
 */
package com.peldavan.mobile.xuetangxcloud.presenter;

import com.google.gson.JsonObject;
import com.peldavan.mobile.xuetangxcloud.API.ApiClient;
import com.peldavan.mobile.xuetangxcloud.API.UrlsContants;
import com.peldavan.mobile.xuetangxcloud.API.ApiService;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OfflinePresenter {
    private ApiService api;

    public void reportOffline(String heartBeatQuery, final Callback<JsonObject> callback) {
        // The API is built on each call from the query, and there is no constructor, so api stays
        // unset until reportOffline first runs.
        api = ApiClient.createHeartBeatApi(heartBeatQuery);
        new HashMap<>();
        // heartBeatQuery is placed after "?" as given, with no encoding here, so it must already
        // form a valid query string.
        api.getByUrl(String.format(UrlsContants.getHeartBeatUrl() + "/offline?%s", heartBeatQuery)).enqueue(new Callback<JsonObject>() {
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
