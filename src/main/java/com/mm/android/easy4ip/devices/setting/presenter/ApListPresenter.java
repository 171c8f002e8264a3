/*
 * Handles a gateway's accessory list page: title, row and button clicks go to the view or start
 * other work, and a dialog confirmation unpairs accessories. Work on the gateway runs as
 * Observables through RxTaskRunner, kept in one CompositeSubscription until release.
 * setSelectedApSn must be called before the confirmation dialog answers, since that answer reads
 * the selected serial to decide between one accessory and all. The gateway is looked up again
 * inside each task, so a gateway missing from the store fails the task instead of the click.
 */
package com.mm.android.easy4ip.devices.setting.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.mm.android.common.customview.CommonDialog;
import com.mm.android.common.rx.RxTaskRunner;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.SettingActivity;
import com.mm.android.easy4ip.devices.setting.view.contract.ApListView;
import com.mm.android.logic.db.ApInfo;
import com.mm.android.logic.db.ApInfoManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.common.title.CommonTitle;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * A gateway's accessories: a tap opens one, the right title button the gateway's settings. On a
 * protection gateway one accessory or all are unpaired (the gateway forgets its config
 * "Accessory_<serial>") and forgotten here, and its alarm sound is turned off (config
 * "AlarmSound": {"Enable": false}).
 */
public class ApListPresenter implements CommonTitle.OnTitleClickListener, View.OnClickListener,
        AdapterView.OnItemClickListener, CommonDialog.OnDialogClickListener {
    private final Context context;
    private final ApListView view;
    private final String devSN;
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /** The accessory to unpair when confirmed; "" for all. */
    private String selectedApSn = "";

    public ApListPresenter(Context context, ApListView view, String devSN) {
        this.context = context;
        this.view = view;
        this.devSN = devSN;
    }

    /**
     * Null or "" both mean all accessories, since the confirmation tests with TextUtils.isEmpty.
     */
    public void setSelectedApSn(String apSn) {
        selectedApSn = apSn;
    }

    @Override
    public void onTitleClick(int position) {
        // Any position other than the left one opens the gateway's settings.
        if (position == CommonTitle.POSITION_LEFT) {
            view.closePage();
        } else {
            // The settings page receives the gateway serial as the "devSN" extra.
            context.startActivity(new Intent(context, SettingActivity.class).putExtra("devSN", devSN));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_ap_clear) {
            view.onClearClick();
        } else if (v.getId() == R.id.tv_gateway_sound_close) {
            // A false result and an error both show the save failure text; only true shows the
            // sound-closed text.
            subscriptions.add(RxTaskRunner.runObservable(new Subscriber<Boolean>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    view.showMessage(context.getString(R.string.common_msg_save_cfg_failed), false);
                }

                @Override
                public void onNext(Boolean saved) {
                    view.showMessage(context.getString(saved ? R.string.gateway_sound_closed
                            : R.string.common_msg_save_cfg_failed), saved);
                }
            }, Observable.fromCallable(() -> DeviceWebConfig.set(gateway(), "AlarmSound",
                    new JSONObject().put("Enable", false)))));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        view.onItemClick(position);
    }

    /** The confirmation: the selected accessory, or all, are unpaired. */
    @Override
    public void onClick(CommonDialog dialog, int which) {
        // Negative and neutral answers do nothing.
        if (which != DialogInterface.BUTTON_POSITIVE) {
            return;
        }
        final List<String> aps = new ArrayList<>();
        if (TextUtils.isEmpty(selectedApSn)) {
            // All accessories are taken from the local store for this gateway, not read from the
            // gateway.
            for (ApInfo ap : ApInfoManager.getInstance().getApList(devSN)) {
                aps.add(ap.getApSn());
            }
        } else {
            aps.add(selectedApSn);
        }
        subscriptions.add(RxTaskRunner.runObservable(new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.showMessage(context.getString(R.string.device_settings_delete_failed), false);
            }

            @Override
            public void onNext(String apSn) {
                ApInfoManager.getInstance().deleteApInfo(devSN, apSn);
                view.onApRemoved(apSn);
            }
        }, Observable.from(aps).map(apSn -> {
            try {
                if (!DeviceWebConfig.set(gateway(), "Accessory_" + apSn, new JSONObject().put("Paired", false))) {
                    throw new IllegalStateException("not unpaired: " + apSn);
                }
            } catch (org.json.JSONException e) {
                // The checked JSON exception is wrapped so the mapping function can throw it and
                // it reaches onError.
                throw new IllegalStateException(e);
            }
            return apSn;
        })));
    }

    public void release() {
        // Stops any running sound or unpair task; tasks added afterwards are stopped at once.
        subscriptions.unsubscribe();
    }

    private Device gateway() {
        // Throwing inside the task routes a missing gateway to the subscriber's onError.
        Device device = DeviceManager.getInstance().getDeviceBySN(devSN);
        if (device == null) {
            throw new IllegalStateException("no device " + devSN);
        }
        return device;
    }
}
