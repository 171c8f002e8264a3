// Stand-in for the device SDK's play result struct, passed to CB_fMessageCallBack for play events.
package com.company.NetSDK;

public class DEV_PLAY_RESULT {
    public long lPlayHandle;
}
