// Stand-in for the device SDK's push subscription delete struct (protocol 1): the register id.
package com.company.NetSDK;

public class NET_MOBILE_PUSH_NOTIFY_DEL {
    public byte[] szRegisterID = new byte[512];
}
