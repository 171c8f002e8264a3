// Stand-in for the SDK's IN_GetDevConfig: a numbered device configuration of one channel.
package com.mm.params;

public class IN_GetDevConfig {
    public int nCommand;
    public int nChannelID;
}
