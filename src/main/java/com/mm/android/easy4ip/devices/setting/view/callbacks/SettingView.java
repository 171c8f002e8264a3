package com.mm.android.easy4ip.devices.setting.view.callbacks;

import android.content.Context;

/** The device settings hub as its presenter drives it. */
public interface SettingView {
    /** 203 deletes the device (or the hub's channel), 205 renames it. */
    void onDeviceOperation(Context context, int operation);

    void showCloudUpgradeState(boolean hasUpgrade);

    void showErrorMessage(int msgRId);

    /** Asks to confirm; the presenter is told the requestCode on confirm. */
    void showConfirmDialog(int msgRId, int requestCode);

    void updateSwitchState(int onOffstate, boolean enable);

    void showMessage(String message);

    void showHint(String message, int resId);

    void setCameraCloseState(String sn, boolean isClosed);

    void setShareState(boolean isShared);

    void showDeleteDialog(int layoutId);

    /** msgCode 1: the camera cover switch was saved as isOpen. */
    void onSaveResult(int msgCode, boolean isOpen);

    void setBreathingLightState(String sn, boolean isClosed);

    void setIntelligentTrackingVisible(boolean isVisible);

    void setBreathingLightVisible(boolean isVisible);

    void setCollectLogSelected(boolean isSelected);

    void setSoundLightOn(boolean isSoundLightOn);

    void setLoadingVisible(boolean isVisible);

    void hideLoading();

    void setVideoFlipOn(boolean isOpen);

    void refreshView();

    boolean isVideoFlipSelected();

    void showVideoFlipLoading();

    void showSoundLightLoading();

    boolean isSoundLightSelected();

    void popBackStackOrFinish();
}
