/*
 * Shares one volatile flag: EventUploader.upload returns early while it is set and clears it after
 * each upload attempt.
 */
package com.mm.android.mobilecommon.jjevent;

class UploadState {

    public static UploadCallback listener = null;

    private static volatile boolean uploading = false;

    public static boolean isUploading() {
        return uploading;
    }

    public static void setUploading(boolean uploading) {
        UploadState.uploading = uploading;
    }
}
