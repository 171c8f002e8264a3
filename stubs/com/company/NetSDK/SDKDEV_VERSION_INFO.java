// Stand-in for the device SDK's version struct, filled by INetSDK.QueryDevState (type 15).
package com.company.NetSDK;

public class SDKDEV_VERSION_INFO {
    public byte byDevType;
    public byte[] szDevType = new byte[32];
    public byte[] szSoftWareVersion = new byte[64];
}
