// Stand-in for the device SDK's door-station call state struct.
package com.company.NetSDK;

public class NET_VTP_CALL_STATE_INFO {
    public int emCallState;
}
