package com.mm.android.devicemodule.devicemainpage.contract.main;

/**
 * What DeviceMainPresenter offers: the device list home's presenter, which the home creates for
 * itself, and which also picks the device page for a device it is started with ("DEVICE_INFO").
 */
public interface DeviceMainContract extends com.mm.android.devicemodule.devicemainpage.contract.DeviceMainContract.Presenter {
    void onDestroy();
}
