// Stand-in for the device SDK's record file struct, filled by INetSDK.QueryRecordFile.
package com.company.NetSDK;

public class NET_RECORDFILE_INFO {
    public int ch;
    public NET_TIME starttime = new NET_TIME();
    public NET_TIME endtime = new NET_TIME();
}
