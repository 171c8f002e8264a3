// Stand-in for the device SDK's system attributes config, filled by INetSDK.GetDevConfig (command 1).
package com.company.NetSDK;

public class SDKDEV_SYSTEM_ATTR_CFG {
    public byte byVideoCaptureNum;
}
