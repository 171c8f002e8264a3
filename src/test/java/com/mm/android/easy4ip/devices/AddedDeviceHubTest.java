/*
 * Adds a device through DeviceSettingsTestSupport.addThroughMyDevices, opens its settings hub, and
 * checks that four ability rows are visible and that the upgrade icon appears. It then follows the
 * upgrade. The upgrade page shows the firmware description from the properties of
 * AppTestSupport.standIn(), and confirming in the dialog turns the current version into the
 * offered one. A hub opened afterwards shows that no update is available.
 */
package com.mm.android.easy4ip.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.settings.mydevice.editdevice.CloudUpgradeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Properties;

/** The hub of the device as a user adds it: its abilities and the firmware offered come from the stand-ins' settings. */
@RunWith(RobolectricTestRunner.class)
public class AddedDeviceHubTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
    }

    /**
     * Text of the TextView with that id; throws ClassCastException if the id belongs to another
     * kind of view.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theAddedDeviceShowsTheRowsOfItsAbilitiesAndUpgrades() throws Exception {
        Properties p = AppTestSupport.standIn();
        String sn = DeviceSettingsTestSupport.addThroughMyDevices();
        Activity hub = DeviceSettingsTestSupport.openHub(sn);
        for (int row : new int[]{R.id.device_settings_local_videos_plan, R.id.device_settings_connect_bell,
                R.id.device_settings_storage_safe, R.id.device_settings_reboot_dev}) {
            assertEquals(View.VISIBLE, hub.findViewById(row).getVisibility());
        }
        // The upgrade icon appears only after the hub's check answers, so the test waits for it
        // instead of reading it at once.
        assertTrue(AppTestSupport.idleUntil(() ->
                hub.findViewById(R.id.device_settings_cloud_upgrade_icon).getVisibility() == View.VISIBLE));

        AppTestSupport.click(hub.findViewById(R.id.device_settings_cloud_upgrade));
        Activity upgrade = Robolectric.buildActivity(CloudUpgradeActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        assertEquals(p.getProperty("cloud.firmware.description"), text(upgrade, R.id.upgrage_description));
        AppTestSupport.click(upgrade.findViewById(R.id.upgrade));
        // The confirm button is found by an id from com.mm.common's R class, which is where the
        // dialog's layout gets its ids.
        ShadowDialog.getLatestDialog().findViewById(com.mm.common.R.id.confirm_btn).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> p.getProperty("cloud.firmware.version").equals(text(upgrade, R.id.current_version))));

        // A freshly opened hub reads the upgraded version, so its state row must settle on no
        // update available.
        Activity again = DeviceSettingsTestSupport.openHub(sn);
        assertTrue(AppTestSupport.idleUntil(() -> "No update available".equals(text(again, R.id.device_settings_cloud_upgrade_state))));
    }
}
