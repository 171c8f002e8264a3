// Stand-in for the device SDK's login result struct, filled by INetSDK.LoginEx2.
package com.company.NetSDK;

public class NET_DEVICEINFO_Ex {
    public int nChanNum;
}
