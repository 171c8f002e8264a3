package com.mm.android.easy4ip.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.ModifyDevChannelNameActivity;
import com.mm.android.easy4ip.devices.setting.view.SettingActivity;
import com.mm.android.easy4ip.devices.setting.view.StoreStatusActivity;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The device settings hub: its rows for a device, renaming, storage, image flip, deleting. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsHubTest {
    private String sn;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
        sn = DeviceSettingsTestSupport.signInWithDevice("CloudUpgrade,CloudStorage");
    }

    /** Opens the hub through its route, as the app's navigator does. */
    private Activity openHub() {
        ARouter.getInstance().build("/OldDeviceModule/activity/SettingActivity").greenChannel().withString("devSN", sn)
                .navigation(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theHubShowsTheDeviceAndItsFirmwareState() throws Exception {
        Easy4IpComponentApi.setFirmwareForTest(sn, "1.0", "2017-05-01", "1.1", "2018-01-01", "fixes");
        Activity hub = openHub();
        assertEquals("Stand-in camera", text(hub, R.id.device_settings_device_name));
        assertEquals(View.VISIBLE, hub.findViewById(R.id.device_settings_storage_state).getVisibility());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.device_settings_storage_safe).getVisibility());
        assertTrue(AppTestSupport.idleUntil(() ->
                hub.findViewById(R.id.device_settings_cloud_upgrade_icon).getVisibility() == View.VISIBLE));
        assertEquals("No", text(hub, R.id.device_settings_share_state));

        hub.findViewById(R.id.device_settings_storage_state).performClick();
        Intent storage = shadowOf(hub).getNextStartedActivity();
        assertEquals(StoreStatusActivity.class.getName(), storage.getComponent().getClassName());
        assertEquals(sn, storage.getStringExtra("devSN"));
    }

    @Test
    public void aDeviceWithoutANewerFirmwareSaysSo() throws Exception {
        Activity hub = openHub();
        assertTrue(AppTestSupport.idleUntil(() -> "No update available".equals(text(hub, R.id.device_settings_cloud_upgrade_state))));
    }

    @Test
    public void renamingFromTheHubShowsTheNewName() throws Exception {
        Activity hub = openHub();
        hub.findViewById(R.id.device_settings_cover_name).performClick();
        Intent rename = shadowOf(hub).getNextStartedActivity();
        assertEquals(ModifyDevChannelNameActivity.class.getName(), rename.getComponent().getClassName());
        assertEquals(201, rename.getIntExtra("modifynametype", 0));

        Device stored = DeviceManager.instance().getDeviceBySN(sn);
        stored.setDeviceName("Garage");
        DeviceManager.instance().updateDevice(stored);
        shadowOf(hub).receiveResult(rename, Activity.RESULT_OK, new Intent().putExtra("devName", "Garage"));
        assertEquals("Garage", text(hub, R.id.device_settings_device_name));
    }

    @Test
    public void flippingTheImageIsStoredOnTheDevice() throws Exception {
        Activity hub = openHub();
        View flip = hub.findViewById(R.id.device_settings_video_flip_icon);
        assertTrue(AppTestSupport.idleUntil(() -> flip.isClickable()));
        flip.performClick();
        assertTrue(AppTestSupport.idleUntil(flip::isSelected));

        Activity again = openHub();
        View flipAgain = again.findViewById(R.id.device_settings_video_flip_icon);
        assertTrue(AppTestSupport.idleUntil(() -> flipAgain.isClickable() && flipAgain.isSelected()));
    }

    @Test
    public void deletingUnbindsTheDeviceAndClosesTheHub() throws Exception {
        Activity hub = openHub();
        hub.findViewById(R.id.device_settings_delete_dev).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppTestSupport.idleUntil(hub::isFinishing));
        assertNull(DeviceManager.instance().getDeviceBySN(sn));
        assertNull(DeviceSettingsTestSupport.cloudDevice(sn));
    }

    @Test
    public void aSharedDeviceShowsOnlyItsNameAndSerial() throws Exception {
        Device stored = DeviceManager.instance().getDeviceBySN(sn);
        stored.setIsShared(1);
        DeviceManager.instance().updateDevice(stored);
        Activity hub = openHub();
        assertEquals(View.GONE, hub.findViewById(R.id.device_settings_scrollview).getVisibility());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.device_settings_shared_scrollview).getVisibility());
        assertEquals(sn, text(hub, R.id.device_settings_info_serial_sn_tx_shared));
    }
}
