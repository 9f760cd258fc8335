package com.peldavan.net.callback;

/**
 * Receives a numeric status and message for the request made to url.
 */
public interface StatusCallback {
    public abstract void onStatus(int status, String msg, String url);
}
