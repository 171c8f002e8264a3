package com.mm.android.manager;

import android.os.Handler;

import com.mm.Component.Login.LoginHandle;
import com.mm.buss.login.LoginModule;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

/**
 * Wakes a dormant (battery) device: logging in to it through the device SDK wakes it. The result
 * goes to the handler, if one is given: what 1 when the device answered, 0 when it did not.
 */
public class DeviceWakeupManager {
    private static DeviceWakeupManager sInstance;

    public static synchronized DeviceWakeupManager getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceWakeupManager();
        }
        return sInstance;
    }

    public void wakeUpDevice(final String sn, final Handler handler) {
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
}
