package com.mm.android.logic.business.adddevice;

import com.company.NetSDK.INetSDK;
import com.mm.android.common.rx.RxTaskRunner;
import com.mm.android.easy4ip.devices.setting.presenter.DeviceWebConfig;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

/**
 * Asks a device of the account which family it belongs to and whether its Wi-Fi takes the 5 GHz
 * band, from its "DeviceFamily" config ({"Family": "IPC", "WifiBand": 1}); answers the callback on
 * the main thread with 20000, or the device's error code.
 */
public class QueryDeviceFamilyTask {
    public static final int OK = 20000;
    /** The device is not one of the account's, or it gave no answer. */
    public static final int UNKNOWN_ERROR = -1;

    public interface Callback {
        void onDeviceFamilyLoaded(int error, String deviceFamily, int wifiIsBand);
    }

    private final String sn;
    private final Callback callback;

    public QueryDeviceFamilyTask(String sn, Callback callback) {
        this.sn = sn;
        this.callback = callback;
    }

    public Subscription execute() {
        return RxTaskRunner.runObservable(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                int code = INetSDK.GetLastError();
                callback.onDeviceFamilyLoaded(code == 0 ? UNKNOWN_ERROR : code, "", 0);
            }

            @Override
            public void onNext(JSONObject table) {
                callback.onDeviceFamilyLoaded(OK, table.optString("Family"), table.optInt("WifiBand"));
            }
        }, Observable.fromCallable(() -> {
            Device device = DeviceManager.getInstance().getDeviceBySN(sn);
            JSONObject table = device == null ? null : DeviceWebConfig.get(device, "DeviceFamily");
            if (table == null) {
                throw new IllegalStateException("no device family for " + sn);
            }
            return table;
        }));
    }
}
