package com.mm.android.mobilecommon.entity;

/**
 * A server the cloud names: its type ("p2p", "pss", "logreport", "tracelogreport"), address and port; for p2p its access key pair, and the push strategy.
 */
public class ServerInfo {
    private String type = "";
    private String ip = "";
    private int port;
    private String p2pAK = "";
    private String p2pSK = "";
    private int pushType;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getP2pAK() {
        return p2pAK;
    }

    public void setP2pAK(String p2pAK) {
        this.p2pAK = p2pAK;
    }

    public String getP2pSK() {
        return p2pSK;
    }

    public void setP2pSK(String p2pSK) {
        this.p2pSK = p2pSK;
    }

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }
}
