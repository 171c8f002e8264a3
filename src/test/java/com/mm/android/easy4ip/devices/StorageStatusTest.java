/*
 * Checks, through Robolectric, the storage status screen of a device signed in with no arguments:
 * disk usage read from the device, formatting, and the cloud record switch. open() builds a new
 * StoreStatusActivity for the serial each time, so reopening shows what was stored rather than
 * what the previous page held. Readings and saves finish asynchronously, so each check waits with
 * AppTestSupport.idleUntil before reading texts or toasts.
 */
package com.mm.android.easy4ip.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.StoreStatusActivity;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The device's storage: disk usage from the device, formatting it, the cloud record switch. */
@RunWith(RobolectricTestRunner.class)
public class StorageStatusTest {
    private String sn;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
        sn = DeviceSettingsTestSupport.signInWithDevice();
    }

    private Activity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreStatusActivity.class).putExtra("devSN", sn);
        return Robolectric.buildActivity(StoreStatusActivity.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void formattingEmptiesTheDeviceDisk() throws Exception {
        Activity activity = open();
        // Before formatting, the device reports 256.00GB used and 768.00GB free, 1024.00GB in
        // total.
        assertTrue(AppTestSupport.idleUntil(() -> text(activity, R.id.device_setting_disk_used).equals("256.00GB")));
        assertEquals("768.00GB", text(activity, R.id.device_setting_disk_free));

        // Formatting asks first; the positive button confirms it, and after the toast the used
        // space drops to 0.00GB while free becomes the whole 1024.00GB.
        activity.findViewById(R.id.device_settings_format_disk).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> "The disk was formatted".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("0.00GB", text(activity, R.id.device_setting_disk_used));
        assertEquals("1024.00GB", text(activity, R.id.device_setting_disk_free));

        // A new page reads the disk again, so 0.00GB here shows the format reached the device.
        Activity again = open();
        assertTrue(AppTestSupport.idleUntil(() -> text(again, R.id.device_setting_disk_used).equals("0.00GB")));
    }

    @Test
    public void aDeviceThatRefusesTheLoginCannotBeFormatted() throws Exception {
        // With a changed stored password the device's login fails, so the disk cannot be read; the
        // screen reports this and disables the format row.
        Device stored = DeviceManager.instance().getDeviceBySN(sn);
        stored.setPassWord("not-the-password");
        DeviceManager.instance().updateDevice(stored);
        Activity activity = open();
        assertTrue(AppTestSupport.idleUntil(() -> "The disk could not be read".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(activity.findViewById(R.id.device_settings_format_disk).isEnabled());
    }

    @Test
    public void theCloudRecordSwitchIsKeptInTheAccountsCloudConfig() throws Exception {
        Activity activity = open();
        activity.findViewById(R.id.device_settings_device_storage_cb).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> activity.findViewById(R.id.device_settings_device_storage_cb).isSelected()));
        // The switch is stored in the account's cloud config under CloudRecord_ plus the serial,
        // as JSON with Enable true, and the record plan label then reads On.
        assertTrue(new JSONObject(Easy4IpComponentApi.instance().DownloadConfig("CloudRecord_" + sn)).getBoolean("Enable"));
        assertEquals("On", text(activity, R.id.device_settings_device_record_plan_state));

        Activity again = open();
        assertTrue(AppTestSupport.idleUntil(() -> again.findViewById(R.id.device_settings_device_storage_cb).isSelected()));
    }
}
