package com.mm.android.lc.ipDevice.reset;

import java.io.Serializable;

/**
 * What the device told about resetting its password: the device's MAC, the phone it keeps and
 * the reset request to show as a QR code.
 */
public class ResetPwdInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String mac;
    private final String phoneNumber;
    private final String qrCode;

    public ResetPwdInfo(String mac, String phoneNumber, String qrCode) {
        this.mac = mac;
        this.phoneNumber = phoneNumber;
        this.qrCode = qrCode;
    }

    public String getMac() {
        return mac;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getQrCode() {
        return qrCode;
    }
}
