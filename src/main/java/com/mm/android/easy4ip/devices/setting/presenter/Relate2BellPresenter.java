/*
 * loadRelatedBells shows a wait message, reads the device's "ConnectBell" table in the background
 * and gives the view the serials, or an empty list. onLeftClick is called on both outcomes before
 * the result or the error is shown. The title's only action is leaving the page.
 */
package com.mm.android.easy4ip.devices.setting.presenter;

import android.content.Context;
import android.view.View;

import com.mm.android.common.rx.RxTaskRunner;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.iview.IRelate2BellView;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.common.title.TitleClickListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * The doorbells related to a device: the serials the device keeps in its config "ConnectBell":
 * {"Bells": [sn, ...]}, the list a chime's connected bells are kept in.
 */
public class Relate2BellPresenter implements TitleClickListener {
    private final IRelate2BellView view;
    private final String devSN;

    public Relate2BellPresenter(IRelate2BellView view, String devSN) {
        this.view = view;
        this.devSN = devSN;
    }

    @Override
    public void onClick(View v) {
        // Every title click leaves the page, whichever button was pressed.
        view.onLeftClick();
        view.exitPage();
    }

    public void loadRelatedBells() {
        // The view is cast to Context to get the string, so it must be an Android Context such as
        // an Activity, or this throws ClassCastException.
        view.showLoading(((Context) view).getString(R.string.common_msg_wait));
        RxTaskRunner.runObservable(new Subscriber<List<String>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.onLeftClick();
                view.showError(R.string.common_msg_get_cfg_failed, -1);
            }

            @Override
            public void onNext(List<String> bells) {
                view.onLeftClick();
                view.onBellsLoaded(bells);
            }
        }, Observable.fromCallable(() -> {
            Device device = DeviceManager.getInstance().getDeviceBySN(devSN);
            if (device == null) {
                // An unknown serial ends in onError, which shows the read-failed message with -1.
                throw new IllegalStateException("no device " + devSN);
            }
            JSONObject table = DeviceWebConfig.get(device, "ConnectBell");
            // A device with no such table, or a table without "Bells", gives an empty list rather
            // than an error.
            JSONArray array = table == null ? null : table.optJSONArray("Bells");
            List<String> bells = new ArrayList<>();
            for (int i = 0; array != null && i < array.length(); i++) {
                bells.add(array.getString(i));
            }
            return bells;
        }));
    }
}
