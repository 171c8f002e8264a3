// Stand-in for the device SDK's door-station call state callback.
package com.company.NetSDK;

public interface CB_fVTPCallStateCallBack {
    void invoke(long lVtpHandle, NET_VTP_CALL_STATE_INFO pCallStateInfo);
}
