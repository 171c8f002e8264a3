// Stand-in for the device SDK's message callback, registered with INetSDK.SetDVRMessCallBack.
package com.company.NetSDK;

public interface CB_fMessageCallBack {
    boolean invoke(int lCommand, long lLoginID, Object pObject, String pParam, int nUserData);
}
