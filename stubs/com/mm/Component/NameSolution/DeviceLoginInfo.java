// Stand-in for the component SDK's DeviceLoginInfo: what INameSolution needs to log into a device.
package com.mm.Component.NameSolution;

public class DeviceLoginInfo {
    public String deviceID;
    public String user;
    public String passWord;
    public int port;
    public int LoginDeviceType;
    public String deviceSequence;
    public String[] p2pServer;
    public String domain;
}
