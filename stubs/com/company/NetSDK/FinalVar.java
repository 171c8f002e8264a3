// Stand-in for the device SDK's constants class: names of the JSON configs the app reads and writes.
package com.company.NetSDK;

public class FinalVar {
    /** Video input options of one channel (flip). */
    public static final String CFG_CMD_VIDEOINOPTIONS = "VideoInOptions";
    /** Title (name) of one channel. */
    public static final String CFG_CMD_CHANNELTITLE = "ChannelTitle";
}
