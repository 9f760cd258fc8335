/*
 * Receives a HeartBeatBean and a String key through onHeartBeat.
 */
package com.peldavan.mediaplayer.callback;

import com.peldavan.mediaplayer.bean.HeartBeatBean;

public interface HeartBeatCallback {
	void onHeartBeat(HeartBeatBean heartBeatBean,String key);
}
