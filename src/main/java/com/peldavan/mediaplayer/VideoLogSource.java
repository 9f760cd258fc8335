/*
 * Getters an implementer supplies for the current track, URL, video ID, rate, position, length,
 * quality and sequence ID.
 */
package com.peldavan.mediaplayer;

public interface VideoLogSource {
	String getLogCurrentTrack();
	String getLogCurrentUrl();
	String getLogCurrentVideoID();
	
	float getLogPlaybackRate();
	double getLogVideoCurrentPosition();
	long getLogVideoLength();
	String getLogVideoQuality();
	
	String getLogAllTrack();
	String getLogSequenceId();
}
