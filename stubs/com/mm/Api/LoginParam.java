// Stand-in for the player SDK's LoginParam: how a device camera logs into its device.
package com.mm.Api;

public class LoginParam {
    public String deviceID;
    public int loginType;
    public String deviceSequence;
    public String[] p2pServer;
    public String user;
    public String passWord;
    public int port;
}
