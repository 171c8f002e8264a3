// Stand-in for the native Wi-Fi smart-config broadcaster LinkIPC: nothing is sent over the air
// here. native_multi_start keeps the configuration packet (header, encryption, then length-prefixed
// SSID, password and serial) until native_multi_stop; the stand-in device of com.company.NetSDK is
// on the network already and answers device searches.
package com.mm.android.lc.smartConfig;

public class LinkIPC {

    private static byte[] sBroadcasting;

    public int native_multi_start(byte[] info) {
        if (info == null || info.length < 3) {
            return -1;
        }
        synchronized (LinkIPC.class) {
            sBroadcasting = info.clone();
        }
        return 0;
    }

    public int native_multi_stop() {
        synchronized (LinkIPC.class) {
            sBroadcasting = null;
        }
        return 0;
    }
}
