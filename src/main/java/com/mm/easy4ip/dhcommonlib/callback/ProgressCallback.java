package com.mm.easy4ip.dhcommonlib.callback;

/**
 * Told how far a long copy or transfer has got (percent), or that it failed (an error code).
 */
public interface ProgressCallback {

    void onProgress(int progress);

    void onError(int errorCode);
}
