// Stand-in for the play-window SDK's IPlayerEventListener: what happens to the stream of a window.
// Window indices of a brother (switched-in) player are reported as index + brother offset.
// onPlayerResult's result is 1 for success or an error code; its action is 0 play, 1 stop,
// 2 pause, 3 resume, 4 seek.
package com.mm.uc;

import com.mm.Api.Time;

public interface IPlayerEventListener {
    void onStreamStartRequest(int winIndex);

    void onLoginResult(int winIndex, int errorCode);

    void onPlayerResult(int winIndex, int result, int action);

    void onStreamPlayed(int winIndex);

    void onStreamSpeed(int winIndex, int kiloBytesPerSecond);

    void onReceiveData(int winIndex, int length);

    void onResolutionChanged(int winIndex, int width, int height);

    void onPlayerTime(int winIndex, Time time);

    void onFileTime(int winIndex, Time startTime, Time endTime);

    void onPlayFinished(int winIndex);

    void onBadFile(int winIndex);

    void onNetworkDisconnected(int winIndex);

    void onFrameLost(int winIndex);

    void notifyStop(int winIndex);

    void onRecordStop(int winIndex, int recordType);
}
