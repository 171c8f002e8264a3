/*
 * A plain Serializable bean for one Wi-Fi network a device reports, with getters and setters only.
 */
package com.mm.android.logic.db;

import java.io.Serializable;

/** A Wi-Fi network a device sees: its name, signal quality (0-100), security and password. */
public class WlanInfo implements Serializable {
    private String wlanSSID;
    private int wlanQuality;
    /**
     * Holds a numeric code as the device reports it. Fields start at 0, so a new WlanInfo whose
     * setters were never called reads as an open network.
     */
    private int wlanAuthMode;
    private int wlanEncrAlgr;
    /**
     * This is null until it is set, unlike the "" defaults that other beans in this code use.
     */
    private String wlanPassword;

    public String getWlanSSID() {
        return wlanSSID;
    }

    public void setWlanSSID(String wlanSSID) {
        this.wlanSSID = wlanSSID;
    }

    public int getWlanQuality() {
        return wlanQuality;
    }

    public void setWlanQuality(int wlanQuality) {
        this.wlanQuality = wlanQuality;
    }

    /** 0 with encryption 0 is an open network. */
    public int getWlanAuthMode() {
        return wlanAuthMode;
    }

    public void setWlanAuthMode(int wlanAuthMode) {
        this.wlanAuthMode = wlanAuthMode;
    }

    public int getWlanEncrAlgr() {
        return wlanEncrAlgr;
    }

    public void setWlanEncrAlgr(int wlanEncrAlgr) {
        this.wlanEncrAlgr = wlanEncrAlgr;
    }

    public String getWlanPassword() {
        return wlanPassword;
    }

    public void setWlanPassword(String wlanPassword) {
        this.wlanPassword = wlanPassword;
    }
}
