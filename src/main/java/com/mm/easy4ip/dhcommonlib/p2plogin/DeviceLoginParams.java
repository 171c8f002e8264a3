package com.mm.easy4ip.dhcommonlib.p2plogin;

import java.util.ArrayList;
import java.util.List;

/**
 * A device as the P2P login SDK takes it (as JSON): serial, login type, port, user name,
 * password and the further ports to tunnel.
 */
public class DeviceLoginParams {
    private String Sn;
    private int Type;
    private int Port;
    private String User;
    private String Pwd;
    private List<ExtP2PInfo> ExtP2PInfo = new ArrayList<>();

    public DeviceLoginParams(String sn, int type, int port, String user, String pwd) {
        this.Sn = sn;
        this.Type = type;
        this.Port = port;
        this.User = user;
        this.Pwd = pwd;
    }

    public String getSn() {
        return Sn;
    }

    public int getPort() {
        return Port;
    }

    public void setPort(int port) {
        this.Port = port;
    }

    public void setExtP2PInfo(List<ExtP2PInfo> extP2PInfo) {
        this.ExtP2PInfo = extP2PInfo;
    }
}
