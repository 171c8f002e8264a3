package com.mm.android.easy4ip.devices.setting.view.callbacks;

import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.WlanInfo;

import java.util.List;

/** The device's Wi-Fi list as its presenter drives it. */
public interface WifiListView {
    void showPasswordPage(Device device, WlanInfo wlanInfo);

    /** The network the device is connected to, under the title text. */
    void showConnectedWifi(String text, WlanInfo wlanInfo);

    void showWifiList(List<WlanInfo> wlanInfos);

    void hideLoadingWithMessage(String s);

    void showToast(String message);

    void onPasswordSaved(String password);

    void closeView();

    void showLoading();

    void hideLoading();

    void hideConnectedWifi();

    void showLoadingOnly();

    /** Asks whether to leave adding the device. */
    void confirmQuit();
}
