package com.mm.android.lc.ipDevice.play;

import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.PtzReqParams;

import java.nio.charset.StandardCharsets;

/**
 * Helpers of the LAN play screens: the id a LAN device is registered under with the play SDK,
 * and PTZ commands over the device login.
 */
public class IPDeviceHelper {
    /** A short PTZ step lasts this long before its stop is sent. */
    private static final long SHORT_STEP_MILLIS = 200L;

    /**
     * The id a LAN device is registered under with the play SDK (its "backup did"): the hex of
     * the given text's bytes, e.g. "AB0" gives "414230". The same serial always gives the same id.
     */
    public static String encodeSn(String sn) {
        byte[] bytes = sn.getBytes(StandardCharsets.UTF_8);
        StringBuilder b = new StringBuilder(bytes.length * 2);
        for (byte value : bytes) {
            b.append(String.format("%02X", value));
        }
        return b.toString();
    }

    /**
     * Sends a PTZ request to the device: a Stop ends the move in its direction; a long Move
     * starts one that lasts until stopped; a short Move is one step (move, then stop). Runs on
     * the caller's thread (a short step waits for its stop).
     *
     * @return false when the device refused the command
     */
    public static boolean controlPtz(PtzReqParams req) {
        if (req.getDirection() == null) {
            return false;
        }
        int command = req.getDirection().getCommand();
        byte speed = (byte) req.getSpeed();
        if (req.getOperation() == PtzReqParams.Operation.Stop) {
            return INetSDK.SDKPTZControl(req.getLoginHandle(), req.getChannelId(), command, speed, (byte) 0, (byte) 0, true);
        }
        boolean started = INetSDK.SDKPTZControl(req.getLoginHandle(), req.getChannelId(), command, speed, (byte) 0, (byte) 0, false);
        if (started && req.getDuration() == PtzReqParams.Duration.Short) {
            try {
                Thread.sleep(SHORT_STEP_MILLIS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return INetSDK.SDKPTZControl(req.getLoginHandle(), req.getChannelId(), command, speed, (byte) 0, (byte) 0, true);
        }
        return started;
    }
}
