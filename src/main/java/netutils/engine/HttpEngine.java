/*
 * Starts each file download as a new HttpHandler on the platform AsyncTask thread pool, with the
 * url, target path and resume flag as its arguments.
 */
package netutils.engine;

import android.os.AsyncTask;

import java.io.File;

import netutils.http.HttpCallback;
import netutils.http.HttpHandler;
import netutils.http.RequestCallBack;
import netutils.http.RequestParams;

import okhttp3.OkHttpClient;

/**
 * File downloads; each one runs as an HttpHandler and reports on the main thread.
 */
public class HttpEngine {
    /**
     * One OkHttpClient for every engine, so all downloads share its connection pool.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * A subclass may replace it; each handler takes the value current when it is created.
     */
    protected OkHttpClient httpClient = CLIENT;

    /**
     * Downloads url to target from its first byte.
     */
    public void download(String url, String target, HttpCallback<File> callBack) {
        // Returns no handler, so the caller has no way to cancel this download.
        new HttpHandler<File>(callBack, httpClient).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, target, false);
    }

    /**
     * With autoResume, a partial target is continued from its length through a Range request.
     */
    public HttpHandler<File> download(String url, RequestParams requestParams, String target,
                                      boolean autoResume, RequestCallBack<File> callBack) {
        HttpHandler<File> handler = new HttpHandler<File>(callBack, httpClient);
        handler.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getUrlWithParams(url, requestParams), target, autoResume);
        return handler;
    }

    protected String getUrlWithParams(String url, RequestParams requestParams) {
        // Null params leave the url as given; otherwise they are added to its query string.
        return requestParams == null ? url : requestParams.toQueryUrl(url);
    }
}
