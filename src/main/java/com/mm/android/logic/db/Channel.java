package com.mm.android.logic.db;

/** A channel of a device as the settings screens see it: the stored row and its camera state. */
public class Channel extends com.mm.db.Channel {
    private int cameraClose;
    private int electric = -1;
    private String electricType = "";
    private int wifiLinkEnable;
    private int wifiIntensity = -1;

    /** 1 when the channel's camera is closed (covered), else 0. */
    public int getCameraClose() {
        return cameraClose;
    }

    public void setCameraClose(int cameraClose) {
        this.cameraClose = cameraClose;
    }

    /** The battery level in percent, -1 when unknown. */
    public int getElectric() {
        return electric;
    }

    public void setElectric(int electric) {
        this.electric = electric;
    }

    /** "battery", "adapter" or "batteryAdapter"; "" when unknown. */
    public String getElectricType() {
        return electricType;
    }

    public void setElectricType(String electricType) {
        this.electricType = electricType;
    }

    /** 1 when the channel's camera is linked to Wi-Fi, else 0. */
    public int getWifiLinkEnable() {
        return wifiLinkEnable;
    }

    public void setWifiLinkEnable(int wifiLinkEnable) {
        this.wifiLinkEnable = wifiLinkEnable;
    }

    /** The Wi-Fi level 0 (poor) to 5 (good), -1 when unknown. */
    public int getWifiIntensity() {
        return wifiIntensity;
    }

    public void setWifiIntensity(int wifiIntensity) {
        this.wifiIntensity = wifiIntensity;
    }
}
