/*
 * Presenter for a chime's connected doorbells, with bells as the working copy of the list.
 * loadBellList fills it from the chime's config. addBell adds a serial and writes it with
 * save(null); success opens the light question, and a positive answer calls save(true) to write
 * the light switch too. Each save reads the current config table first and replaces only the keys
 * it sets, so other keys already in the table are written back unchanged. device() resolves the
 * chime by serial inside each job, so a missing device becomes an error for the subscriber.
 */
package com.mm.android.easy4ip.devices.setting.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.mm.android.common.customview.CommonDialog;
import com.mm.android.common.rx.RxTaskRunner;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.RingConfigActivity;
import com.mm.android.easy4ip.devices.setting.view.contract.ConnectBellView;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.common.title.CommonTitle;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * The doorbells connected to a chime, kept on the chime as its config "ConnectBell":
 * {"Bells": [sn, ...], "LightOn": whether its light goes on when a bell rings}.
 */
public class ConnectBellPresenter implements CommonTitle.OnTitleClickListener, View.OnClickListener,
        CommonDialog.OnDialogClickListener {
    private static final String CONFIG = "ConnectBell";
    /**
     * Request code handed to the view for the add-bell screen.
     */
    private static final int REQUEST_ADD_BELL = 208;

    private final Context context;
    private final ConnectBellView view;
    private final String devSN;
    /**
     * Shared by the load, add and save paths and handed to the view; its order is the order
     * written to "Bells".
     */
    private final ArrayList<String> bells = new ArrayList<>();

    public ConnectBellPresenter(Context context, ConnectBellView view, String devSN) {
        this.context = context;
        this.view = view;
        this.devSN = devSN;
    }

    @Override
    public void onTitleClick(int position) {
        if (position == CommonTitle.POSITION_LEFT) {
            view.closePage();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.doorbell_ring_config) {
            Intent intent = new Intent(context, RingConfigActivity.class);
            intent.putExtra("devSN", devSN);
            // A copy goes into the extras, a snapshot of the list at the time of the click.
            intent.putStringArrayListExtra("bellList", new ArrayList<>(bells));
            context.startActivity(intent);
        } else if (v.getId() == R.id.doorbell_add_bells) {
            // Here the live list itself is given to the view, not a copy.
            view.startAddBell(context, bells, REQUEST_ADD_BELL);
        }
    }

    /** The linkage question's answer: yes turns the chime's light on for its bells. */
    @Override
    public void onClick(CommonDialog dialog, int which) {
        // Any other button writes nothing; the bells were already saved by the save that opened
        // this dialog.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            save(true);
        }
    }

    public void loadBellList() {
        RxTaskRunner.runObservable(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.forwardError(R.string.common_msg_get_cfg_failed, -1);
            }

            @Override
            public void onNext(JSONObject table) {
                // A table without "Bells" gives null and leaves the list empty; entries are read
                // with optString, so each is taken as text.
                JSONArray array = table.optJSONArray("Bells");
                // Cleared before refilling so that a reload doesn't duplicate entries.
                bells.clear();
                for (int i = 0; array != null && i < array.length(); i++) {
                    bells.add(array.optString(i));
                }
                view.setBellList(bells);
            }
        }, Observable.fromCallable(() -> config()));
    }

    /** Connects the bell to the chime, then asks about the light. */
    public void addBell(String sn) {
        // A serial already present isn't added twice, but the list is still saved, which asks the
        // light question again.
        if (!bells.contains(sn)) {
            bells.add(sn);
        }
        view.showWaitingDialog(context.getString(R.string.common_msg_wait));
        save(null);
    }

    /** Saves the bells, and the light switch when lightOn isn't null. */
    private void save(final Boolean lightOn) {
        RxTaskRunner.runObservable(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // The view refreshes on every outcome, since the list may already hold the new
                // serial even when writing failed.
                view.refreshBellList();
                view.forwardError(R.string.common_msg_save_cfg_failed, -1);
            }

            @Override
            public void onNext(Boolean saved) {
                view.refreshBellList();
                if (!saved) {
                    view.forwardError(R.string.common_msg_save_cfg_failed, -1);
                } else if (lightOn == null) {
                    view.showLinkageDialog(context.getString(R.string.connect_bell_linkage_light));
                } else {
                    view.showMessage(R.string.common_msg_save_cfg_success);
                }
            }
        }, Observable.fromCallable(() -> {
            // Reading the table first keeps other keys, such as an earlier "LightOn":
            // {"Bells":["A"],"LightOn":true} plus bell B becomes
            // {"Bells":["A","B"],"LightOn":true}.
            JSONObject table = config();
            table.put("Bells", new JSONArray(bells));
            if (lightOn != null) {
                table.put("LightOn", lightOn.booleanValue());
            }
            return DeviceWebConfig.set(device(), CONFIG, table);
        }));
    }

    private JSONObject config() throws Exception {
        JSONObject table = DeviceWebConfig.get(device(), CONFIG);
        // No stored config gives an empty table, so the first save creates it.
        return table == null ? new JSONObject() : table;
    }

    private Device device() {
        // Resolved when the job runs, from the local device database.
        Device device = DeviceManager.getInstance().getDeviceBySN(devSN);
        if (device == null) {
            throw new IllegalStateException("no device " + devSN);
        }
        return device;
    }
}
