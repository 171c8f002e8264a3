// Stand-in for the SDK's IN_SetNewDevConfig: a named configuration object to write to a channel.
package com.mm.params;

public class IN_SetNewDevConfig {
    public String nCommand;
    public Object nCommandObject;
    public int nChannelID;
}
