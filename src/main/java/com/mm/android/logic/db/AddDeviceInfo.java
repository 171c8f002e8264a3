package com.mm.android.logic.db;

import java.io.Serializable;

/**
 * The device the add-device wizard is adding or giving a new Wi-Fi: its serial number, its model
 * placeholder for the hotspot setup ("DB10", "DB11", "DS11"), its family as the device reports it
 * and whether its Wi-Fi takes the 5 GHz band (1) or not (0).
 */
public class AddDeviceInfo implements Serializable {
    private String deviceSN = "";
    private String deviceSerial = "";
    private String deviceFamily = "";
    private int wifiBand;

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getDeviceFamily() {
        return deviceFamily;
    }

    public void setDeviceFamily(String deviceFamily) {
        this.deviceFamily = deviceFamily;
    }

    public int getWifiBand() {
        return wifiBand;
    }

    public void setWifiBand(int wifiBand) {
        this.wifiBand = wifiBand;
    }
}
