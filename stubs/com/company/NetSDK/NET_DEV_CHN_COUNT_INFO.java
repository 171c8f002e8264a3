// Stand-in for the device SDK's channel counts struct, filled by INetSDK.QueryDevState (type 82).
package com.company.NetSDK;

public class NET_DEV_CHN_COUNT_INFO {
    public NET_CHN_COUNT_INFO stuVideoIn = new NET_CHN_COUNT_INFO();
}
