/*
 * Singleton HTTP engine that builds video source URLs from a configurable host and sends them
 * through BaseHttpEngine. A request either runs asynchronously with a callback or runs
 * synchronously and returns the response body.
 */
package com.peldavan.net.engine;

import netutils.base.BaseHttpEngine;
import netutils.engine.HttpCallback;
import netutils.http.HttpHeader;

public class VideoApiEngine extends BaseHttpEngine {
    private static VideoApiEngine instance;
    private String baseHost;

    private VideoApiEngine() {

    }

    public synchronized static VideoApiEngine getInstance() {
        if(instance == null) {
            instance = new VideoApiEngine();
        }
        return instance;
    }

    /**
     * 设置服务器得根地址
     */
    public void setBaseHost(String host) {
        baseHost = host;
    }

    /**
     * 异步请求
     */
    public void requestVideo(HttpHeader header, String videoId, int index, HttpCallback callback) {
        super.request(getBaseUrl() + "/api/v2/video/" + videoId + "/" +  index, header, callback);
    }

    /**
     * 同步访问
     */
    public String requestVideoSync(HttpHeader header, String videoId, int index){
        return super.requestSync(getBaseUrl() + "/api/v2/video/" + videoId + "/" +  index, header);
    }

    public String getBaseUrl() {
        return "https://"+baseHost;
    }
}
