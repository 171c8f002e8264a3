/*
 * A play source for a published cloud recording, holding the URL, start time, HLS type, slice
 * prefix and timeout the controller reads. play asks the controller to play a discovery record
 * only when it has a play window, and speed changes are allowed.
 */
package com.lorreno.videoview.command;

import com.lorreno.videoview.LCPlaySource;
import com.lorreno.videoview.PlaySourceInfo;
import com.lorreno.videoview.PlaybackController;

/**
 * A published cloud recording played from its URL, from a start time.
 */
public class CloudRecordPublicedCamera extends LCPlaySource {
    private final String url;
    private final long startTime;
    private final int hlsType;
    private final String sliceprefixST;
    private final int timeOut;

    public CloudRecordPublicedCamera(String url, long startTime, int hlsType, String sliceprefixST, int timeOut) {
        this.url = url;
        this.startTime = startTime;
        this.hlsType = hlsType;
        this.sliceprefixST = sliceprefixST;
        this.timeOut = timeOut;
    }

    public String getUrl() {
        return url;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getHlsType() {
        return hlsType;
    }

    public String getSliceprefixST() {
        return sliceprefixST;
    }

    public int getTimeOut() {
        return timeOut;
    }

    @Override
    public void play(PlaybackController controller) {
        // Without a play window nothing starts and nothing is reported.
        if (controller.getPlayWindow() != null) {
            controller.playDiscoveryRecord();
        }
    }

    @Override
    public boolean isSupportSpeedChange() {
        return true;
    }

    @Override
    public boolean isSame(PlaySourceInfo other) {
        // Sameness rests on the URL alone: two recordings with one URL but different start times
        // match; a null URL matches nothing.
        return other instanceof CloudRecordPublicedCamera && url != null
                && url.equals(((CloudRecordPublicedCamera) other).url);
    }
}
