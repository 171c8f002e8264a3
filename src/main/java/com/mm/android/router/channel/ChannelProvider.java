/*
 * Declares the channel operations one module offers another through the router: snap keys, live
 * and playback streams, PTZ, volume, naming and enable/lock/pause state. Every method returns void
 * and takes an Android Handler last, so results come back through that Handler rather than as
 * return values.
 */
package com.mm.android.router.channel;

import android.os.Handler;

import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.entity.ChannelRequest;
import com.mm.android.mobilecommon.entity.ConfigEntity;
import com.mm.android.mobilecommon.entity.GenerateSnapKeyParam;
import com.mm.android.mobilecommon.entity.PtzReqParams;
import com.mm.android.mobilecommon.entity.device.DHChannel;

import java.util.List;

/**
 * Some calls address a channel by a snap key and others by a session id plus a channel id, so
 * callers must pass the identifier each signature names. Any key that generateSnapKey produces is
 * delivered only through its Handler.
 */
public interface ChannelProvider<T extends DHChannel> extends BaseProvider {
    void requestChannel(ChannelRequest channelRequest, Handler handler);

    void generateSnapKey(GenerateSnapKeyParam generateSnapKeyParam, Handler handler);

    void startLiveStream(String snapKey, int type, int streamId, Handler handler);

    void startPlaybackStream(String snapKey, int type, long time, Handler handler);

    void stopStream(String id, int type, Handler handler);

    void queryChannel(String sessionId, Handler handler);

    void controlPtz(String sessionId, PtzReqParams ptzReqParams, Handler handler);

    void applyChannelConfig(String snapKey, ConfigEntity configEntity, Handler handler);

    void setChannelVolume(String sessionId, String channelId, double volume, Handler handler);

    void seekPlayback(String sessionId, String channelId, int type, long time, Handler handler);

    void getChannelInfo(String sessionId, String goodsId, Handler handler);

    void updateChannelInfo(String sessionId, String channelId, String name, Handler handler);

    void queryChannelStatus(String sessionId, List<Integer> goodsIds, Handler handler);

    void deleteChannel(String snapkey, Handler handler);

    void renameChannel(String sessionId, String name, Handler handler);

    void setChannelAlias(String sessionId, String channelId, String alias, Handler handler);

    void enableChannel(String snapKey, Handler handler);

    void disableChannel(String snapKey, String type, Handler handler);

    void lockChannel(String snapKey, Handler handler);

    void unlockChannel(String snapKey, String snapType, Handler handler);

    void pauseChannel(String snapKey, Handler handler);

    void resumeChannel(String snapKey, Handler handler);
}
