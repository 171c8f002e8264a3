package com.mm.android.logic.business.adddevice;

import rx.Subscription;

/** Runs the device family queries of the add-device wizard, one at a time. */
public class DeviceFamilyManager {
    private static DeviceFamilyManager sInstance;
    private Subscription running;

    public static synchronized DeviceFamilyManager getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceFamilyManager();
        }
        return sInstance;
    }

    /** A query still running for another screen is dropped: only the last caller is answered. */
    public synchronized void queryDeviceFamily(QueryDeviceFamilyTask.Callback callback, String sn) {
        if (running != null) {
            running.unsubscribe();
        }
        running = new QueryDeviceFamilyTask(sn, callback).execute();
    }
}
