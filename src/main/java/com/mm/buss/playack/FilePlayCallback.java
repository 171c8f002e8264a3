package com.mm.buss.playack;

import com.mm.Api.Time;

/**
 * What a window playing a local recording reports besides the playback events: the time span of
 * the file, once it is open.
 */
public interface FilePlayCallback extends PlaybackCallback {

	void onFileTime(int winIndex, Time beginTime, Time endTime);
}
