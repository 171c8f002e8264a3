package com.mm.android.easy4ip.devices.setting.view.contract;

/** The accessory information page as its presenter drives it. */
public interface ApInfoView {
    /** 201 opens the accessory's rename screen. */
    void onActionSelected(int action);

    void closePage();
}
