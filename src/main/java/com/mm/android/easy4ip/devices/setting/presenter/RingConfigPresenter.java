/*
 * loadRings reads the chime's table and builds one RingsInfo per bell passed to the constructor,
 * in that order. It keeps them in rings, so later edits and saves work on the same objects.
 * pickRing changes a row in place and enables the save button. save writes every row, not only the
 * changed ones, as a new table. closeAfterSave records which path started the save: the title
 * button keeps the page open, and the dialog's positive button closes it once the write succeeds.
 */
package com.mm.android.easy4ip.devices.setting.presenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.mm.android.common.rx.RxTaskRunner;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.contract.RingConfigView;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.db.RingsInfo;
import com.mm.common.title.TitleClickListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * The ring a chime plays for each of its doorbells, kept on the chime as its config "RingConfig":
 * {bellSN: ringType}; a bell never set rings with type 1. The title's left button goes back
 * (asking about unsaved changes), the right one saves; the save dialog's answer comes back here.
 */
public class RingConfigPresenter implements TitleClickListener, DialogInterface.OnClickListener {
    private static final String CONFIG = "RingConfig";

    private final RingConfigView view;
    private final String devSN;
    /**
     * The bell serials to configure; their order is the row order, so the position in pickRing
     * indexes both the view and rings.
     */
    private final List<String> bells;
    /**
     * Empty until loadRings succeeds, so a save before then writes an empty table.
     */
    private final List<RingsInfo> rings = new ArrayList<>();
    private boolean closeAfterSave;

    public RingConfigPresenter(RingConfigView view, String devSN, List<String> bells) {
        this.view = view;
        this.devSN = devSN;
        this.bells = bells;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_right) {
            closeAfterSave = false;
            save();
        } else {
            // The view decides whether to ask about unsaved changes; the dialog's answer arrives
            // in onClick(DialogInterface, int).
            view.handleBack();
        }
    }

    /** The save dialog's answer: save and close, or close without saving. */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            closeAfterSave = true;
            save();
        } else {
            // Any button other than the positive one, including negative or neutral, closes the
            // page without saving.
            view.closePage();
        }
    }

    public void loadRings() {
        RxTaskRunner.runObservable(new Subscriber<List<RingsInfo>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.hideLoading();
                view.showMessage(R.string.common_msg_get_cfg_failed);
            }

            @Override
            public void onNext(List<RingsInfo> loaded) {
                view.hideLoading();
                // The list is replaced rather than appended, so reloading does not duplicate rows;
                // save stays disabled until a ring is picked.
                rings.clear();
                rings.addAll(loaded);
                view.showRings(loaded);
                view.setRightEnabled(false);
            }
        }, Observable.fromCallable(() -> {
            JSONObject table = DeviceWebConfig.get(device(), CONFIG);
            List<RingsInfo> loaded = new ArrayList<>();
            for (String bell : bells) {
                Device device = DeviceManager.getInstance().getDeviceBySN(bell);
                // A bell that is not in the account shows its serial as its name; a bell missing
                // from the table, or a missing table, gets ring 1.
                loaded.add(new RingsInfo(bell, device == null ? bell : device.getDeviceName(),
                        table == null ? 1 : table.optInt(bell, 1)));
            }
            return loaded;
        }));
    }

    /** Lets the user pick the ring of the row's bell; a new one enables save. */
    public void pickRing(Context context, final int position, Integer current) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.doorbell_ring_config)
                .setSingleChoiceItems(R.array.doorbell_rings, current - 1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // rings must already be loaded, or looking up the position throws
                        // IndexOutOfBoundsException.
                        rings.get(position).setRingType(which + 1);
                        view.setRingValue(position, which + 1);
                        view.setRightEnabled(true);
                    }
                })
                .show();
    }

    private void save() {
        RxTaskRunner.runObservable(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.showMessage(R.string.common_msg_save_cfg_failed);
            }

            @Override
            public void onNext(Boolean saved) {
                // A reply without result true counts as a failure, and the page stays open even
                // when the dialog asked to close it.
                if (!saved) {
                    view.showMessage(R.string.common_msg_save_cfg_failed);
                    return;
                }
                view.setRightEnabled(false);
                view.showMessage(R.string.common_msg_save_cfg_success);
                if (closeAfterSave) {
                    view.closePage();
                }
            }
        }, Observable.fromCallable(() -> {
            // The table is rebuilt from all rows, so only the bells in this chime's list are sent.
            JSONObject table = new JSONObject();
            for (RingsInfo ring : rings) {
                table.put(ring.getBellSN(), ring.getRingType().intValue());
            }
            return DeviceWebConfig.set(device(), CONFIG, table);
        }));
    }

    private Device device() {
        Device device = DeviceManager.getInstance().getDeviceBySN(devSN);
        // This runs inside the background tasks, so an unknown chime ends in the read or save
        // failure message.
        if (device == null) {
            throw new IllegalStateException("no device " + devSN);
        }
        return device;
    }
}
