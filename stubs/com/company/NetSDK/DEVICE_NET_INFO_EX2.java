// Stand-in for the device SDK's extended search result struct of CB_fSearchDevicesCBEx.
package com.company.NetSDK;

public class DEVICE_NET_INFO_EX2 {
    public DEVICE_NET_INFO_EX stuDevInfo = new DEVICE_NET_INFO_EX();
}
