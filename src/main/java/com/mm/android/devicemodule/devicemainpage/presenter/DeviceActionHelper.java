package com.mm.android.devicemodule.devicemainpage.presenter;

import android.app.Activity;
import android.os.Bundle;

import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.mobilecommon.common.Constants;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.router.ProviderRouter;

/**
 * Opens the page of a device that DeviceMainPresenter picks by the device's kind.
 */
public class DeviceActionHelper {
    private static final DeviceActionHelper INSTANCE = new DeviceActionHelper();

    public static DeviceActionHelper get() {
        return INSTANCE;
    }

    /**
     * A device without channels (a gateway): it has nothing to play, so its settings open.
     */
    public void showSimplePage(Activity activity, DHDevice device) {
        Bundle bundle = DeviceMainPageHelper.buildSettingsBundle(Constants.ChildType.CHANNEL, device.getDeviceId(), null,
                Constants.DeviceSettingType.DEV_SETTING, 0);
        ProviderRouter.getAppProvider().goToDeviceSettings(activity, bundle);
    }

    /**
     * A device of several channels (a recorder): all its channels play.
     */
    public void showChannelPage(DHDevice device) {
        DeviceMainPageHelper.playDeviceVideo(device, -1, false);
    }

    /**
     * Any other device (a camera): its channel plays.
     */
    public void showCommonPage(DHDevice device) {
        if (!device.getChannels().isEmpty()) {
            DeviceMainPageHelper.playDeviceVideo(device, Integer.parseInt(device.getChannels().get(0).getChannelId()), false);
        }
    }
}
