// Stand-in for the device SDK's channel title config (FinalVar.CFG_CMD_CHANNELTITLE): the name as a C string.
package com.company.NetSDK;

public class AV_CFG_ChannelName {
    public byte[] szName = new byte[64];
}
