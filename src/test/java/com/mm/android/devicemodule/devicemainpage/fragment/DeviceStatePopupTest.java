/*
 * Opens DeviceMainFragment with one battery camera bound in the cloud and stored in the com.mm.db
 * device table, taps a row's Wi-Fi or battery icon, and reads the pop-up's text once it is filled.
 * setUp resets static state, signs in and binds the device, and each test then opens the home
 * itself, some after binding another device or logging out. tapAndRead clears ClickUtils' last
 * click time before every tap, because the row drops a click that comes too soon after another.
 * One test also checks that the Wi-Fi answer is written to the logic-layer device table.
 */
package com.mm.android.devicemodule.devicemainpage.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.easy4ip.AppTestSupport;
import com.mm.common.baseClass.BaseSingleFragmentActivity;
import com.mm.db.Device;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The state pop-ups of the device list home's rows: the Wi-Fi and battery icons show what the
 * stand-in cloud holds for the device, and the query failed when the cloud refuses it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceStatePopupTest {
    /**
     * Set by openHome; deviceAdapter, listView and statePopWindow are read from it directly.
     */
    private DeviceMainFragment<?> home;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
        AppTestSupport.signIn();
        // A battery camera at 57% with a medium Wi-Fi link (level 2), also in the device table.
        Easy4IpComponentApi.instance().BindDevice(new JSONObject().put("DevSN", "SN0000001").put("DevName", "Garden")
                .put("Status", "online").put("Capacity", "WIFI,Electric")
                .put("Channels", new JSONArray().put(new JSONObject().put("Name", "Garden")))
                .put("WifiLinkEnable", "exist").put("WifiIntensity", "2").put("WifiSSID", "Home")
                .put("ElectricType", "battery").put("Electric", "57").toString());
        // Besides the cloud binding, the camera is stored in the com.mm.db device table with one
        // channel.
        Device stored = new Device();
        stored.setSN("SN0000001");
        stored.setDeviceName("Garden");
        stored.setChannelCount(1);
        com.mm.db.DeviceManager.instance().addDevice(stored);
    }

    private void openHome(int rows) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseSingleFragmentActivity.class)
                .putExtra("className", DeviceMainFragment.class.getName());
        BaseSingleFragmentActivity activity = Robolectric.buildActivity(BaseSingleFragmentActivity.class, intent).setup().get();
        home = (DeviceMainFragment<?>) activity.getSupportFragmentManager().getFragments().get(0);
        // The null check must come first, or the lambda would throw while deviceAdapter is still
        // unset.
        assertTrue(AppTestSupport.idleUntil(() -> home.deviceAdapter != null && home.deviceAdapter.getCount() == rows));
    }

    /** Taps the row's icon and waits for the pop-up it opens to show its answer in the text. */
    private String tapAndRead(int icon, int text) throws Exception {
        // Row 0, the only row when only setUp's camera is bound.
        return tapAndRead(0, icon, text);
    }

    private String tapAndRead(int row, int icon, int text) throws Exception {
        // The row drops a click that follows another (of any earlier test) within its interval.
        java.lang.reflect.Field last = com.mm.android.mobilecommon.utils.ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Zero makes the next click look long after the last one, whatever the clock reads.
        last.setLong(null, 0L);
        home.deviceAdapter.getView(row, null, home.listView).findViewById(icon).performClick();
        // The pop-up is the application's most recent PopupWindow, so the tap just made has to be
        // what opened it.
        PopupWindow popup = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        TextView answer = (TextView) popup.getContentView().findViewById(text);
        // The text fills in after the query answers; if it stays empty, idleUntil gives up after
        // about five seconds and the test fails.
        assertTrue(AppTestSupport.idleUntil(() -> answer.getText().length() > 0));
        return answer.getText().toString();
    }

    @Test
    public void theWifiIconShowsTheStrengthTheCloudHoldsAndKeepsItInTheDeviceTable() throws Exception {
        openHome(1);
        // Level 2 from setUp reads as Medium.
        assertEquals("Wi-Fi signal: Medium", tapAndRead(R.id.wifi_state_img, R.id.device_wifi_strength));
        // The answer is also kept in the logic-layer table, a DeviceManager other than the
        // com.mm.db one, with intensity 2 and the SSID Home.
        com.mm.android.logic.db.Device device = com.mm.android.logic.db.DeviceManager.getInstance().getDevice("SN0000001");
        assertEquals(2, device.getWifiIntensity());
        assertEquals("Home", device.getWifiSSID());
    }

    @Test
    public void theBatteryIconShowsTheLevelAndThePowerType() throws Exception {
        openHome(1);
        assertEquals("On battery", tapAndRead(R.id.power_state_img, R.id.device_electricity_type));
        // Both texts fill from the same answer, so the level can be read without a second wait.
        View window = home.statePopWindow.getContentView();
        assertEquals("Battery level: 57%", ((TextView) window.findViewById(R.id.device_electricity_value)).getText().toString());
    }

    @Test
    public void aQueryTheCloudRefusesShowsTheFailure() throws Exception {
        openHome(1);
        // Logging out after the home has loaded keeps the row but makes the state query fail.
        Easy4IpComponentApi.instance().UsrLogout();
        assertEquals("The query failed", tapAndRead(R.id.wifi_state_img, R.id.device_wifi_strength));
    }

    @Test
    public void aChannelOfAHubShowsTheWifiTheHubReportsForIt() throws Exception {
        // A two-channel Wi-Fi hub at level 5 beside Garden: two rows in device mode, three in
        // channel mode (Garden's one channel plus the hub's two).
        Easy4IpComponentApi.instance().BindDevice(new JSONObject().put("DevSN", "SN0000009").put("DevName", "Hub")
                .put("Status", "online").put("Capacity", "WIFI")
                .put("Channels", new JSONArray().put(new JSONObject().put("Name", "Door")).put(new JSONObject().put("Name", "Yard")))
                .put("WifiLinkEnable", "exist").put("WifiIntensity", "5").toString());
        openHome(2);
        home.getActivity().findViewById(R.id.title_left2).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> home.deviceAdapter.getCount() == 3));
        // Stays -1 when no row is named Hub-Yard.
        int yard = -1;
        for (int i = 0; i < 3; i++) {
            View row = home.deviceAdapter.getView(i, null, home.listView);
            if ("Hub-Yard".equals(((TextView) row.findViewById(R.id.device_name)).getText().toString())) {
                yard = i;
            }
        }
        // The hub's level 5 reads as Good for its Yard channel.
        assertEquals("Wi-Fi signal: Good", tapAndRead(yard, R.id.wifi_state_img, R.id.device_wifi_strength));
    }
}
