package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * What a device's label shows: its id and type, its security (SC) or registration code and its
 * IMEI; the codes are kept encoded under the device id.
 */
public class DeviceLabelInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String deviceId = "";
    private String type = "";
    private String code = "";
    private String imei = "";

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
