// Stand-in for the device SDK's push subscription struct of INetSDK.SetMobilePushNotifyCfg (protocol 2).
package com.company.NetSDK;

public class NET_MOBILE_PUSH_NOTIFY_CFG {
    public int emServerType;
    public int emPushGatewayType;
    public int nPeriodOfValidity;
    public byte[] szRegisterID = new byte[512];
    public byte[] szAppID = new byte[256];
    public byte[] szAuthServerAddr = new byte[256];
    public int nAuthServerPort;
    public byte[] szPushServerAddr = new byte[256];
    public int nPushServerPort;
    public byte[] szDevName = new byte[128];
    public byte[] szDevID = new byte[128];
    public MOBILE_PUSH_SUBSCRIBE[] pstuSubscribes;

    /** Makes room for the given number of subscriptions (at least one). */
    public NET_MOBILE_PUSH_NOTIFY_CFG(int subscribeCount) {
        pstuSubscribes = new MOBILE_PUSH_SUBSCRIBE[Math.max(subscribeCount, 1)];
        for (int i = 0; i < pstuSubscribes.length; i++) {
            pstuSubscribes[i] = new MOBILE_PUSH_SUBSCRIBE();
        }
    }
}
