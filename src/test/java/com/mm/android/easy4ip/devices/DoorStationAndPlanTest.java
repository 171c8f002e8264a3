/*
 * Covers a door station's motion-detection screen and call-record list, and a gateway accessory's
 * protection plan. Each test seeds the device's config with DeviceWebConfig.set before opening a
 * screen, and reads it back with DeviceWebConfig.get after a save. That config is the state the
 * test and the screen share. Screens open through a hub row, from the router's intent, or directly
 * with a devSN extra, plus apSN for an accessory. Loading happens after the screen opens and is
 * awaited by idling the main looper. One test instead polls the config while holding the INetSDK
 * class lock during setup.
 */
package com.mm.android.easy4ip.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.company.NetSDK.INetSDK;
import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.presenter.DeviceWebConfig;
import com.mm.android.easy4ip.devices.setting.view.CallRecordActivity;
import com.mm.android.easy4ip.devices.setting.view.SettingActivity;
import com.mm.android.easy4ip.devices.setting.view.VTOMotionActivity;
import com.mm.android.easy4ip.devices.setting.view.protectionconfig.ProtectionConfigActivity;
import com.mm.android.easy4ip.share.views.motionareaview.MotionAreaRingView;
import com.mm.android.logic.db.ApInfo;
import com.mm.android.logic.db.ApInfoManager;
import com.mm.android.easy4ip.devices.setting.view.ApSettingsActivity;
import com.mm.db.DeviceManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A door station's motion zones and call records, and a gateway accessory's protection plan. */
@RunWith(RobolectricTestRunner.class)
public class DoorStationAndPlanTest {

    /**
     * Only a reset here, because each test signs in with the abilities it needs.
     */
    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
    }

    /**
     * Opens the hub through its route without a channelNum and checks that the row is visible
     * before clicking it. It returns the hub so the caller can take the intent the hub started.
     */
    private static Activity openHubRow(String sn, int row) {
        ARouter.getInstance().build("/OldDeviceModule/activity/SettingActivity").greenChannel().withString("devSN", sn)
                .navigation(RuntimeEnvironment.getApplication());
        Intent hubIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity hub = Robolectric.buildActivity(SettingActivity.class, hubIntent).setup().get();
        assertEquals(View.VISIBLE, hub.findViewById(row).getVisibility());
        hub.findViewById(row).performClick();
        return hub;
    }

    private static JSONObject config(String sn, String name) throws Exception {
        return DeviceWebConfig.get(DeviceManager.instance().getDeviceBySN(sn), name);
    }

    private static void setConfig(String sn, String name, JSONObject table) throws Exception {
        // set reports failure as false, so a seed that does not reach the device fails the test
        // here.
        assertTrue(DeviceWebConfig.set(DeviceManager.instance().getDeviceBySN(sn), name, table));
    }

    @Test
    public void vtoMotionSensitivityAndZonesAreSavedOnTheDevice() throws Exception {
        // With ThreeMotionZones the screen shows three zones. The test with only VTO gets five.
        String sn = DeviceSettingsTestSupport.signInWithDevice("CloudUpgrade,VTO,ThreeMotionZones");
        // Seeds three zones, the third of them off, with sensitivity 40.
        setConfig(sn, "VTOMotionDetect", new JSONObject().put("Regions", new JSONArray("[true,true,false]")).put("Sensitive", 40));
        Intent intent = shadowOf(openHubRow(sn, R.id.vto_motion_detect)).getNextStartedActivity();
        assertEquals(VTOMotionActivity.class.getName(), intent.getComponent().getClassName());
        Activity vto = Robolectric.buildActivity(VTOMotionActivity.class, intent).setup().get();
        TextView percent = vto.findViewById(R.id.current_progress_value);
        // The percent label shows the seeded 40 only after the config has been read.
        assertTrue(AppTestSupport.idleUntil(() -> "40%".equals(percent.getText().toString())));
        MotionAreaRingView zones = vto.findViewById(R.id.motion_view);
        assertEquals(3, zones.getStates().size());

        // Toggling zone 2 switches the third zone on, so the saved regions become
        // [true,true,true].
        zones.toggleZone(2);
        ((SeekBar) vto.findViewById(R.id.motion_range)).setProgress(75);
        // The label follows the seek bar on the spot, with no idling.
        assertEquals("75%", percent.getText().toString());
        vto.findViewById(R.id.title_right).performClick();
        assertTrue(AppTestSupport.idleUntil(vto::isFinishing));
        JSONObject saved = config(sn, "VTOMotionDetect");
        assertEquals(75, saved.getInt("Sensitive"));
        assertEquals("[true,true,true]", saved.getJSONArray("Regions").toString());
    }

    @Test
    public void allZonesOffDropsTheSensitivityAndAMissingConfigIsReported() throws Exception {
        // No VTOMotionDetect config is seeded, so reading it fails and the screen falls back to
        // five zones.
        String sn = DeviceSettingsTestSupport.signInWithDevice("VTO");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VTOMotionActivity.class).putExtra("devSN", sn);
        Activity vto = Robolectric.buildActivity(VTOMotionActivity.class, intent).setup().get();
        // The toast is compared with the app's own string resource, not a literal.
        assertTrue(AppTestSupport.idleUntil(() -> vto.getString(R.string.common_msg_get_cfg_failed).equals(ShadowToast.getTextOfLatestToast())));
        MotionAreaRingView zones = vto.findViewById(R.id.motion_view);
        assertEquals(5, zones.getStates().size());

        SeekBar bar = vto.findViewById(R.id.motion_range);
        bar.setProgress(60);
        zones.toggleZone(0);
        // With zone 0 switched on, the sensitivity set before is kept.
        assertEquals(60, bar.getProgress());
        zones.toggleZone(0);
        // Switching zone 0 off again leaves no zone on, and the sensitivity drops to 0. This shows
        // the five fallback zones start all off.
        assertEquals(0, bar.getProgress());
    }

    @Test
    public void callRecordsOfTheDoorStationAreListedNewestFirst() throws Exception {
        String sn = DeviceSettingsTestSupport.signInWithDevice("CloudUpgrade,VTO");
        // Two records are seeded oldest first; the list is expected to put the newer one first.
        setConfig(sn, "VideoTalkLog", new JSONObject().put("Records", new JSONArray()
                .put(new JSONObject().put("Time", "2026-12-15 18:02:11").put("Type", "Incoming").put("Duration", 65))
                .put(new JSONObject().put("Time", "2026-12-16 09:30:00").put("Type", "Missed"))));
        Intent intent = shadowOf(openHubRow(sn, R.id.device_settings_call_record)).getNextStartedActivity();
        assertEquals(CallRecordActivity.class.getName(), intent.getComponent().getClassName());
        Activity records = Robolectric.buildActivity(CallRecordActivity.class, intent).setup().get();
        ListView list = records.findViewById(R.id.call_record_list);
        assertTrue(AppTestSupport.idleUntil(() -> list.getAdapter().getCount() == 2));
        // Each row is the time, two spaces and the call type. A missed call has no duration.
        assertEquals("2026-12-16 09:30:00  Missed call", list.getAdapter().getItem(0));
        // The 65-second duration is shown as minutes and seconds, 1:05.
        assertEquals("2026-12-15 18:02:11  Incoming call  1:05", list.getAdapter().getItem(1));
    }

    @Test
    public void aDeviceWithoutCallRecordsSaysSoAndOneThatFailsToo() throws Exception {
        String sn = DeviceSettingsTestSupport.signInWithDevice("VTO");
        // An empty Records array is a successful read with nothing in it.
        setConfig(sn, "VideoTalkLog", new JSONObject().put("Records", new JSONArray()));
        Activity empty = Robolectric.buildActivity(CallRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CallRecordActivity.class).putExtra("devSN", sn)).setup().get();
        TextView message = empty.findViewById(R.id.call_record_empty);
        // The empty list shows a message instead of rows.
        assertTrue(AppTestSupport.idleUntil(() -> "No call records".equals(message.getText().toString())));

        Activity unknown = Robolectric.buildActivity(CallRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CallRecordActivity.class).putExtra("devSN", "NOSUCHDEVICE")).setup().get();
        // No device is stored under that serial, so the read fails and the failure text is already
        // there without idling.
        assertEquals("Reading the call records failed",
                ((TextView) unknown.findViewById(R.id.call_record_empty)).getText().toString());
    }

    /**
     * Binds a gateway and stores one accessory, AP0001, under it locally. Its plan lives under a
     * config name built from that accessory serial.
     */
    private String gatewayWithAccessory() throws Exception {
        String sn = DeviceSettingsTestSupport.signInWithDevice("Gateway");
        ApInfo ap = new ApInfo();
        ap.setParentSn(sn);
        ap.setApSn("AP0001");
        ap.setApName("Door contact");
        ap.setApType("magnetomer");
        ApInfoManager.getInstance().addApInfo(ap);
        return sn;
    }

    @Test
    public void aProtectionPlanIsReadFromTheGatewayAndSwitchedOn() throws Exception {
        String sn = gatewayWithAccessory();
        // The plan is seeded switched off, with two Monday periods.
        setConfig(sn, "ProtectionPlan_AP0001", new JSONObject().put("Enable", false).put("TimeSection",
                new JSONObject().put("Monday", new JSONArray().put("08:00:00-18:00:00").put("20:00:00-23:30:00"))));
        Activity settings = Robolectric.buildActivity(ApSettingsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ApSettingsActivity.class).putExtra("devSN", sn).putExtra("apSN", "AP0001")).setup().get();
        settings.findViewById(R.id.device_settings_protection_config).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(ProtectionConfigActivity.class.getName(), intent.getComponent().getClassName());
        Activity plan = Robolectric.buildActivity(ProtectionConfigActivity.class, intent).setup().get();
        ListView days = plan.findViewById(R.id.protection_config_plan_lv);
        // The adapter lists days with Sunday at 0, so item 1 is Monday, and each item is that
        // day's list of periods.
        assertTrue(AppTestSupport.idleUntil(() -> ((java.util.List<?>) days.getAdapter().getItem(1)).size() == 2));
        // Periods are shown without seconds and joined with a comma and a space.
        assertEquals("08:00-18:00, 20:00-23:30", ((TextView) days.getAdapter().getView(1, null, days)
                .findViewById(R.id.protection_plan_periods)).getText().toString());
        // A day with no periods reads "Not armed".
        assertEquals("Not armed", ((TextView) days.getAdapter().getView(0, null, days)
                .findViewById(R.id.protection_plan_periods)).getText().toString());
        View icon = plan.findViewById(R.id.protection_config_icon);
        // The switch starts off because Enable was false.
        assertFalse(icon.isSelected());

        icon.performClick();
        assertTrue(AppTestSupport.idleUntil(icon::isSelected));
        // Switching on writes Enable true and keeps Monday's periods.
        JSONObject saved = config(sn, "ProtectionPlan_AP0001");
        assertTrue(saved.getBoolean("Enable"));
        assertEquals("20:00:00-23:30:00", saved.getJSONObject("TimeSection").getJSONArray("Monday").getString(1));
    }

    @Test
    public void thePlanSwitchedOnBeforeItIsReadKeepsItsPeriods() throws Exception {
        String sn = gatewayWithAccessory();
        setConfig(sn, "ProtectionPlan_AP0001", new JSONObject().put("Enable", false).put("TimeSection",
                new JSONObject().put("Monday", new JSONArray().put("08:00:00-18:00:00"))));
        // The gateway answers only once the switch has been tapped.
        synchronized (INetSDK.class) {
            // The screen is built and tapped while the lock is held.
            Activity plan = Robolectric.buildActivity(ProtectionConfigActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    ProtectionConfigActivity.class).putExtra("devSN", sn).putExtra("apSN", "AP0001")).setup().get();
            plan.findViewById(R.id.protection_config_icon).performClick();
        }
        // The screen is not run meanwhile, so it has not taken the gateway's answer in.
        JSONObject saved = config(sn, "ProtectionPlan_AP0001");
        // The main looper is not idled, so the config is polled directly, up to 500 times 10 ms,
        // about five seconds.
        for (int i = 0; i < 500 && !saved.getBoolean("Enable"); i++) {
            Thread.sleep(10);
            saved = config(sn, "ProtectionPlan_AP0001");
        }
        assertTrue(saved.getBoolean("Enable"));
        // Switching on before the plan was read still keeps the seeded period.
        assertEquals("08:00:00-18:00:00", saved.getJSONObject("TimeSection").getJSONArray("Monday").getString(0));
    }

    @Test
    public void periodsTheGatewayWroteWronglyAreLeftOut() throws Exception {
        String sn = gatewayWithAccessory();
        // Friday gets four periods: one ending before it starts, one past hour 24, one that is not
        // a time, and one full day.
        setConfig(sn, "ProtectionPlan_AP0001", new JSONObject().put("Enable", true).put("TimeSection",
                new JSONObject().put("Friday", new JSONArray().put("18:00:00-08:00:00").put("25:00:00-26:00:00")
                        .put("noon").put("00:00:00-24:00:00"))));
        Activity plan = Robolectric.buildActivity(ProtectionConfigActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ProtectionConfigActivity.class).putExtra("devSN", sn).putExtra("apSN", "AP0001")).setup().get();
        ListView days = plan.findViewById(R.id.protection_config_plan_lv);
        // The switch turning on shows that the plan, seeded enabled, has been read.
        assertTrue(AppTestSupport.idleUntil(() -> plan.findViewById(R.id.protection_config_icon).isSelected()));
        // Item 5 is Friday, and only the full-day period is left.
        assertEquals("[00:00-24:00]", days.getAdapter().getItem(5).toString());
    }
}
