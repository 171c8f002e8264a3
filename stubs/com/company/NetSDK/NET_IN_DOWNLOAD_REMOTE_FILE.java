// Stand-in for the device SDK's input of DownloadRemoteFile: the file on the device and where to put it.
package com.company.NetSDK;

public class NET_IN_DOWNLOAD_REMOTE_FILE {
    public String pszFileName;
    public String pszFileDst;
}
