// Stand-in for the device SDK's user struct (element of USER_MANAGE_INFO_NEW.userList, and the
// user given to OperateUserInfoNew): name, password and right ids.
package com.company.NetSDK;

public class USER_INFO_NEW {
    public byte[] name = new byte[32];
    public byte[] passWord = new byte[128];
    public int[] rights = new int[0];
}
