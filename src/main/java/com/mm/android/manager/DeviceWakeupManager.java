package com.mm.android.manager;

import android.os.Handler;

import com.mm.Component.Login.LoginHandle;
import com.mm.buss.login.LoginModule;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.android.easy4ip.devices.setting.presenter.DeviceWebConfig;
import com.mm.android.mobilecommon.entity.SirenDurationInfo;

import org.json.JSONObject;

import java.util.TreeMap;

/**
 * Wakes a dormant (battery) device: logging in to it through the device SDK wakes it. The result
 * goes to the handler, if one is given: what 1 when the device answered, 0 when it did not. Also
 * reads and sets the duration of the device's siren.
 */
public class DeviceWakeupManager {
    private static DeviceWakeupManager sInstance;

    public static synchronized DeviceWakeupManager getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceWakeupManager();
        }
        return sInstance;
    }

    /** Gets the results of wake-ups asked for without a handler of their own. */
    private Handler defaultHandler;

    public void setHandler(Handler handler) {
        defaultHandler = handler;
    }

    public void wakeUpDevice(final String sn, final Handler callback) {
        final Handler handler = callback != null ? callback : defaultHandler;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Device device = DeviceManager.instance().getDeviceBySN(sn);
                boolean awake = false;
                if (device != null) {
                    LoginHandle login = LoginModule.instance().getLoginHandle(device);
                    awake = login.handle != 0;
                }
                if (handler != null) {
                    handler.obtainMessage(awake ? 1 : 0, sn).sendToTarget();
                }
            }
        }, "wakeup-" + sn).start();
    }

    private static final String SIREN = "Siren";
    /** The durations a siren offers, index to seconds, and the one a new device uses. */
    private static final int[] SIREN_SECONDS = {10, 30, 60, 120, 300};
    private static final int DEFAULT_SIREN_INDEX = 1;

    /**
     * Reads the siren's duration from the device (its config "Siren": {"Duration": index}); the
     * callback gets what 1 with a SirenDurationInfo, or what 0.
     */
    public void getSirenDuration(final String sn, final Handler callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject table = DeviceWebConfig.get(device(sn), SIREN);
                    TreeMap<Integer, Integer> durations = new TreeMap<>();
                    for (int i = 0; i < SIREN_SECONDS.length; i++) {
                        durations.put(i, SIREN_SECONDS[i]);
                    }
                    int index = table == null ? DEFAULT_SIREN_INDEX : table.optInt("Duration", DEFAULT_SIREN_INDEX);
                    callback.obtainMessage(1, new SirenDurationInfo(index, durations)).sendToTarget();
                } catch (Exception e) {
                    callback.obtainMessage(0).sendToTarget();
                }
            }
        }, "siren-" + sn).start();
    }

    /** Sets the siren's duration by its index; the callback gets what 1 when the device took it. */
    public void setSirenDuration(final String sn, final int index, final Handler callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved;
                try {
                    saved = index >= 0 && index < SIREN_SECONDS.length
                            && DeviceWebConfig.set(device(sn), SIREN, new JSONObject().put("Duration", index));
                } catch (Exception e) {
                    saved = false;
                }
                callback.obtainMessage(saved ? 1 : 0).sendToTarget();
            }
        }, "siren-" + sn).start();
    }

    private static Device device(String sn) {
        Device device = DeviceManager.instance().getDeviceBySN(sn);
        if (device == null) {
            throw new IllegalStateException("no device " + sn);
        }
        return device;
    }
}
