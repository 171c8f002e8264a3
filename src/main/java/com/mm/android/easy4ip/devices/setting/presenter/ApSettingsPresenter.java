/*
 * Presenter for an accessory's settings screen. Clicks are routed by view id to the view, to the
 * protection config screen, to a firmware check or to the delete dialog, and that dialog's
 * callback performs the unpairing. Both background jobs run through RxTaskRunner, and their
 * subscriptions are gathered in one CompositeSubscription, so release should be called when the
 * screen goes away. The firmware check asks the cloud about the accessory's serial. The delete
 * writes the gateway's config and drops the local record only after the gateway reports success.
 */
package com.mm.android.easy4ip.devices.setting.presenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.mm.android.common.rx.RxTaskRunner;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.callbacks.ApSettingsView;
import com.mm.android.easy4ip.devices.setting.view.protectionconfig.ProtectionConfigActivity;
import com.mm.android.logic.db.ApInfoManager;
import com.mm.android.logic.db.DeviceManager;
import com.mm.common.title.TitleClickListener;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.ParseUtil;
import com.mm.params.DeviceVersion;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * An accessory of a gateway: its page opens the information page, the cloud tells whether newer
 * firmware exists for it, and delete unpairs it (the gateway forgets its config
 * "Accessory_<serial>") and forgets it here.
 */
public class ApSettingsPresenter implements TitleClickListener, View.OnClickListener, DialogInterface.OnClickListener {
    private final Activity activity;
    private final ApSettingsView view;
    private final String devSN;
    private final String apSN;
    /**
     * Holds every running background subscription so release can cancel them together; once
     * unsubscribed, an RxJava CompositeSubscription unsubscribes anything added later at once, so
     * the presenter can't be reused after release.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public ApSettingsPresenter(Activity activity, ApSettingsView view, String devSN, String apSN) {
        this.activity = activity;
        this.view = view;
        this.devSN = devSN;
        this.apSN = apSN;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.device_settings_ap_cover_layout) {
            view.gotoActivity(201);
        } else if (id == R.id.device_settings_delete_ap) {
            // The dialog id is passed on; the answer comes back through onClick(DialogInterface,
            // int) below.
            view.showDeleteDialog(id);
        } else if (id == R.id.device_settings_ap_cloud_upgrade_rl) {
            checkCloudUpgrade();
        } else if (id == R.id.device_settings_protection_config) {
            // The child screen gets both serials, under the keys "devSN" and "apSN", so it can
            // address the gateway and its accessory.
            activity.startActivity(new Intent(activity, ProtectionConfigActivity.class)
                    .putExtra("devSN", devSN).putExtra("apSN", apSN));
        } else if (id == R.id.title_left) {
            view.closePage();
        }
    }

    public void checkCloudUpgrade() {
        // onCompleted is empty because the result arrives in onNext, and any failure of the query
        // or the parse lands in onError and is shown as "no upgrade".
        subscriptions.add(RxTaskRunner.runObservable(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.onCloudUpgradeResult(false);
            }

            @Override
            public void onNext(Boolean hasUpgrade) {
                view.onCloudUpgradeResult(hasUpgrade);
            }
        }, Observable.fromCallable(() -> {
            // The request is {"DeviceSN": [apSN]}, a list of one serial, so only the first parsed
            // version is looked at.
            String in = new JSONObject().put("DeviceSN", new JSONArray().put(apSN)).toString();
            List<DeviceVersion> versions = new ArrayList<>();
            ParseUtil.parseJSONToDeviceVersion(Easy4IpComponentApi.instance().getDeviceVersion(in), versions);
            if (versions.isEmpty()) {
                return false;
            }
            // A null build counts as "", and the builds are compared as strings: upgrade "3.2"
            // against installed "3.1" gives a positive result and true, while equal builds or an
            // empty upgrade build give false.
            String latest = versions.get(0).getUpgradeBuild() == null ? "" : versions.get(0).getUpgradeBuild();
            return latest.compareTo(versions.get(0).getSoftBuild() == null ? "" : versions.get(0).getSoftBuild()) > 0;
        })));
    }

    /** The delete confirmation: the accessory is unpaired. */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The progress is shown before the job starts and hidden only on failure; on success the
        // page closes instead.
        view.showProgress("", false);
        // The job looks up the gateway by devSN in DeviceManager when it runs and writes
        // {"Paired": false} through DeviceWebConfig.set, whose Boolean answer feeds onNext.
        subscriptions.add(RxTaskRunner.runObservable(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.hideProgressDialog();
                Toast.makeText(activity, R.string.device_settings_delete_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(Boolean deleted) {
                // A false answer takes the same path as an exception: the progress is hidden and
                // the delete-failed toast is shown. onError ignores its argument, so passing null
                // works.
                if (!deleted) {
                    onError(null);
                    return;
                }
                // The local record is removed only after the gateway accepted the unpair, so a
                // failed write leaves the accessory listed.
                ApInfoManager.getInstance().deleteApInfo(devSN, apSN);
                // RESULT_OK tells the screen that opened this one that the accessory is gone.
                activity.setResult(Activity.RESULT_OK);
                view.closePage();
            }
        }, Observable.fromCallable(() -> DeviceWebConfig.set(DeviceManager.getInstance().getDeviceBySN(devSN),
                "Accessory_" + apSN, new JSONObject().put("Paired", false)))));
    }

    public void release() {
        // Cancels any check or delete still running so its callbacks no longer reach the view.
        subscriptions.unsubscribe();
    }
}
