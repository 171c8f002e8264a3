// Stand-in for the device SDK's device search callback of INetSDK.StartSearchDevicesEx.
package com.company.NetSDK;

public interface CB_fSearchDevicesCBEx {
    void invoke(long lSearchHandle, DEVICE_NET_INFO_EX2 info);
}
