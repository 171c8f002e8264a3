// Stand-in for the SDK's IN_StopTalkParam: which talk to stop (null stops the current one).
package com.mm.params;

public class IN_StopTalkParam {
    public String mTargetID;
}
