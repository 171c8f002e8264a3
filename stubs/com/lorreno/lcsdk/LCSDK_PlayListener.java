// Stand-in for the cloud SDK's play listener: what happens to the stream of an LCSDK_PlayWindow.
// onPlayerResult carries a failure code (as text) and its kind: 0 RTSP, 1 cloud/HLS (seek
// results "3" success, "4" failure), 3 device (P2P/NetSDK; see LCSDK_Login.getErrNo).
// Times are seconds since the epoch.
package com.lorreno.lcsdk;

public interface LCSDK_PlayListener {
    void onPlayerResult(int playerId, String code, int type);

    void onPlayBegan(int playerId);

    void onPlayFinished(int playerId);

    void onPlayerTime(int playerId, long time);

    void onFileTime(int playerId, long beginTime, long endTime);

    void onReceiveData(int playerId, int dataLen);

    void onResolutionChanged(int playerId, int width, int height);

    void onFrameLost(int playerId);

    void onNetworkDisconnected(int playerId);

    void onBadFile(int playerId);

    void onRecordStop(int playerId, int errcode);

    void onIVSInfo(int playerId, String ivsInfo, long timeStamp, long capPicTime1, long capPicTime2);

    void onProgressStatus(int playerId, String status);

    void onStreamLogInfo(int playerId, String logInfo);
}
