package com.mm.android.easy4ip.devices.setting.view.iview;

/** The rename screen as its presenter drives it. */
public interface IModifyDevChannelNameView {
    void showSaveError(int errCode);

    void showError(int titleId, int errCode);

    void showLoading(String name);

    /** The device or channel was renamed: the screen returns the name. */
    void returnResult(String name);

    void onLeftClick();

    void exitPage();

    String getInputName();

    /** Checks the typed name and asks the presenter to save it. */
    void onSaveClick();

    /** The accessory was renamed: the screen stores and returns the name. */
    void saveDevName();
}
