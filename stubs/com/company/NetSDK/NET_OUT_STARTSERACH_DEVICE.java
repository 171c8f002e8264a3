// Stand-in for the device SDK's output struct of INetSDK.StartSearchDevicesEx (callers read nothing from it).
package com.company.NetSDK;

public class NET_OUT_STARTSERACH_DEVICE {
}
