package com.mm.android.easy4ip.devices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.easy4ip.MainActivity;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.SettingActivity;
import com.mm.android.easy4ip.settings.mydevice.SettingsMydeviceActivity;
import com.mm.android.easy4ip.settings.mydevice.adddevice.SettingsAddDeviceActivity;
import com.mm.android.easy4ip.settings.mydevice.adddevice.SettingsAddDeviceSelectorActivity;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.Logic;
import com.mm.logic.utility.ParseUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Properties;

/** Signs in and adds the stand-in device to the account, as adding a device does; opens its settings hub. */
final class DeviceSettingsTestSupport {

    private DeviceSettingsTestSupport() {
    }

    /** Signs in, binds the stand-in device in the cloud and stores it; returns its serial. */
    static String signInWithDevice() throws Exception {
        return signInWithDevice("");
    }

    /** The same, for a device that lists the given abilities (e.g. "CloudUpgrade,CloudStorage"). */
    static String signInWithDevice(String abilities) throws Exception {
        AppTestSupport.signIn();
        Properties p = AppTestSupport.standIn();
        Device device = new Device();
        device.setSN(p.getProperty("device.serial"));
        device.setDeviceName(p.getProperty("device.name"));
        device.setUserName(p.getProperty("device.user"));
        device.setPassWord(Easy4IpComponentApi.instance().AesEncrypt(Logic.instance().getUserPwd(), p.getProperty("device.password")));
        device.setPort(p.getProperty("device.port"));
        device.setChannelCount(1);
        device.setAlarmSunscription("true");
        device.setCapacity(abilities);
        Easy4IpComponentApi.instance().BindDevice(ParseUtil.parseDeviceToJSON(device).toString());
        DeviceManager.instance().addDevice(device);
        return device.getSN();
    }

    /**
     * Signs in and adds the stand-in device as a user does (Settings, My devices, "+", by serial,
     * save), then pulls My devices' list, which stores the devices as the cloud lists them.
     */
    static String addThroughMyDevices() throws Exception {
        MainActivity main = AppTestSupport.signIn();
        Properties p = AppTestSupport.standIn();
        main.findViewById(R.id.main_tab_settings).performClick();
        AppTestSupport.idleUntil(() -> main.findViewById(R.id.settings_mydevice) != null);
        AppTestSupport.click(main.findViewById(R.id.settings_mydevice));
        Activity devices = Robolectric.buildActivity(SettingsMydeviceActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        AppTestSupport.click(devices.findViewById(R.id.title_right));
        Activity selector = Robolectric.buildActivity(SettingsAddDeviceSelectorActivity.class, shadowOf(devices).getNextStartedActivity()).setup().get();
        AppTestSupport.click(selector.findViewById(R.id.settings_adddevice_selector_p2p));
        Activity add = Robolectric.buildActivity(SettingsAddDeviceActivity.class, shadowOf(selector).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) add.findViewById(R.id.settings_adddevice_nameedit)).setText(p.getProperty("device.name"));
        ((EditText) add.findViewById(R.id.settings_adddevice_snedit)).setText(p.getProperty("device.serial"));
        ((EditText) add.findViewById(R.id.settings_adddevice_usernameedit)).setText(p.getProperty("device.user"));
        ((EditText) add.findViewById(R.id.settings_adddevice_passwordedit)).setText(p.getProperty("device.password"));
        AppTestSupport.click(add.findViewById(R.id.title_right));
        AppTestSupport.idleUntil(add::isFinishing);
        ((PullToRefreshListView) devices.findViewById(R.id.settings_device_list)).setRefreshing(false);
        String sn = p.getProperty("device.serial");
        AppTestSupport.idleUntil(() -> {
            Device stored = DeviceManager.instance().getDeviceBySN(sn);
            return stored != null && stored.getCapacity() != null && !stored.getCapacity().isEmpty();
        });
        return sn;
    }

    static Activity openHub(String sn) {
        return openHub(sn, -1);
    }

    /** Opens the settings hub of the device (channelNum of a hub) through its route, as the app's navigator does. */
    static Activity openHub(String sn, int channelNum) {
        ARouter.getInstance().build("/OldDeviceModule/activity/SettingActivity").greenChannel().withString("devSN", sn)
                .withInt("channelNum", channelNum).navigation(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    /** The device as the cloud lists it to the signed-in account. */
    static JSONObject cloudDevice(String sn) throws Exception {
        JSONArray list = new JSONObject(Easy4IpComponentApi.instance().GetDeviceList(0, 100)).getJSONArray("Devices");
        for (int i = 0; i < list.length(); i++) {
            if (sn.equals(list.getJSONObject(i).getString("DevSN"))) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    /** A device password as the account keeps it, readable again. */
    static String decrypt(String stored) {
        return Easy4IpComponentApi.instance().AesDecrypt(Logic.instance().getUserPwd(), stored);
    }
}
