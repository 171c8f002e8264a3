// Stand-in for the device SDK's user right struct: id and name (a zero-padded char array).
package com.company.NetSDK;

public class OPR_RIGHT_NEW {
    public int dwID;
    public char[] name = new char[32];
}
