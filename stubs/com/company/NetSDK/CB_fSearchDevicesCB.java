// Stand-in for the device SDK's device search callback of INetSDK.StartSearchDevices.
package com.company.NetSDK;

public interface CB_fSearchDevicesCB {
    void invoke(DEVICE_NET_INFO_EX deviceInfo);
}
