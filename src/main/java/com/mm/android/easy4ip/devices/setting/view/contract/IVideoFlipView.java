package com.mm.android.easy4ip.devices.setting.view.contract;

/** The per-channel image flip screen as its presenter drives it. */
public interface IVideoFlipView {
    void showProgress();

    void showMessage(String msg);

    boolean isFlipped(int pos);

    void setFlipState(int pos, boolean isChecked);

    /** A flip could not be changed: the message and the device's error code. */
    void onFlipChanged(int messageRes, int errorCode);
}
