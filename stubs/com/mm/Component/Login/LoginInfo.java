// Stand-in for the component SDK's LoginInfo: what a login was asked for, handed to listeners.
package com.mm.Component.Login;

public class LoginInfo {
    public final String deviceID;
    public final String user;
    public final String passWord;
    public final int port;

    public LoginInfo(String deviceID, String user, String passWord, int port) {
        this.deviceID = deviceID;
        this.user = user;
        this.passWord = passWord;
        this.port = port;
    }
}
