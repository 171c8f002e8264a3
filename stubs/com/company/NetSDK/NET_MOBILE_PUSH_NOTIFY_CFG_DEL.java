// Stand-in for the device SDK's push subscription delete struct (protocol 2): register id and app id.
package com.company.NetSDK;

public class NET_MOBILE_PUSH_NOTIFY_CFG_DEL {
    public byte[] szRegisterID = new byte[512];
    public byte[] szAppID = new byte[256];
}
