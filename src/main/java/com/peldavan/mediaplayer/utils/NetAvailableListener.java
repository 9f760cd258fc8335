/*
 * PlayerUtils.isNetForRunning runs this callback only when the network is connected.
 */
package com.peldavan.mediaplayer.utils;

/**
 * 网络可用时的回调
 */
public interface NetAvailableListener {

    void onNetAvailable();
}
