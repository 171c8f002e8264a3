// Stand-in for the SDK's IN_GetNewDevConfig: a named (JSON) device configuration of one channel.
package com.mm.params;

public class IN_GetNewDevConfig {
    public String nStrCommand;
    public int nChannelID;
}
