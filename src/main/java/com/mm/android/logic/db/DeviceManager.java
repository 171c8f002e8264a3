/*
 * Wraps the account database's device table. getDeviceBySN copies the stored row into a Device and
 * then lays fields from the persistent cache "deviceInfo" over it. updateDevice writes those
 * fields to the cache and then saves the row. Both methods use keys made of the serial plus a
 * suffix such as "_coverMode", so the suffixes must match.
 */
package com.mm.android.logic.db;

import com.lorreno.cache.Cache;
import com.lorreno.cache.CacheConfig;
import com.lorreno.cache.CacheManager;

/**
 * Reads and writes the account's devices through the database of com.mm.db; what that table has
 * no column for (the cover mode and picture, the local alarm inputs, the Wi-Fi link) is kept in the persistent cache "deviceInfo".
 */
public class DeviceManager {
    private static DeviceManager sInstance;

    public static synchronized DeviceManager getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceManager();
        }
        return sInstance;
    }

    /** The stored device with this serial number, or null. */
    public Device getDeviceBySN(String sn) {
        com.mm.db.Device row = com.mm.db.DeviceManager.instance().getDeviceBySN(sn);
        if (row == null) {
            return null;
        }
        Device device = new Device(row);
        // Each cached value is checked by type, so a key that was never written leaves the
        // Device's field default, e.g. areaIndex stays -1.
        Object coverMode = extras().get(sn + "_coverMode");
        if (coverMode instanceof Integer) {
            device.setDevCoverMode((Integer) coverMode);
        }
        Object coverPath = extras().get(sn + "_coverPath");
        if (coverPath instanceof String) {
            device.setDevCoverPath((String) coverPath);
        }
        Object alarmLocalCount = extras().get(sn + "_alarmLocalCount");
        if (alarmLocalCount instanceof Integer) {
            device.setAlarmLocalCount((Integer) alarmLocalCount);
        }
        Object wifiLinkEnable = extras().get(sn + "_wifiLinkEnable");
        // The SSID and the level are read only when a link flag was stored. A missing SSID becomes
        // "".
        if (wifiLinkEnable instanceof Integer) {
            device.setWifiLinkEnable((Integer) wifiLinkEnable);
            Object wifiSSID = extras().get(sn + "_wifiSSID");
            device.setWifiSSID(wifiSSID instanceof String ? (String) wifiSSID : "");
            // Relies on updateDevice writing the level in the same pass as the link flag, so that
            // a stored flag comes with a stored level.
            device.setWifiIntensity((Integer) extras().get(sn + "_wifiIntensity"));
        }
        return device;
    }

    public boolean updateDevice(Device device) {
        // The cache is written before the database, so these fields stay stored even when the row
        // update reports false.
        extras().put(device.getSN() + "_coverMode", device.getDevCoverMode());
        extras().put(device.getSN() + "_coverPath", device.getDevCoverPath());
        extras().put(device.getSN() + "_alarmLocalCount", device.getAlarmLocalCount());
        extras().put(device.getSN() + "_wifiLinkEnable", device.getWifiLinkEnable());
        extras().put(device.getSN() + "_wifiSSID", device.getWifiSSID());
        extras().put(device.getSN() + "_wifiIntensity", device.getWifiIntensity());
        // Device extends the database's own device type, so it is passed straight through, and the
        // database layer's result is returned.
        return com.mm.db.DeviceManager.instance().updateDevice(device);
    }

    /** The same as getDeviceBySN. */
    public Device getDevice(String sn) {
        return getDeviceBySN(sn);
    }

    private static Cache extras() {
        return CacheManager.getCache("deviceInfo", new CacheConfig().setPersistent(true));
    }
}
