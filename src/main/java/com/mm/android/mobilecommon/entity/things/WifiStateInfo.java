package com.mm.android.mobilecommon.entity.things;

import com.google.gson.annotations.SerializedName;

/** A device's Wi-Fi link as the cloud reports it: linked or not, the network, its level 0-5. */
public class WifiStateInfo {
    @SerializedName("LinkEnable")
    private boolean linkEnable;
    @SerializedName("SSID")
    private String ssid;
    @SerializedName("Intensity")
    private int intensity;

    public boolean isLinkEnable() {
        return linkEnable;
    }

    public void setLinkEnable(boolean linkEnable) {
        this.linkEnable = linkEnable;
    }

    public String getSSID() {
        return ssid;
    }

    /** 0 (poor) to 5 (good). */
    public int getIntensity() {
        return intensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }
}
