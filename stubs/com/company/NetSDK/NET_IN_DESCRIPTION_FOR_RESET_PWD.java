// Stand-in for the device SDK's input of the password reset description query.
package com.company.NetSDK;

public class NET_IN_DESCRIPTION_FOR_RESET_PWD {
    /** MAC address of the device, as the search reported it. */
    public byte[] szMac = new byte[40];
    public byte byInitStatus;
}
