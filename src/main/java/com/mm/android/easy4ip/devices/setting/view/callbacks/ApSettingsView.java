package com.mm.android.easy4ip.devices.setting.view.callbacks;

/** The accessory settings page as its presenter drives it. */
public interface ApSettingsView {
    void onCloudUpgradeResult(boolean hasUpgrade);

    /** 201 opens the accessory's information page. */
    void gotoActivity(int which);

    void showProgress(String text, boolean cancelable);

    void hideProgressDialog();

    void showDeleteDialog(int which);

    void closePage();
}
