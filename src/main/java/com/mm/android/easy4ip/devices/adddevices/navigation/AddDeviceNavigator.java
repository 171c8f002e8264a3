package com.mm.android.easy4ip.devices.adddevices.navigation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.adddevices.AddDeviceEntryFragment;
import com.mm.android.easy4ip.devices.adddevices.TimeZoneSettingFragment;
import com.mm.android.easy4ip.devices.adddevices.cache.AddDeviceCache;
import com.mm.android.easy4ip.devices.setting.view.DevWifiListActivity;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;

import org.greenrobot.eventbus.EventBus;

/**
 * Moves through the add-device wizard, whose steps are shown in the host's R.id.add_device_setup:
 * the serial number entry, the device's Wi-Fi (the device's Wi-Fi list, request 149, which
 * answers with the "device"), then its time zone, after which the device is added to the account.
 * The offline Wi-Fi setup of a device of the account opens its Wi-Fi list only.
 */
public class AddDeviceNavigator {
    /** The request of the Wi-Fi step; its result carries the "device". */
    public static final int REQUEST_WIFI = 149;

    /** The wizard from its first step: the serial number entry. */
    public static void start(FragmentActivity activity) {
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.add_device_setup, new AddDeviceEntryFragment()).commit();
    }

    /**
     * A device known already (its address and login): the wizard begins at its Wi-Fi, the device
     * being on a cable until then.
     */
    public static void startWithDevice(FragmentActivity activity, Device device) {
        AddDeviceCache.instance().getDeviceInfo().setDeviceSN(device.getSN());
        activity.startActivityForResult(wifiList(activity, device).putExtra("isEthernet", true), REQUEST_WIFI);
    }

    /** The device's Wi-Fi is set: its time zone is next. */
    public static void handleDeviceResult(FragmentActivity activity, Device device) {
        showTimeZoneSetting(activity, device);
    }

    /** The time zone step for a device; the serial number entry comes here with a device of its serial only. */
    public static void showTimeZoneSetting(FragmentActivity activity, Device device) {
        AddDeviceCache.instance().getDeviceInfo().setDeviceSN(device.getSN());
        Fragment fragment = new TimeZoneSettingFragment();
        Bundle args = new Bundle();
        args.putSerializable("device", device);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.add_device_setup, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * A device of the account that lost its Wi-Fi gets a new one, the phone reaching it through
     * the device's own hotspot: its Wi-Fi list opens from the host step, once that is shown.
     */
    public static void startSoftApSetup(Fragment host, int requestCode, String sn) {
        AddDeviceCache.instance().getDeviceInfo().setDeviceSN(sn);
        openFromHost(host, DeviceManager.getInstance().getDeviceBySN(sn), requestCode);
    }

    /**
     * The same for a device that the phone reaches on the network; the family and Wi-Fi band in
     * the cache tell which networks it takes.
     *
     * @param offline the device is one of the account's, being given a new Wi-Fi
     * @param softAp  the phone reaches it through its hotspot
     */
    public static void startSetup(Activity activity, Fragment host, boolean offline, boolean softAp) {
        AddDeviceCache.instance().setIsWifiOfflineConfiguration(offline);
        AddDeviceCache.instance().setIsSoftAPConfig(softAp);
        String sn = AddDeviceCache.instance().getDeviceInfo().getDeviceSN();
        openFromHost(host, DeviceManager.getInstance().getDeviceBySN(sn), 0);
    }

    private static Intent wifiList(Activity activity, Device device) {
        return new Intent(activity, DevWifiListActivity.class).putExtra("device", device).putExtra("devSN", device.getSN());
    }

    /** The host step is added by a pending transaction: the page opens once it has run. */
    private static void openFromHost(final Fragment host, final Device device, final int requestCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (host.isAdded() && device != null) {
                    host.startActivityForResult(wifiList(host.getActivity(), device), requestCode);
                }
            }
        });
    }

    /** Ends the wizard: its state is dropped and its Wi-Fi pages close ("closeWifiConfig"). */
    public static void quitAddDevice() {
        AddDeviceCache.instance().clearCache();
        EventBus.getDefault().post("closeWifiConfig");
    }
}
