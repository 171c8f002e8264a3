// Stand-in for the device SDK's disk control parameters of INetSDK.ControlDevice (ctrlType 0 = format).
package com.company.NetSDK;

public class DISKCTRL_PARAM {
    public int nIndex;
    public int ctrlType;
    public NET_DEV_DISKSTATE stuDisk;
}
