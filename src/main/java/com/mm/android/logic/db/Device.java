package com.mm.android.logic.db;

/**
 * The device as the settings screens see it: the stored row of the account's database
 * (com.mm.db.Device) with the state that the screens read from and set on the device.
 */
public class Device extends com.mm.db.Device {

    public Device() {
    }

    /** Copies the stored row. */
    Device(com.mm.db.Device row) {
        setId(row.getId());
        setSN(row.getSN());
        setPort(row.getPort());
        setUserName(row.getUserName());
        setPassWord(row.getPassWord());
        setDeviceName(row.getDeviceName());
        setDevVer(row.getDevVer());
        setChannelCount(row.getChannelCount());
        setPreviewType(row.getPreviewType());
        setPlaybackType(row.getPlaybackType());
        setCapacity(row.getCapacity());
        setAlarmSunscription(row.getAlarmSunscription());
        setSort(row.getSort());
        setHasAccounts(row.getHasAccounts());
        setFromAccount(row.getFromAccount());
        setIsShared(row.getIsShared());
        setShareDevices(row.getShareDevices());
    }
}
