/*
 * Reads a door station's motion-detection zones and sensitivity, hands them to the view, and
 * writes the view's edits back. loadConfig and saveConfig each show the waiting dialog and run a
 * device config read or write on RxTaskRunner. Both dismiss that dialog in their success and error
 * callbacks. Title clicks and seek bar events go straight to the view, which owns the editing
 * state. All background work sits in one CompositeSubscription that release ends.
 */
package com.mm.android.easy4ip.devices.setting.presenter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.SeekBar;

import com.mm.android.common.rx.RxTaskRunner;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.contract.IVTOMotionView;
import com.mm.common.title.TitleClickListener;
import com.mm.db.Device;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * The motion detection zones and sensitivity of a door station, kept on the device in its
 * "VTOMotionDetect" config: {"Regions": [true, false, ...], "Sensitive": 0-100}. The title's left
 * button closes the screen, its right button saves.
 */
public class VTOMotionPresenter implements TitleClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Name of the device config that both the load and the save address, so they always touch the
     * same table.
     */
    static final String CONFIG = "VTOMotionDetect";

    private final IVTOMotionView view;
    private final Device device;
    /**
     * Collects the load and save tasks. After release has unsubscribed it, RxJava 1 unsubscribes
     * any task added later at once, so the presenter is not reused after release.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /** The screen's context is not kept: the presenter talks to its view only. */
    public VTOMotionPresenter(Context context, IVTOMotionView view, Device device) {
        this.view = view;
        this.device = device;
    }

    @Override
    public void onClick(View v) {
        // The right title button starts the save on the view side. Every other click on this
        // listener, the left button included, closes the screen without saving.
        if (v.getId() == R.id.title_right) {
            view.saveZoneSettings();
        } else {
            view.closeScreen();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        view.onSensitivityChanged(seekBar, progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        view.onStartTrackingTouch(seekBar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        view.onStopTrackingTouch(seekBar);
    }

    public void loadConfig() {
        view.showWaiting();
        subscriptions.add(RxTaskRunner.runObservable(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                // A failed read still hands the view an empty zone map and sensitivity 0, so the
                // screen is built in a default state instead of staying blank.
                view.onZoneStatesLoaded(new SparseBooleanArray(), 0);
            }

            @Override
            public void onNext(JSONObject table) {
                view.dismissProgressDialog();
                SparseBooleanArray states = new SparseBooleanArray();
                // A missing table or a missing "Regions" array yields no zones. Otherwise index i
                // of the array becomes key i, so [true, false, true] gives {0:true, 1:false,
                // 2:true}.
                JSONArray regions = table == null ? null : table.optJSONArray("Regions");
                for (int i = 0; regions != null && i < regions.length(); i++) {
                    states.put(i, regions.optBoolean(i));
                }
                // Sensitivity falls back to 0 when the table or its "Sensitive" key is absent.
                view.onZoneStatesLoaded(states, table == null ? 0 : table.optInt("Sensitive"));
            }
        }, Observable.fromCallable(() -> DeviceWebConfig.get(device, CONFIG))));
    }

    /** Sends the zones and the sensitivity to the device; the screen closes once it has them. */
    public void saveConfig(SparseBooleanArray zones, int sensitivity) {
        view.showWaiting();
        subscriptions.add(RxTaskRunner.runObservable(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                view.showShortToast(R.string.common_msg_save_cfg_failed);
            }

            @Override
            public void onNext(Boolean saved) {
                // A write the device refuses is handled like an exception: the dialog closes, the
                // failure toast shows and the screen stays open.
                if (!saved) {
                    onError(null);
                    return;
                }
                view.dismissProgressDialog();
                view.showShortToast(R.string.common_msg_save_cfg_success);
                view.closeScreen();
            }
        }, Observable.fromCallable(() -> {
            JSONArray regions = new JSONArray();
            // Keys 0 to size()-1 are written in order as a JSON array. A key absent from the map
            // is read as false by SparseBooleanArray.get.
            for (int i = 0; i < zones.size(); i++) {
                regions.put(zones.get(i));
            }
            return DeviceWebConfig.set(device, CONFIG, new JSONObject().put("Regions", regions).put("Sensitive", sensitivity));
        })));
    }

    public void release() {
        subscriptions.unsubscribe();
    }
}
