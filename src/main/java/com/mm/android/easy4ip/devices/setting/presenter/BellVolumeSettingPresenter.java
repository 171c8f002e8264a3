/*
 * Presenter that loads and saves the doorbell's ring volume. Tapping a level only tells the view.
 * Nothing is written until save, which is reached from the title's right button or from the
 * positive answer of the leave dialog and reads the level back from the view. device() looks the
 * doorbell up by serial each time a job runs and throws when it is missing, so the error reaches
 * the subscriber's onError. Jobs are gathered in one CompositeSubscription that release cancels.
 */
package com.mm.android.easy4ip.devices.setting.presenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.mm.android.common.rx.RxTaskRunner;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.callbacks.BellVolumeSettingView;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.common.title.CommonTitle;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * The doorbell's ring volume (0, 60, 80 or 100), kept on the device as its config "BellVolume":
 * {"Volume": n}. A bell never set rings at 80.
 */
public class BellVolumeSettingPresenter implements CommonTitle.OnTitleClickListener, View.OnClickListener,
        DialogInterface.OnClickListener {
    private static final String CONFIG = "BellVolume";
    /**
     * Used both when no config table exists and when the table lacks "Volume".
     */
    private static final int DEFAULT_VOLUME = 80;

    private final Activity activity;
    private final BellVolumeSettingView view;
    private final String sn;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public BellVolumeSettingPresenter(Activity activity, BellVolumeSettingView view, String sn) {
        this.activity = activity;
        this.view = view;
        this.sn = sn;
    }

    /**
     * Called inside the background callables, so the IllegalStateException for an unknown serial
     * is delivered to onError by Observable.fromCallable.
     */
    private Device device() {
        Device device = DeviceManager.getInstance().getDeviceBySN(sn);
        if (device == null) {
            throw new IllegalStateException("no device " + sn);
        }
        return device;
    }

    @Override
    public void onTitleClick(int position) {
        // Right saves, and every other position, not only the left one, counts as back.
        if (position == CommonTitle.POSITION_RIGHT) {
            save();
        } else {
            view.onBackRequested();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.volume_silent_rl) {
            // Each row only updates the view's selection; the device is written only on save.
            view.onVolumeChanged(0);
        } else if (id == R.id.volume_low_rl) {
            view.onVolumeChanged(60);
        } else if (id == R.id.volume_medium_rl) {
            view.onVolumeChanged(80);
        } else if (id == R.id.volume_high_rl) {
            view.onVolumeChanged(100);
        }
    }

    /** The save question on leaving: save, or leave without the change. */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any answer other than the positive button discards the change: the view resets its level
        // and the activity finishes without writing.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            save();
        } else {
            view.resetVolume();
            activity.finish();
        }
    }

    public void loadVolume() {
        view.showLoading();
        subscriptions.add(RxTaskRunner.runObservable(new Subscriber<Integer>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // -1 tells the view the read failed; it lies outside the four levels.
                view.onVolumeLoaded(-1);
            }

            @Override
            public void onNext(Integer volume) {
                view.onVolumeLoaded(volume);
            }
        }, Observable.fromCallable(() -> {
            JSONObject table = DeviceWebConfig.get(device(), CONFIG);
            // A missing table or a missing key both yield 80; a stored value of 60 comes back as
            // 60.
            return table == null ? DEFAULT_VOLUME : table.optInt("Volume", DEFAULT_VOLUME);
        })));
    }

    private void save() {
        // The level is read on the calling thread before the job starts, so the callable writes a
        // fixed value.
        final int volume = view.getVolume();
        view.showLoading();
        subscriptions.add(RxTaskRunner.runObservable(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.dismissLoading();
                view.onSaveResult(false);
            }

            @Override
            public void onNext(Boolean saved) {
                view.dismissLoading();
                // The Boolean from DeviceWebConfig.set is passed on unchanged; a thrown error is
                // reported as false.
                view.onSaveResult(saved);
            }
        }, Observable.fromCallable(() -> DeviceWebConfig.set(device(), CONFIG, new JSONObject().put("Volume", volume)))));
    }

    public void release() {
        // Cancels any load or save still running.
        subscriptions.unsubscribe();
    }
}
