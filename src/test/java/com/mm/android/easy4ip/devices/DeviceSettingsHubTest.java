/*
 * Opens the device settings hub through DeviceSettingsTestSupport.openHub, the router path the app
 * uses. It checks which rows show for a device, which screens they start and with what extras, and
 * what dialog-confirmed actions do to the local store and the cloud list. setUp binds one device
 * with abilities "CloudUpgrade,CloudStorage". Tests that need other abilities or a shared device
 * rewrite the stored record before opening the hub. Results from child screens are fed back with
 * receiveResult instead of running those screens.
 */
package com.mm.android.easy4ip.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.AlarmMessageDetailActivity;
import com.mm.android.easy4ip.devices.setting.view.CloudStorageSafetyActivity;
import com.mm.android.easy4ip.devices.setting.view.ConnectBellActivity;
import com.mm.android.easy4ip.devices.setting.view.ModifyDevChannelNameActivity;
import com.mm.android.easy4ip.devices.setting.view.ModifyDevPwdActivity;
import com.mm.android.easy4ip.devices.setting.view.StoreStatusActivity;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The device settings hub: its rows for a device, renaming, storage and its password, image flip, restart, deleting. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsHubTest {
    /**
     * Serial of the device bound in setUp.
     */
    private String sn;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
        sn = DeviceSettingsTestSupport.signInWithDevice("CloudUpgrade,CloudStorage");
    }

    private Activity openHub() {
        return DeviceSettingsTestSupport.openHub(sn);
    }

    /**
     * Rewrites the abilities only in the local DeviceManager record, not in the cloud. Only hubs
     * opened after this call are affected.
     */
    private void storeAbilities(String abilities) {
        Device stored = DeviceManager.instance().getDeviceBySN(sn);
        stored.setCapacity(abilities);
        DeviceManager.instance().updateDevice(stored);
    }

    /**
     * Reads a TextView's current text as a plain String for comparison.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theHubShowsTheDeviceAndItsFirmwareState() throws Exception {
        // Sets the device's firmware versions before the hub opens. The upgrade icon appears later
        // than the other rows, so it is awaited by idling rather than checked at once.
        Easy4IpComponentApi.setFirmwareForTest(sn, "1.0", "2017-05-01", "1.1", "2018-01-01", "fixes");
        Activity hub = openHub();
        assertEquals("Stand-in camera", text(hub, R.id.device_settings_device_name));
        // Both storage rows are visible for this device, whose abilities include CloudStorage.
        assertEquals(View.VISIBLE, hub.findViewById(R.id.device_settings_storage_state).getVisibility());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.device_settings_storage_safe).getVisibility());
        assertTrue(AppTestSupport.idleUntil(() ->
                hub.findViewById(R.id.device_settings_cloud_upgrade_icon).getVisibility() == View.VISIBLE));
        assertEquals("No", text(hub, R.id.device_settings_share_state));

        // The storage row starts StoreStatusActivity with the device serial as devSN.
        hub.findViewById(R.id.device_settings_storage_state).performClick();
        Intent storage = shadowOf(hub).getNextStartedActivity();
        assertEquals(StoreStatusActivity.class.getName(), storage.getComponent().getClassName());
        assertEquals(sn, storage.getStringExtra("devSN"));
    }

    @Test
    public void rowsOpenTheirScreensAndRowsWithoutOneKeepTheHubOpen() throws Exception {
        // These abilities add ConnectBell and LocalRecordPlan and drop CloudStorage.
        storeAbilities("CloudUpgrade,ConnectBell,LocalRecordPlan");
        Activity hub = openHub();
        hub.findViewById(R.id.device_settings_connect_bell).performClick();
        Intent bells = shadowOf(hub).getNextStartedActivity();
        assertEquals(ConnectBellActivity.class.getName(), bells.getComponent().getClassName());
        assertEquals(sn, bells.getStringExtra("devSN"));
        // The config section and the local video plan rows are clicked after the bell intent has
        // been taken.
        hub.findViewById(R.id.device_settings_section_config).performClick();
        hub.findViewById(R.id.device_settings_local_videos_plan).performClick();
        // getNextStartedActivity removes each intent it returns. Null here means that neither of
        // the two later clicks started a screen.
        assertNull(shadowOf(hub).getNextStartedActivity());
        assertFalse(hub.isFinishing());

        storeAbilities("CloudUpgrade,Hub");
        // Channel 0 opens the hub for one channel of a device with the Hub ability. openHub(sn)
        // passes -1 instead.
        Activity camera = DeviceSettingsTestSupport.openHub(sn, 0);
        camera.findViewById(R.id.device_settings_alarm_message).performClick();
        Intent alarms = shadowOf(camera).getNextStartedActivity();
        assertEquals(AlarmMessageDetailActivity.class.getName(), alarms.getComponent().getClassName());
        assertEquals(sn, alarms.getStringExtra("devSN"));
        // The alarm row passes the channel on, with -1 as the default when the extra is missing,
        // and marks the device as multi-channel.
        assertEquals(0, alarms.getIntExtra("channelNum", -1));
        assertTrue(alarms.getBooleanExtra("multiChannel", false));
    }

    @Test
    public void theStorageSafetyRowChangesTheCloudStoragePassword() throws Exception {
        // A cloud package is needed before the cloud password can be changed.
        Easy4IpComponentApi.setCloudPackageForTest(sn, 0, 30);
        Activity hub = openHub();
        hub.findViewById(R.id.device_settings_storage_safe).performClick();
        Activity safety = Robolectric.buildActivity(CloudStorageSafetyActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        safety.findViewById(R.id.cloud_storage_safety).performClick();
        // The safety row opens ModifyDevPwdActivity again, and the title checked below shows it
        // was opened for cloud-storage safety.
        Activity change = Robolectric.buildActivity(ModifyDevPwdActivity.class, shadowOf(safety).getNextStartedActivity()).setup().get();
        assertEquals("Cloud storage safety", ((TextView) change.findViewById(R.id.title_center)).getText().toString());
        ((EditText) change.findViewById(R.id.device_password_edit_old)).setText("admin123");
        ((EditText) change.findViewById(R.id.device_password_edit_new)).setText("Cloud-2024");
        ((EditText) change.findViewById(R.id.device_password_edit_confirm)).setText("Cloud-2024");
        change.findViewById(R.id.title_right).performClick();
        // This path keeps the same confirmation dialog as changing the device password.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppTestSupport.idleUntil(change::isFinishing));
        // Only CloudPwd changes; the Token below still decrypts to the old device password.
        assertEquals("Cloud-2024", DeviceSettingsTestSupport.cloudDevice(sn).getString("CloudPwd"));
        assertEquals("admin123", DeviceSettingsTestSupport.decrypt(DeviceSettingsTestSupport.cloudDevice(sn).getString("Token")));
    }

    @Test
    public void restartingRebootsTheDeviceAndItsPagesLogInAgain() throws Exception {
        Activity hub = openHub();
        View flip = hub.findViewById(R.id.device_settings_video_flip_icon);
        // Waits until the flip control is clickable before the restart, so the page has loaded
        // first.
        assertTrue(AppTestSupport.idleUntil(flip::isClickable));
        hub.findViewById(R.id.device_settings_reboot_dev).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> "The device is restarting".equals(ShadowToast.getTextOfLatestToast())));
        // After the restart toast, the same page can still flip the image, so it logged in to the
        // device again.
        flip.performClick();
        assertTrue(AppTestSupport.idleUntil(flip::isSelected));
    }

    @Test
    public void renamingFromTheHubShowsTheNewName() throws Exception {
        Activity hub = openHub();
        hub.findViewById(R.id.device_settings_cover_name).performClick();
        Intent rename = shadowOf(hub).getNextStartedActivity();
        assertEquals(ModifyDevChannelNameActivity.class.getName(), rename.getComponent().getClassName());
        // The rename screen gets modifynametype 201, the same value the rename test passes.
        assertEquals(201, rename.getIntExtra("modifynametype", 0));

        // The rename screen is not run here, so the database is updated by hand before its result
        // is delivered.
        Device stored = DeviceManager.instance().getDeviceBySN(sn);
        stored.setDeviceName("Garage");
        DeviceManager.instance().updateDevice(stored);
        // Delivers an OK result with the new name to the hub, as if the rename screen had
        // finished.
        shadowOf(hub).receiveResult(rename, Activity.RESULT_OK, new Intent().putExtra("devName", "Garage"));
        assertEquals("Garage", text(hub, R.id.device_settings_device_name));
    }

    @Test
    public void flippingTheImageIsStoredOnTheDevice() throws Exception {
        Activity hub = openHub();
        View flip = hub.findViewById(R.id.device_settings_video_flip_icon);
        // Clicking before the control is clickable would not flip anything, so the test waits for
        // it first.
        assertTrue(AppTestSupport.idleUntil(() -> flip.isClickable()));
        flip.performClick();
        assertTrue(AppTestSupport.idleUntil(flip::isSelected));

        // A freshly opened hub reads the flip state again, so seeing it selected there shows the
        // flip was stored, not just kept in the first page's view.
        Activity again = openHub();
        View flipAgain = again.findViewById(R.id.device_settings_video_flip_icon);
        assertTrue(AppTestSupport.idleUntil(() -> flipAgain.isClickable() && flipAgain.isSelected()));
    }

    @Test
    public void deletingUnbindsTheDeviceAndClosesTheHub() throws Exception {
        Activity hub = openHub();
        hub.findViewById(R.id.device_settings_delete_dev).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete is confirmed in a dialog, and the hub closes only after it completes.
        assertTrue(AppTestSupport.idleUntil(hub::isFinishing));
        // The device is gone from both the local store and the cloud list.
        assertNull(DeviceManager.instance().getDeviceBySN(sn));
        assertNull(DeviceSettingsTestSupport.cloudDevice(sn));
    }

    @Test
    public void aSharedDeviceShowsOnlyItsNameAndSerial() throws Exception {
        Device stored = DeviceManager.instance().getDeviceBySN(sn);
        // A value of 1 marks the stored device as shared.
        stored.setIsShared(1);
        DeviceManager.instance().updateDevice(stored);
        Activity hub = openHub();
        // A shared device gets a separate scroll view that shows the serial, and the full settings
        // view is hidden.
        assertEquals(View.GONE, hub.findViewById(R.id.device_settings_scrollview).getVisibility());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.device_settings_shared_scrollview).getVisibility());
        assertEquals(sn, text(hub, R.id.device_settings_info_serial_sn_tx_shared));
    }
}
