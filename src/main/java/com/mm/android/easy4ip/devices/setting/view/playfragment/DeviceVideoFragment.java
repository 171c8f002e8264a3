package com.mm.android.easy4ip.devices.setting.view.playfragment;

import com.mm.android.easy4ip.share.utils.DeviceCapability;
import com.mm.android.playmodule.fragment.PlayFragment;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

/**
 * The video of a device's channel in the device settings, under the channel's name (the
 * device's, for a device that names its only channel after itself); several channels of one
 * device play under the device's name, channels of several devices under none.
 */
public class DeviceVideoFragment extends PlayFragment {

    @Override
    protected String getPlayTitle() {
        Device device = deviceSn == null ? null : DeviceManager.instance().getDeviceBySN(deviceSn);
        if (device == null) {
            return "";
        }
        if (channelUuids.size() > 1) {
            for (String uuid : channelUuids) {
                if (!uuid.startsWith(deviceSn + "$")) {
                    return "";
                }
            }
            return device.getDeviceName();
        }
        String channelName = ChannelManager.instance().getChannelNameByDeviceSNAndNum(deviceSn, channelNum);
        if (DeviceCapability.isShowDeviceNameForChannel(device) || channelName == null || channelName.isEmpty()) {
            return device.getDeviceName();
        }
        return channelName;
    }
}
