/*
 * Singleton that parses JSON response bodies from the video API. parserErrData turns an error body
 * into a status callback. The two parserVideoUrl overloads read the sources array into a list of
 * strings: one returns the list, and the other passes it to an ActivityCallback with the request
 * URL.
 */
package com.peldavan.net.engine;

import com.peldavan.net.callback.StatusCallback;
import com.peldavan.net.listener.ActivityCallback;
import com.peldavan.net.exception.ParserException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserEngine implements Serializable{

    private static final long serialVersionUID = 1L;
    private static ParserEngine mParserEngine = null;

    private ParserEngine(){}

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static ParserEngine getInstance() {
        if(mParserEngine == null) {
            mParserEngine = new ParserEngine();
        }
        return mParserEngine;
    }

    /**
     * 解析错误信息
     */
    public void parserErrData (String resp, String url, StatusCallback call) throws JSONException, ParserException{
        JSONObject jo = new JSONObject(resp);
        // optInt and optString fall back to 0 and an empty string when status or msg is missing,
        // so such a body still reaches the callback.
        call.onStatus(jo.optInt("status"), jo.optString("msg"), url);
    }

    /**
     * 解析播放地址
     */
    public List<String> parserVideoUrl(String resp, String url) throws ParserException, JSONException {
        ArrayList<String> urls = new ArrayList<>();
        
        JSONObject jo = new JSONObject(resp);
        // getJSONArray throws JSONException when sources is absent or not an array, so callers get
        // an exception rather than an empty list.
        JSONArray ja = jo.getJSONArray("sources");
        if(ja.length() == 0){
            return urls;
        } else {
            for (int i = 0; i < ja.length(); i++) {
                urls.add(ja.optString(i));
            }
            return urls;
        }
    }

    public void parserVideoUrl(String resp, ActivityCallback callback,String url)  throws ParserException, JSONException{
        ArrayList<String> urls = new ArrayList<>();

        JSONObject jo = new JSONObject(resp);
        JSONArray ja = jo.getJSONArray("sources");
        if(ja.length() == 0) {
            callback.onSources(urls, url);
        } else {
            for (int i = 0; i < ja.length(); i++) {
                urls.add(ja.optString(i));
            }
            callback.onSources(urls, url);
        }
    }
}
