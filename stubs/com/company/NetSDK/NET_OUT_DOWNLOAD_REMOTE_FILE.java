// Stand-in for the device SDK's output of DownloadRemoteFile (callers read nothing from it).
package com.company.NetSDK;

public class NET_OUT_DOWNLOAD_REMOTE_FILE {
}
