// Stand-in for the device SDK's push subscription struct of INetSDK.SetMobilePushNotify (protocol 1).
package com.company.NetSDK;

public class NET_MOBILE_PUSH_NOTIFY {
    public int emServerType;
    public int nPeriodOfValidity;
    public byte[] szRegisterID = new byte[512];
    public byte[] szAuthServerAddr = new byte[256];
    public int nAuthServerPort;
    public MOBILE_PUSH_SERVER stuPushServerMain = new MOBILE_PUSH_SERVER();
    public byte[] szPushServerAddr = new byte[256];
    public int nPushServerPort;
    public byte[] szUser = new byte[128];
    public byte[] szDevName = new byte[128];
    public byte[] szDevID = new byte[128];
    public MOBILE_PUSH_SUBSCRIBE[] pstuSubscribes;

    /** Makes room for the given number of subscriptions. */
    public NET_MOBILE_PUSH_NOTIFY(int subscribeCount) {
        pstuSubscribes = new MOBILE_PUSH_SUBSCRIBE[subscribeCount];
        for (int i = 0; i < subscribeCount; i++) {
            pstuSubscribes[i] = new MOBILE_PUSH_SUBSCRIBE();
        }
    }
}
