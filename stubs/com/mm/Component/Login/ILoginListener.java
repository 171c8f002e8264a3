// Stand-in for the component SDK's ILoginListener: told about fresh logins (and may refuse them),
// logouts and lost connections.
package com.mm.Component.Login;

public interface ILoginListener {
    boolean onDeviceRealLogin(LoginInfo loginInfo, LoginHandle loginHandle, String pushToken);

    void onBeforeLogout(String deviceID);

    void onDisConnect(String pushToken, int errorCode, String deviceId);
}
