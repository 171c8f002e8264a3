package com.mm.easy4ip.dhcommonlib.p2plogin;

/**
 * A further port of the device to reach through the P2P tunnel, e.g. 554 for RTSP.
 */
public class ExtP2PInfo {
    private int DstPort;

    public int getDstPort() {
        return DstPort;
    }

    public void setDstPort(int dstPort) {
        this.DstPort = dstPort;
    }
}
