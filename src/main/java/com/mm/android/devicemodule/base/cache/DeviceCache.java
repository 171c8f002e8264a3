package com.mm.android.devicemodule.base.cache;

import android.content.Context;

import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.CellPlayer;
import com.mm.android.router.dhdevice.DeviceCacheManager;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.Logic;

import java.util.HashMap;
import java.util.Map;

/**
 * The account's devices for the device modules, made from the app's device table on first use
 * and then kept in memory. The credentials are kept encrypted under each device's serial. The
 * devices of this app's cloud are all of the older kind that the PaaS platform does not serve.
 */
public class DeviceCache implements DeviceCacheManager {
    private final Map<String, DHDevice> devices = new HashMap<>();

    @Override
    public void init(Context context) {
    }

    @Override
    public synchronized DHDevice getDevice(String deviceId) {
        DHDevice device = devices.get(deviceId);
        if (device == null) {
            Device row = DeviceManager.instance().getDeviceBySN(deviceId);
            if (row == null) {
                return null;
            }
            device = new DHDevice();
            device.setDeviceId(row.getSN());
            device.setPort(row.getPort());
            device.setNonPaasDevice(true);
            device.setDeviceUsername(CellPlayer.encrypt(row.getUserName(), row.getSN()));
            String password = Easy4IpComponentApi.instance().AesDecrypt(Logic.instance().getUserPwd(), row.getPassWord());
            device.setDevicePassword(CellPlayer.encrypt(password, row.getSN()));
            devices.put(deviceId, device);
        }
        return device;
    }

    /**
     * A channel of a cached device, made from the app's channel table; null when the device or
     * the channel is not there.
     */
    @Override
    public synchronized DHChannel getChannel(String deviceId, String channelId) {
        DHDevice device = getDevice(deviceId);
        if (device == null || channelId == null) {
            return null;
        }
        int num;
        try {
            num = Integer.parseInt(channelId);
        } catch (NumberFormatException e) {
            return null;
        }
        Channel row = ChannelManager.instance().getChannelByDeviceSNAndNum(deviceId, num);
        if (row == null) {
            return null;
        }
        DHChannel channel = new DHChannel();
        channel.setDeviceId(deviceId);
        channel.setChannelId(String.valueOf(row.getNum()));
        channel.setChannelName(row.getName());
        return channel;
    }

    @Override
    public synchronized void setDeviceStatus(String deviceId, String status) {
        DHDevice device = getDevice(deviceId);
        if (device != null) {
            device.setStatus(status);
        }
    }

    @Override
    public synchronized void setDevicePassword(String deviceId, String password) {
        DHDevice device = getDevice(deviceId);
        if (device != null) {
            device.setDevicePassword(password);
        }
    }
}
