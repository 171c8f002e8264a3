/*
 * A live play source given by URL and HLS type; play starts a discovery real-time stream on the
 * controller when it has a play window.
 */
package com.lorreno.videoview.command;

import com.lorreno.videoview.LCPlaySource;
import com.lorreno.videoview.PlaySourceInfo;
import com.lorreno.videoview.PlaybackController;

/**
 * A public live stream played from its URL.
 */
public class LiveCamera extends LCPlaySource {
    private final String url;
    private final int hlsType;

    public LiveCamera(String url, int hlsType) {
        this.url = url;
        this.hlsType = hlsType;
    }

    public String getUrl() {
        return url;
    }

    public int getHlsType() {
        return hlsType;
    }

    @Override
    public void play(PlaybackController controller) {
        if (controller.getPlayWindow() != null) {
            controller.playDiscoveryRTStream();
        }
    }

    @Override
    public boolean isSame(PlaySourceInfo other) {
        // Only the URL decides sameness, so a different hlsType still matches; a null URL matches
        // nothing.
        return other instanceof LiveCamera && url != null && url.equals(((LiveCamera) other).url);
    }
}
