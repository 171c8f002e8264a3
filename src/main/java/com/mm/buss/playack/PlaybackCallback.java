package com.mm.buss.playack;

import com.mm.Api.Time;
import com.mm.buss.playcontrol.PlayCallback;

/**
 * What a playback window reports besides the common play events: time, status, speed and the time
 * bar to clear.
 */
public interface PlaybackCallback extends PlayCallback {

	/** The stream of window winIndex reached curTime. */
	void onPlayerTime(int winIndex, Time curTime);

	/** status 0 playing, 1 stopped, 2 paused; winIndex -1 means every window. */
	void onPlayStatusChanged(int winIndex, int status);

	void onSpeedChanged(int winIndex, float speed);

	/** winIndex -1 means every window. */
	void onClearTimeBar(int winIndex);
}
