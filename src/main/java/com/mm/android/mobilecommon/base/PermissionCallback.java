package com.mm.android.mobilecommon.base;

/**
 * Told when the permissions asked for are granted.
 */
public interface PermissionCallback {
    void onPermissionGranted();
}
