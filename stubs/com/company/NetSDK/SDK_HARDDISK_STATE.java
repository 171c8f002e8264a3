// Stand-in for the device SDK's disk list struct, filled by INetSDK.QueryDevState (type 4).
package com.company.NetSDK;

public class SDK_HARDDISK_STATE {
    public int dwDiskNum;
    public NET_DEV_DISKSTATE[] stDisks = new NET_DEV_DISKSTATE[0];
}
