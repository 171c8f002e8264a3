package com.mm.android.easy4ip.devices.setting.view.callbacks;

/** The doorbell volume screen as its presenter drives it. */
public interface BellVolumeSettingView {
    void onBackRequested();

    void onSaveResult(boolean saved);

    /** The user picked 0 (silent), 60, 80 or 100. */
    void onVolumeChanged(int volume);

    /** The bell's volume, -1 when it could not be read. */
    void onVolumeLoaded(int volume);

    void resetVolume();

    void showConfirmDialog(String message, boolean saveDialog);

    void showLoading();

    void dismissLoading();

    int getVolume();
}
