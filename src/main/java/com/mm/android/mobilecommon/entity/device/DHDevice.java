package com.mm.android.mobilecommon.entity.device;

import java.io.Serializable;

/**
 * A device of the account as the device modules know it: its id (serial), the user name and
 * password to log in with (both kept encrypted), its port and status, and whether it is one of
 * the older devices that the cloud's PaaS platform does not serve.
 */
public class DHDevice implements Serializable {
    private static final long serialVersionUID = 1L;

    private String deviceId = "";
    private String deviceUsername = "";
    private String devicePassword = "";
    private String port = "";
    private String status = "";
    private boolean nonPaasDevice;
    private String ability = "";

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceUsername() {
        return deviceUsername;
    }

    public void setDeviceUsername(String deviceUsername) {
        this.deviceUsername = deviceUsername;
    }

    public String getDevicePassword() {
        return devicePassword;
    }

    public void setDevicePassword(String devicePassword) {
        this.devicePassword = devicePassword;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isNonPaasDevice() {
        return nonPaasDevice;
    }

    public void setNonPaasDevice(boolean nonPaasDevice) {
        this.nonPaasDevice = nonPaasDevice;
    }

    /**
     * The device's abilities, comma separated (e.g. "SCCode,RegCode").
     */
    public String getAbility() {
        return ability;
    }

    public void setAbility(String ability) {
        this.ability = ability;
    }

    public boolean hasAbility(String name) {
        if (ability == null || name == null) {
            return false;
        }
        for (String item : ability.split(",")) {
            if (item.trim().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }
}
