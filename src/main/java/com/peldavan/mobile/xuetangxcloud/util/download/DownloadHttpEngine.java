/*
 * Provides the download engine whose transfers run on a shared pool of two lower-priority threads,
 * so at most two downloads run at once and later ones wait in the pool's queue.
 */
package com.peldavan.mobile.xuetangxcloud.util.download;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import netutils.engine.HttpEngine;
import netutils.http.HttpHandler;
import netutils.http.RequestCallBack;
import netutils.http.RequestParams;

public class DownloadHttpEngine extends HttpEngine {

    protected final static Executor threadPool = Executors.newFixedThreadPool(2, new ThreadFactory() {

        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // Threads are numbered from 1 in creation order.
            Thread thread = new Thread(r, "gallanix" + threadNumber.getAndIncrement());
            thread.setPriority(Thread.NORM_PRIORITY - 1);
            return thread;
        }
    });

    /**
     * Appends the parameters to the URL, then runs a file HttpHandler for the target path on the
     * shared pool and passes autoResume through; the returned handler is the caller's handle on
     * the transfer.
     */
    @SuppressWarnings("unchecked")
    @Override
    public HttpHandler<File> download(String url, RequestParams requestParams, String target,
                               boolean autoResume,
                               RequestCallBack<File> callBack) {
        url = getUrlWithParams(url,requestParams);
        HttpHandler<File> handler = new HttpHandler<File>(callBack, httpClient);
        handler.executeOnExecutor(threadPool, url, target, autoResume);
        return handler;
    }
}
