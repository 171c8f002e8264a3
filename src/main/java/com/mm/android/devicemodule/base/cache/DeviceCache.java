/*
 * Keeps one DHDevice per serial in a map, filling a miss from the app's device, channel and
 * accessory tables and answering channel, accessory, status and lock calls from that cached
 * object. putDevices swaps in freshly listed devices while carrying over the stored one's
 * credentials, port and platform flag. Per-device extras go through a DeviceExtraDao built on the
 * context from init, so init must run before those calls, and live-share ends are read from the
 * cloud's device list on each call. The map methods are synchronized on the instance; the extra
 * and live-share methods are not.
 */
package com.mm.android.devicemodule.base.cache;

import android.content.Context;

import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.devicemodule.base.extra.DeviceExtraDao;
import com.mm.android.mobilecommon.entity.device.DHChannelExtra;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceExtra;
import com.mm.android.mobilecommon.entity.device.DHDoorLockState;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.logic.db.ApInfo;
import com.mm.android.logic.db.ApInfoManager;
import com.mm.android.mobilecommon.utils.CellPlayer;
import com.mm.android.router.dhdevice.DeviceCacheManager;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.Logic;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The account's devices for the device modules, made from the app's device table on first use
 * and then kept in memory. The credentials are kept encrypted under each device's serial. The
 * devices of this app's cloud are all of the older kind that the PaaS platform does not serve.
 */
public class DeviceCache implements DeviceCacheManager {
    /**
     * Keyed by the serial given to getDevice or held by a listed device; entries are only added or
     * replaced.
     */
    private final Map<String, DHDevice> devices = new HashMap<>();

    /**
     * Null until init runs; used only to build the extras DAO.
     */
    private Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public synchronized DHDevice getDevice(String deviceId) {
        DHDevice device = devices.get(deviceId);
        // A serial with no table row returns null and caches nothing, so each later call queries
        // the table again.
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
            // The table keeps the password AES-encrypted with the user's password; it is decrypted
            // here and then encrypted again under the serial, while the user name is encrypted as
            // read.
            String password = Easy4IpComponentApi.instance().AesDecrypt(Logic.instance().getUserPwd(), row.getPassWord());
            device.setDevicePassword(CellPlayer.encrypt(password, row.getSN()));
            fillDetail(device, row);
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
        // The device's own channel, which knows its device.
        for (DHChannel channel : device.getChannels()) {
            if (channelId.equals(channel.getChannelId())) {
                return channel;
            }
        }
        // Not among the device's channels: the id must then be a decimal number, so "3" looks up
        // channel number 3 and "a" gives null.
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
        // Built fresh on each call and neither cached nor added to the device, and unlike
        // fillDetail it sets no share status.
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
            // Stored as passed, with no encryption step here.
            device.setDevicePassword(password);
        }
    }

    @Override
    public synchronized DHAp getAp(String deviceId, String apId) {
        DHDevice device = getDevice(deviceId);
        if (device == null || apId == null) {
            return null;
        }
        for (DHAp ap : device.getAps()) {
            // Ids match ignoring case, so "ab12" finds "AB12".
            if (apId.equalsIgnoreCase(ap.getApId())) {
                return ap;
            }
        }
        return null;
    }

    @Override
    public synchronized DHDeviceLite getDeviceLite(String deviceId) {
        DHDevice device = getDevice(deviceId);
        return device == null ? null : new DHDeviceLite(device);
    }

    /**
     * The name, channels (numbered from 0, named as in the app's channel table) and accessories
     * (from the app's accessory table) of the device row. A device shared to the account is
     * marked so.
     */
    private static void fillDetail(DHDevice device, Device row) {
        device.setName(row.getDeviceName());
        // Only 1 counts as shared; every channel then takes the device's share status.
        device.setShareStatus(row.getIsShared() == 1 ? "share" : "owner");
        device.setChannelNum(row.getChannelCount());
        List<DHChannel> channels = new ArrayList<>();
        // A channel count of 0 gives no channels; a number with no channel row gets an empty name.
        for (int i = 0; i < row.getChannelCount(); i++) {
            Channel channelRow = ChannelManager.instance().getChannelByDeviceSNAndNum(row.getSN(), i);
            DHChannel channel = new DHChannel();
            channel.setDeviceId(row.getSN());
            channel.setChannelId(String.valueOf(i));
            channel.setChannelName(channelRow == null ? "" : channelRow.getName());
            channel.setShareStatus(device.getShareStatus());
            channels.add(channel);
        }
        device.setChannels(channels);
        List<DHAp> aps = new ArrayList<>();
        List<ApInfo> rows = ApInfoManager.getInstance().getApList(row.getSN());
        // A null accessory list leaves the device with an empty one.
        if (rows != null) {
            for (ApInfo apRow : rows) {
                DHAp ap = new DHAp();
                ap.setApId(apRow.getApSn());
                ap.setApName(apRow.getApName());
                ap.setApModel(apRow.getApModel());
                ap.setApType(apRow.getApType());
                // Io type 0 is an input (a sensor); a status of 0 is offline.
                ap.setIoType(apRow.getIoType() == 0 ? DHAp.IoType.in.name() : DHAp.IoType.out.name());
                // Any nonzero status reads as online.
                ap.setApStatus(apRow.getApStatus() == 0 ? DHAp.ApStatus.offline.name() : "online");
                aps.add(ap);
            }
        }
        device.setAps(aps);
    }

    @Override
    public DHDeviceExtra getDeviceExtra(String deviceId) {
        // A new DAO on each call, built on the context from init.
        return new DeviceExtraDao(context).findByDeviceId(deviceId);
    }

    @Override
    public void setApExpandState(String deviceId, boolean expand) {
        new DeviceExtraDao(context).setApExpandState(deviceId, expand);
    }

    @Override
    public synchronized void setDoorLockState(String deviceId, DHDoorLockState lockState) {
        DHDevice device = getDevice(deviceId);
        if (device != null) {
            device.setLockState(lockState);
        }
    }

    /**
     * The live share's end as the cloud keeps it with the device ("LiveShare": channel id to end
     * in seconds, as the device list home saves it).
     */
    @Override
    public DHChannelExtra getChannelExtra(String deviceId, String channelId) {
        try {
            // Fetches the cloud's device list on every call. The serial matches ignoring case; a
            // matched device with no LiveShare object or no key for the channel yields an extra of
            // 0, while a device not in the list or a parse failure yields null.
            JSONArray list = new JSONObject(Easy4IpComponentApi.instance().GetDeviceList(0, Integer.MAX_VALUE)).optJSONArray("Devices");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject device = list.getJSONObject(i);
                if (device.optString("DevSN").equalsIgnoreCase(deviceId)) {
                    JSONObject ends = device.optJSONObject("LiveShare");
                    return new DHChannelExtra(ends == null ? 0 : ends.optLong(channelId, 0));
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return null;
    }

    @Override
    public synchronized void putDevices(List<DHDevice> listed) {
        for (DHDevice device : listed) {
            // getDevice may first load the serial from the table. The stored user name, password,
            // port and flag replace the listed values, but anything else set on the stored object,
            // such as status or lock state, is lost when the listed device takes its place.
            DHDevice stored = getDevice(device.getDeviceId());
            if (stored != null) {
                device.setDeviceUsername(stored.getDeviceUsername());
                device.setDevicePassword(stored.getDevicePassword());
                device.setPort(stored.getPort());
                device.setNonPaasDevice(stored.isNonPaasDevice());
            }
            devices.put(device.getDeviceId(), device);
        }
    }
}
