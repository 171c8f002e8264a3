package com.mm.android.easy4ip.devices.setting.view.callbacks;

/** The Wi-Fi password page as its presenter drives it. */
public interface WifiPwdView {
    void setSaveEnabled(boolean enable);

    void showToast(String message);

    void showMessage(String message, int duration);

    void showPrompt(String msg);

    /** The password is returned to the Wi-Fi list as "ssidPassword". */
    void onPasswordSaved(String password);

    void closeView();

    String getPassword();

    void dismissLoading();
}
