// Stand-in for the device SDK's input struct of INetSDK.StartSearchDevicesEx.
package com.company.NetSDK;

public class NET_IN_STARTSERACH_DEVICE {
    public CB_fSearchDevicesCBEx cbSearchDevices;
}
