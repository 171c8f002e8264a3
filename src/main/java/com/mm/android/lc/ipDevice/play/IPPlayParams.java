package com.mm.android.lc.ipDevice.play;

import com.company.NetSDK.DEVICE_NET_INFO_EX;

import java.io.Serializable;

/**
 * What a LAN login hands to the play screen: the device found by the search, the credentials
 * and the login handle, its channel count and its PTZ support and right.
 */
public class IPPlayParams implements Serializable {
    private static final long serialVersionUID = 1L;

    public DEVICE_NET_INFO_EX ex;
    public String username;
    public String password;
    public long loginSuccessHandle;
    public int channelNum;
    public boolean supportPtz;
    public boolean hasPtzRight;
}
