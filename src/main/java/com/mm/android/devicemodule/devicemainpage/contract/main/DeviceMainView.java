package com.mm.android.devicemodule.devicemainpage.contract.main;

/**
 * The view DeviceMainPresenter calls back: the device list home.
 */
public interface DeviceMainView extends com.mm.android.devicemodule.devicemainpage.contract.DeviceMainContract.View2 {
}
