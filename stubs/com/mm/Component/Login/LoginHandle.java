// Stand-in for the component SDK's LoginHandle: the result of a device login. handle is 0 when
// the login failed, and errorCode then says why.
package com.mm.Component.Login;

public class LoginHandle {
    public int handle;
    public int errorCode;
    public int channelNumber;
    public String deviceId;
    public int dvrType;
}
