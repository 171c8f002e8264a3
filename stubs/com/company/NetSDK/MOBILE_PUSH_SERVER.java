// Stand-in for the device SDK's push server address struct (part of NET_MOBILE_PUSH_NOTIFY).
package com.company.NetSDK;

public class MOBILE_PUSH_SERVER {
    public byte[] szAddress = new byte[256];
    public int nPort;
}
