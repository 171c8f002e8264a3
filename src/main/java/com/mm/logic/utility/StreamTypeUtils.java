package com.mm.logic.utility;

/**
 * Stream types: live video uses 2 (main stream, HD) and 3 (sub stream, SD); recordings are asked
 * for as 1 (main stream) or 2 (sub stream).
 */
public class StreamTypeUtils {

	public static final int REAL_PLAY_MAIN = 2;
	public static final int REAL_PLAY_SUB = 3;
	public static final int PLAYBACK_MAIN = 1;
	public static final int PLAYBACK_SUB = 2;

	/** The recording stream that matches a live stream: sub stays sub, anything else is main. */
	public static int getPlayBackTypeByRealPlayType(int realPlayType) {
		return realPlayType == REAL_PLAY_SUB ? PLAYBACK_SUB : PLAYBACK_MAIN;
	}

	/** The other recording stream: main gives sub, anything else gives main. */
	public static int getAnotherPlaybackType(int playbackType) {
		return playbackType == PLAYBACK_MAIN ? PLAYBACK_SUB : PLAYBACK_MAIN;
	}
}
