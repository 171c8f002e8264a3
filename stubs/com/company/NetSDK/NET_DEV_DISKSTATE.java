// Stand-in for the device SDK's state of one disk; sizes in MB.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_DEV_DISKSTATE implements Serializable {
    private static final long serialVersionUID = 1L;

    public int dwVolume;
    public int dwFreeSpace;
}
