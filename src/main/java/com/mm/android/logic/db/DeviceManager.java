package com.mm.android.logic.db;

/** Reads and writes the account's devices through the database of com.mm.db. */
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
        return row == null ? null : new Device(row);
    }

    public boolean updateDevice(Device device) {
        return com.mm.db.DeviceManager.instance().updateDevice(device);
    }

    /** The same as getDeviceBySN. */
    public Device getDevice(String sn) {
        return getDeviceBySN(sn);
    }
}
