/*
 * Singleton wrapper over one OkHttpClient for form POSTs and query GETs built from a
 * ParameterList. Both run synchronously through execute, which maps the outcome onto the engine
 * HttpCallback: 2xx to onSuccess, any other status or an IOException to onFailure.
 */
package netutils.http;

import java.io.IOException;

import netutils.engine.HttpCallback;
import netutils.httpclient.core.ParameterList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Blocking form requests: each call returns after its callback has run on the calling thread, so
 * callers run it off the main thread.
 */
public class HttpClient {
    private static HttpClient instance;
    private final OkHttpClient client = new OkHttpClient();

    private HttpClient() {
    }

    /**
     * Synchronized so two threads asking at once cannot create two instances.
     */
    public synchronized static HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public ParameterList newParams() {
        return new ParameterList();
    }

    /**
     * Form post, or a multipart upload when the list holds a file.
     */
    public void post(String url, ParameterList params, HttpCallback callback) {
        execute(new Request.Builder().url(url).post(params.toRequestBody()).build(), callback);
    }

    /**
     * The parameters go out as the query string.
     */
    public void get(String url, ParameterList params, HttpCallback callback) {
        execute(new Request.Builder().url(params.toQueryUrl(url)).build(), callback);
    }

    private void execute(Request request, HttpCallback callback) {
        int code;
        String body;
        String message;
        // try-with-resources closes the response, so the body has to be read to a string inside
        // it.
        try (Response response = client.newCall(request).execute()) {
            code = response.code();
            body = response.body().string();
            message = response.message();
        } catch (IOException e) {
            // No answer: code 0, the exception message as body ("null" text when it has none) and
            // the raw message as message.
            callback.onFailure(0, String.valueOf(e.getMessage()), e.getMessage());
            return;
        }
        // The callback runs outside the try: what it throws goes to the caller.
        if (code >= 200 && code < 300) {
            callback.onSuccess(code, body, message);
        } else {
            callback.onFailure(code, body, message);
        }
    }
}
