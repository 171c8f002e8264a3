// Stand-in for the device SDK's channel count struct of one kind of channel (part of NET_DEV_CHN_COUNT_INFO).
package com.company.NetSDK;

public class NET_CHN_COUNT_INFO {
    public int nMaxTotal;
}
