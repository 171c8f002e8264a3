package com.mm.android.easy4ip.devices.setting.view.callbacks;

import android.content.Context;

/** The doorbell settings screen as its presenter drives it. */
public interface BellSettingView {
    /** Whether the cloud offers newer firmware. */
    void onCloudUpgradeResult(boolean hasUpgrade);

    void onCloseRequested();

    void onRefreshRequested();

    void onShowError(int resId);

    void onShowMessage(String message);

    void onShowMessageWithCode(String message, int code);

    /** Opens the page of the request code (205: the doorbell's information). */
    void onStartActivity(Context context, int requestCode);

    void setLoading(boolean loading);

    void showDeleteDialog(int id);
}
