// Stand-in for the device SDK's search result struct: one device found on the LAN (C strings in byte arrays).
package com.company.NetSDK;

import java.io.Serializable;

public class DEVICE_NET_INFO_EX implements Serializable {
    private static final long serialVersionUID = 1L;

    public int iIPVersion;
    public byte[] szIP = new byte[64];
    public int nPort;
    public byte[] szSerialNo = new byte[48];
    public byte[] szDeviceID = new byte[128];
    public byte[] szDetailType = new byte[64];
    public byte[] szMac = new byte[40];
    public byte[] szUserName = new byte[64];
    public byte[] szPassWord = new byte[64];
    /** Bits 0-1: 1 not initialized, 2 initialized; bits 6-7: password reset way (2 = supported). */
    public byte byInitStatus;
    public byte byPwdResetWay;
}
