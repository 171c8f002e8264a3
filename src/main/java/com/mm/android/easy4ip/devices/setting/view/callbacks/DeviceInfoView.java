package com.mm.android.easy4ip.devices.setting.view.callbacks;

/** The device information page as its presenter drives it. */
public interface DeviceInfoView {
    /** result 20000 with the battery level in percent, else the failure code. */
    void onElectricChanged(int result, int electric);

    void closePage();

    String getNameText();
}
