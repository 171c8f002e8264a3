// Stand-in for the SDK's IN_StartTalkParam: which device and window a talk is started for.
package com.mm.params;

import com.mm.db.Device;

public class IN_StartTalkParam {
    public int mIndex;
    public Device mLoginDevice;
    public boolean mIsVTO;
    public boolean mTalkWithChannel;
}
