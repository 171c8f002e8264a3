package com.lorreno.videoview;

/**
 * Base of the owner's callbacks: the video view calls onReady once its windows exist.
 */
public abstract class PlayerCallbackBase implements PlayerCallback {
    public abstract void onReady();
}
