/*
 * Reads a device from the launching intent and opens a simple, channel or common page for it, on
 * top of the list presenter's intent handling. The device field is set in handleIntent and cleared
 * in onDestroy, so routing relies on handleIntent running first.
 */
package com.mm.android.devicemodule.devicemainpage.presenter;

import android.app.Activity;
import android.content.Intent;

import com.mm.android.devicemodule.base.capability.DeviceAbilities;
import com.mm.android.devicemodule.devicemainpage.contract.main.DeviceMainContract;
import com.mm.android.devicemodule.devicemainpage.contract.main.DeviceMainView;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.DeviceCheckUtils;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class DeviceMainPresenter<T extends DeviceMainView> extends DeviceListPresenter<T> implements DeviceMainContract {
    DHDevice device;

    public DeviceMainPresenter(T view){
        super(view);
    }


    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // The extra is cast to DHDevice; if it is absent, null is routed on.
        device = (DHDevice)intent.getSerializableExtra("DEVICE_INFO");
        showDevicePage();
    }

    // Picks which device page to open based on the device's kind
    protected void showDevicePage() {
        // Order matters: a device that passes both the simple and channel checks gets the simple
        // page.
        if (DeviceCheckUtils.usesSimplePage(device) ||
                DeviceAbilities.isAxDevice(device)){
            // The simple page needs an Activity, taken from the view's context.
            DeviceActionHelper.get().showSimplePage((Activity) viewRef.get().getContext(), device);
        }else if (DeviceCheckUtils.usesChannelPage(device)){
            DeviceActionHelper.get().showChannelPage(device);
        }else{
            DeviceActionHelper.get().showCommonPage(device);
        }
    }

    @Override
    public void onDestroy() {
        device = null;
    }
}
