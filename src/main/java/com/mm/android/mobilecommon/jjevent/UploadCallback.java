package com.mm.android.mobilecommon.jjevent;

/**
 * Told when a batch of events has been sent.
 */
public interface UploadCallback {
}
