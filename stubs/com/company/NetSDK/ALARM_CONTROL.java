// Stand-in for the device SDK's alarm input/output state struct: channel index and state (1 on, 0 off).
package com.company.NetSDK;

public class ALARM_CONTROL {
    public int index;
    public int state;
}
