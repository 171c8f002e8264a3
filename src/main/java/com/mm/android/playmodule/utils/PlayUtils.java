package com.mm.android.playmodule.utils;

import android.os.Handler;

import com.lorreno.videoview.Direction;
import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.command.PlaybackCommand;
import com.mm.android.mobilecommon.entity.PtzReqParams;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.PreferenceStore;
import com.mm.android.router.ProviderRouter;
import com.mm.logic.utility.SDsolutionUtility;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Helpers of the play screens: the delayed hiding of the controls and of the snapshot thumbnail
 * (messages to the screen's UI handler), PTZ directions, the saved definition and the cover
 * picture of a channel.
 */
public class PlayUtils {
    /** Message to the screen's handler: hide the controls (arg1 1 = show the bottom bar icon). */
    public static final int MSG_HIDE_CONTROLS = 8192;
    /** Message to the screen's handler: hide the snapshot thumbnail. */
    public static final int MSG_HIDE_THUMB = 8193;
    /** The controls hide after five seconds without a touch. */
    public static final long HIDE_CONTROLS_DELAY = 5000L;
    /** The thumbnail hides after three seconds. */
    public static final long HIDE_THUMB_DELAY = 3000L;

    /** Handlers whose automatic hiding is off (e.g. during a drag on the rudder). */
    private static final Map<Handler, Boolean> autoHideOff = Collections.synchronizedMap(new WeakHashMap<Handler, Boolean>());

    /** Turns the automatic hiding of the controls off (pending hides are dropped) or on again. */
    public static void setAutoHideEnabled(Handler handler, boolean enabled) {
        if (handler == null) {
            return;
        }
        if (enabled) {
            autoHideOff.remove(handler);
        } else {
            autoHideOff.put(handler, Boolean.TRUE);
            handler.removeMessages(MSG_HIDE_CONTROLS);
        }
    }

    /** Restarts the timer that hides the controls; nothing while automatic hiding is off. */
    public static void sendHideControlsDelayed(Handler handler, boolean showBottomBarIcon) {
        if (handler == null || autoHideOff.containsKey(handler)) {
            return;
        }
        handler.removeMessages(MSG_HIDE_CONTROLS);
        handler.sendMessageDelayed(handler.obtainMessage(MSG_HIDE_CONTROLS, showBottomBarIcon ? 1 : 0, 0), HIDE_CONTROLS_DELAY);
    }

    /** Restarts the timer that hides the snapshot thumbnail. */
    public static void sendHideThumbDelayed(Handler handler) {
        if (handler == null) {
            return;
        }
        handler.removeMessages(MSG_HIDE_THUMB);
        handler.sendEmptyMessageDelayed(MSG_HIDE_THUMB, HIDE_THUMB_DELAY);
    }

    /** The PTZ direction of a rudder direction; null for none. */
    public static PtzReqParams.Direction toPtzDirection(Direction direction) {
        if (direction == null) {
            return null;
        }
        switch (direction) {
            case Up:
                return PtzReqParams.Direction.Up;
            case Down:
                return PtzReqParams.Direction.Down;
            case Left:
                return PtzReqParams.Direction.Left;
            case Right:
                return PtzReqParams.Direction.Right;
            case Left_up:
                return PtzReqParams.Direction.LeftUp;
            case Right_up:
                return PtzReqParams.Direction.RightUp;
            case Left_down:
                return PtzReqParams.Direction.LeftDown;
            default:
                return PtzReqParams.Direction.RightDown;
        }
    }

    /** Keeps the stream type chosen for a channel, under key_deviceId_channelId. */
    public static void saveDefinition(String key, String deviceId, String channelId, String streamType) {
        PreferenceStore.getInstance(ProviderRouter.getAppProvider().getContext())
                .putString(key + "_" + deviceId + "_" + channelId, streamType);
    }

    /**
     * The cover picture of a channel: its thumbnail file, SN_channel.jpg in the thumbnail folder
     * (the preview list's thumbnails have the same name).
     */
    public static String getCoverPath(DHDevice device, PlaySource source) {
        if (device == null || !(source instanceof PlaybackCommand)) {
            return null;
        }
        return SDsolutionUtility.getThumbPath() + device.getDeviceId() + "_" + ((PlaybackCommand) source).getChannelIndex() + ".jpg";
    }
}
