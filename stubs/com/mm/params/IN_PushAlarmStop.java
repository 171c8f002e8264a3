// Stand-in for the SDK's IN_PushAlarmStop: which push subscription to query or remove.
package com.mm.params;

public class IN_PushAlarmStop {
    public int nProtocolVersion;
    public String strRegisterID;
    public String strAppID;
}
