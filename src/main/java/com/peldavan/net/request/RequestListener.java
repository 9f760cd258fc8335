/*
 * Contract for starting a video source request whose results are delivered to an ActivityCallback.
 */
package com.peldavan.net.request;

import com.peldavan.net.listener.ActivityCallback;

import netutils.http.HttpHeader;

public interface RequestListener {
    void request(HttpHeader header, String videoId, int index, ActivityCallback callback);
}
