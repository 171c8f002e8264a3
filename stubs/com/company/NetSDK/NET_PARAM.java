// Stand-in for the device SDK's network parameters struct, passed to INetSDK.SetNetworkParam.
package com.company.NetSDK;

public class NET_PARAM {
    public int nWaittime;
    public int nConnectTime;
    public int nSubConnectSpaceTime;
    public int nGetConnInfoTime;
    public byte byNetType;
}
