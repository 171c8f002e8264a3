// Stand-in for the cloud SDK's login listener: P2P login result, device disconnects, P2P logs.
package com.lorreno.lcsdk;

public interface LCSDK_LoginListener {
    void onLoginResult(int loginState, String errorMessage, int errorCode);

    void onNetSDKDisconnect(String message);

    void onP2PLogInfo(String p2pInfo);
}
