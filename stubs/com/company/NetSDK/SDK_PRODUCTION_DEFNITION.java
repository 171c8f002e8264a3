// Stand-in for the device SDK's product definition struct, filled by INetSDK.QueryProductionDefinition.
package com.company.NetSDK;

public class SDK_PRODUCTION_DEFNITION {
    public int nVideoInChannel;
    public int nMaxRemoteInputChannels;
    public boolean bPtz;
}
