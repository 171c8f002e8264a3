/*
 * Tests the device's Wi-Fi screens, reached from the hub's Wi-Fi row. It checks the list of
 * networks the device sees, the password length rule, joining another network, and what a later
 * visit shows. setUp binds one device with the "CloudUpgrade" ability. The network list loads
 * after the screen opens, so tests idle until the adapter count or the connected name matches.
 */
package com.mm.android.easy4ip.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.DevWifiListActivity;
import com.mm.android.easy4ip.devices.setting.view.DevWifiPwdActivity;
import com.mm.android.easy4ip.devices.setting.view.SettingActivity;
import com.mm.android.logic.db.WlanInfo;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The device's Wi-Fi: the networks it sees, joining one with its password. */
@RunWith(RobolectricTestRunner.class)
public class DeviceWifiTest {
    /**
     * Serial of the device bound in setUp.
     */
    private String sn;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
        sn = DeviceSettingsTestSupport.signInWithDevice("CloudUpgrade");
    }

    /** The hub's Wi-Fi row opens the list for its device. */
    private Activity openFromHub() {
        // The hub is built directly from an intent with devSN, without going through the router.
        Intent hubIntent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("devSN", sn);
        Activity hub = Robolectric.buildActivity(SettingActivity.class, hubIntent).setup().get();
        hub.findViewById(R.id.device_settings_wifi_info).performClick();
        Intent list = shadowOf(hub).getNextStartedActivity();
        assertEquals(DevWifiListActivity.class.getName(), list.getComponent().getClassName());
        return Robolectric.buildActivity(DevWifiListActivity.class, list).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void joiningAnotherNetworkWithItsPassword() throws Exception {
        Activity list = openFromHub();
        ListView networks = list.findViewById(R.id.device_settings_wifi_list);
        // The connected network is shown on its own, apart from the list. The list holds two
        // entries, and item 0 is the one to join.
        assertTrue(AppTestSupport.idleUntil(() -> networks.getAdapter().getCount() == 2));
        assertEquals("HomeNet", text(list, R.id.device_settings_wifi_connected_ssid));
        assertEquals("Neighbour", ((WlanInfo) networks.getAdapter().getItem(0)).getWlanSSID());

        // populateItems creates the list's item views so that performItemClick can click item 0.
        shadowOf(networks).populateItems();
        shadowOf(networks).performItemClick(0);
        Intent pwdIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(DevWifiPwdActivity.class.getName(), pwdIntent.getComponent().getClassName());

        Activity pwd = Robolectric.buildActivity(DevWifiPwdActivity.class, pwdIntent).setup().get();
        ((EditText) pwd.findViewById(R.id.device_settings_wifi_pwd)).setText("short");
        // "short" is five characters, under the eight-character minimum, so save only shows a
        // toast.
        pwd.findViewById(R.id.title_right).performClick();
        assertEquals("A Wi-Fi password has at least 8 characters", ShadowToast.getTextOfLatestToast());
        ((EditText) pwd.findViewById(R.id.device_settings_wifi_pwd)).setText("neighbour-pass");
        pwd.findViewById(R.id.title_right).performClick();
        // A valid password finishes the screen on the click itself, without idling.
        assertTrue(pwd.isFinishing());

        // The two activities were built separately, so the password screen's result is handed to
        // the list by hand.
        shadowOf(list).receiveResult(pwdIntent, Activity.RESULT_OK, shadowOf(pwd).getResultIntent());
        // After the join, the connected name changes and the list still shows two networks.
        assertTrue(AppTestSupport.idleUntil(() -> "Neighbour".equals(text(list, R.id.device_settings_wifi_connected_ssid))
                && networks.getAdapter().getCount() == 2));

        // A new list screen reads the Wi-Fi state again, so seeing the new network there shows the
        // device joined it.
        Activity again = openFromHub();
        assertTrue(AppTestSupport.idleUntil(() -> "Neighbour".equals(text(again, R.id.device_settings_wifi_connected_ssid))));
    }

    @Test
    public void aDeviceThatCannotBeReachedShowsTheRetry() throws Exception {
        Device stored = DeviceManager.instance().getDeviceBySN(sn);
        // The stored password no longer matches the device's, so the list cannot log in.
        stored.setPassWord("not-the-password");
        DeviceManager.instance().updateDevice(stored);
        Activity list = openFromHub();
        View retry = list.findViewById(R.id.common_loading_failed);
        // The loading-failed view with its retry appears once the login fails.
        assertTrue(AppTestSupport.idleUntil(() -> retry.getVisibility() == View.VISIBLE));
    }
}
