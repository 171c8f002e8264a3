// Stand-in for the device SDK's push subscription struct: event code and the channels it covers.
package com.company.NetSDK;

public class MOBILE_PUSH_SUBSCRIBE {
    public int nCode;
    public int nChnNum;
    public int[] nIndexs = new int[128];
    public byte[] szNumber = new byte[128];
}
