// Stand-in for the device SDK's video input options config (FinalVar.CFG_CMD_VIDEOINOPTIONS).
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_VIDEO_IN_OPTIONS implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean bFlip;
}
