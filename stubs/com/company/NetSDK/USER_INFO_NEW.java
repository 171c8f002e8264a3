// Stand-in for the device SDK's user struct (element of USER_MANAGE_INFO_NEW.userList): name and right ids.
package com.company.NetSDK;

public class USER_INFO_NEW {
    public byte[] name = new byte[32];
    public int[] rights = new int[0];
}
