/*
 * Lists the Wi-Fi networks a device can see, marks the one it is on, and reconnects it to a
 * network the user picks. The constructor starts the first load at once. load reads the device's
 * WLan config on RxTaskRunner, and show splits the result into the connected network and the
 * others. A row click or the connected area sets chosen, which connectWifi reads after any
 * password step, so chosen must be set before connectWifi is called. Every connect attempt,
 * successful or not, ends in a fresh load.
 */
package com.mm.android.easy4ip.devices.setting.presenter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.mm.android.common.rx.RxTaskRunner;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.callbacks.WifiListView;
import com.mm.android.easy4ip.share.views.CommonLoadingView;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.WlanInfo;
import com.mm.common.title.TitleClickListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * The Wi-Fi networks a device sees and the one it is on, read from the device's "WLan" config
 * ({"Connected": ssid, "Networks": [...]}); connecting writes the chosen network and its password
 * back and loads the list again.
 */
public class WifiListPresenter implements TitleClickListener, View.OnClickListener,
        AdapterView.OnItemClickListener, CommonLoadingView.LoadingHandler {
    private static final String CONFIG = "WLan";

    private final Context context;
    private final WifiListView view;
    private final Device device;
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Every network from the last load, the connected one included.
     */
    private List<WlanInfo> networks = new ArrayList<>();
    /**
     * The network whose SSID equals the config's "Connected" value, or null when none matches.
     */
    private WlanInfo connected;
    /**
     * Target of the next connectWifi call, set by a row click or by the connected area.
     */
    private WlanInfo chosen;

    public WifiListPresenter(Context context, WifiListView view, Device device) {
        this.context = context;
        this.view = view;
        this.device = device;
        load();
    }

    @Override
    public void onReload() {
        load();
    }

    private void load() {
        view.showLoadingOnly();
        view.showLoading();
        subscriptions.add(RxTaskRunner.runObservable(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.hideLoadingWithMessage(context.getString(R.string.common_query_failed));
            }

            @Override
            public void onNext(JSONObject table) {
                view.hideLoading();
                show(table);
            }
        }, Observable.fromCallable(() -> {
            JSONObject table = DeviceWebConfig.get(device, CONFIG);
            // A null table is turned into an error, so onError shows the query-failed message and
            // show never receives null.
            if (table == null) {
                throw new IllegalStateException("the device reports no Wi-Fi");
            }
            return table;
        })));
    }

    private void show(JSONObject table) {
        // State from the previous load is dropped first, so a reload never mixes old and new
        // networks.
        networks = new ArrayList<>();
        connected = null;
        String connectedSsid = table.optString("Connected");
        List<WlanInfo> others = new ArrayList<>();
        JSONArray list = table.optJSONArray("Networks");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            WlanInfo wlan = new WlanInfo();
            wlan.setWlanSSID(o.optString("SSID"));
            wlan.setWlanQuality(o.optInt("Quality"));
            wlan.setWlanAuthMode(o.optInt("AuthMode"));
            wlan.setWlanEncrAlgr(o.optInt("EncrAlgr"));
            networks.add(wlan);
            // The connected network gets the stored password from the config and is shown in its
            // own area, not in the list. Networks A, B, C with "Connected" B give the area B and
            // the list A, C.
            if (wlan.getWlanSSID().equals(connectedSsid)) {
                wlan.setWlanPassword(table.optString("Password"));
                connected = wlan;
            } else {
                others.add(wlan);
            }
        }
        if (connected != null) {
            view.showConnectedWifi(context.getString(R.string.device_settings_wifi_connected), connected);
        } else {
            view.hideConnectedWifi();
        }
        view.showWifiList(others);
    }

    /** A network with no security is joined at once; the others ask for the password first. */
    @Override
    public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
        chosen = (WlanInfo) parent.getItemAtPosition(position);
        // Auth mode 0 with encryption 0 is an open network, which connects with an empty password
        // and skips the password page.
        if (chosen.getWlanAuthMode() == 0 && chosen.getWlanEncrAlgr() == 0) {
            connectWifi("");
        } else {
            view.showPasswordPage(device, chosen);
        }
    }

    /** The connected network: its password can be given again. */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.device_settings_wifi_connected_area) {
            // Choosing the connected network makes the next connectWifi rewrite its entry with the
            // newly entered password.
            chosen = connected;
            view.showPasswordPage(device, connected);
        } else if (v.getId() == R.id.title_right) {
            view.confirmQuit();
        } else {
            view.closeView();
        }
    }

    public void connectWifi(final String password) {
        // Without a chosen network there is nothing to write, so the call does nothing.
        if (chosen == null) {
            return;
        }
        // The SSID is captured now, so the background task uses the network chosen at call time
        // even if chosen changes later.
        final String ssid = chosen.getWlanSSID();
        view.showLoadingOnly();
        view.showLoading();
        subscriptions.add(RxTaskRunner.runObservable(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.hideLoading();
                view.showToast(context.getString(R.string.device_settings_wifi_connect_failed));
                load();
            }

            @Override
            public void onNext(Boolean ok) {
                // A refused write only adds a toast. The list reloads either way to show what the
                // device now reports.
                if (!ok) {
                    view.showToast(context.getString(R.string.device_settings_wifi_connect_failed));
                }
                load();
            }
        }, Observable.fromCallable(() -> {
            // The current config is read again and only "Connected" and "Password" change, so the
            // other keys go back to the device as they were.
            JSONObject table = DeviceWebConfig.get(device, CONFIG);
            table.put("Connected", ssid).put("Password", password);
            return DeviceWebConfig.set(device, CONFIG, table);
        })));
    }

    public void release() {
        subscriptions.unsubscribe();
    }
}
