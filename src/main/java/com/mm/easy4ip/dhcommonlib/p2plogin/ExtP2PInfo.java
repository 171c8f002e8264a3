package com.mm.easy4ip.dhcommonlib.p2plogin;

/**
 * A further port of the device to reach through the P2P tunnel, e.g. 554 for RTSP, and the kind of
 * service behind it (0 the device's private protocol, 1 its media port).
 */
public class ExtP2PInfo {
    private int DstPort;
    private int Type;

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        this.Type = type;
    }

    public int getDstPort() {
        return DstPort;
    }

    public void setDstPort(int dstPort) {
        this.DstPort = dstPort;
    }
}
