/*
 * Carries the details of a device being added as a serializable value. Its three strings start as
 * empty, so each getter returns "" rather than null until a setter stores another value, and
 * p2PDev starts false.
 */
package com.mm.android.mobilecommon.entity.deviceadd;

import java.io.Serializable;

/**
 * A device being added: its serial, the name it gets, its password and whether it is reached through P2P.
 */
public class DeviceAddInfo implements Serializable {
    /**
     * Fixed so a serialized object still reads back after compatible changes to the fields.
     */
    private static final long serialVersionUID = 1L;

    private String deviceSn = "";
    private String deviceDefaultName = "";
    private String devicePwd = "";
    private boolean p2PDev;

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getDeviceDefaultName() {
        return deviceDefaultName;
    }

    public void setDeviceDefaultName(String deviceDefaultName) {
        this.deviceDefaultName = deviceDefaultName;
    }

    public String getDevicePwd() {
        return devicePwd;
    }

    public void setDevicePwd(String devicePwd) {
        this.devicePwd = devicePwd;
    }

    public boolean isP2PDev() {
        return p2PDev;
    }

    public void setP2PDev(boolean p2PDev) {
        this.p2PDev = p2PDev;
    }
}
