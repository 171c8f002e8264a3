/*
 * Tests the device edit screen's own actions under Robolectric: renaming, refusing an empty name,
 * deleting together with its alarm events, the read-only view of a shared device, and the
 * stream-quality picker it opens. setUp signs in, binds a device named "Door" in the cloud API and
 * loads it into the local database, so each test starts with that device stored under mSerial.
 * openEdit then builds SettingsEditDeviceActivity for it from the "deviceSN" extra. Results are
 * checked in the toast shadow, in DeviceManager and EventManager, and in the device-list text of
 * Easy4IpComponentApi.
 */
package com.mm.android.easy4ip.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.easy4ip.MainActivity;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.settings.common.CommonSpinnerActivity;
import com.mm.android.easy4ip.settings.mydevice.editdevice.SettingsEditDeviceActivity;
import com.mm.db.DeviceManager;
import com.mm.db.EventManager;
import com.mm.db.Events;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Editing and deleting a device of my devices, and the stream-quality picker it opens. */
@RunWith(RobolectricTestRunner.class)
public class EditDeviceTest {

    private MainActivity mMain;
    private String mSerial;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
        mMain = AppTestSupport.signIn();
        mSerial = MyDeviceSupport.serial();
        MyDeviceSupport.bindInCloud("Door", null);
        MyDeviceSupport.loadFromCloud();
    }

    /**
     * The cloud load is not repeated here, because setUp already stored the device.
     */
    private SettingsEditDeviceActivity openEdit() {
        Intent intent = new Intent(mMain, SettingsEditDeviceActivity.class).putExtra("deviceSN", mSerial);
        return Robolectric.buildActivity(SettingsEditDeviceActivity.class, intent).setup().get();
    }

    @Test
    public void renamingSavesToTheCloudAndTheDatabase() throws Exception {
        SettingsEditDeviceActivity edit = openEdit();
        ((EditText) edit.findViewById(R.id.settings_editdevice_nameedit)).setText("Gate");
        // title_right is the save button; the new name is read from the name field when it is
        // tapped.
        MyDeviceSupport.click(edit.findViewById(R.id.title_right));
        // The screen finishes after a successful save, before the success toast is checked.
        assertTrue(AppTestSupport.idleUntil(edit::isFinishing));
        AppTestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(edit.getString(R.string.settings_editdevice_modify_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Gate", DeviceManager.instance().getDeviceBySN(mSerial).getDeviceName());
        // The cloud's device JSON must carry the new name, not only the local database.
        assertTrue(Easy4IpComponentApi.instance().GetDeviceList(0, 50).contains("\"DevName\":\"Gate\""));
    }

    @Test
    public void anEmptyNameIsRefused() throws Exception {
        SettingsEditDeviceActivity edit = openEdit();
        ((EditText) edit.findViewById(R.id.settings_editdevice_nameedit)).setText("");
        MyDeviceSupport.click(edit.findViewById(R.id.title_right));
        AppTestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // An empty name gives the name-required toast, and the stored name stays "Door".
        assertEquals(edit.getString(R.string.settings_adddevice_msg_devicename_null), ShadowToast.getTextOfLatestToast());
        assertEquals("Door", DeviceManager.instance().getDeviceBySN(mSerial).getDeviceName());
    }

    @Test
    public void deletingRemovesTheDeviceAndItsEvents() throws Exception {
        // One stored alarm event for this device, so the test can see that deletion also removes
        // the device's events.
        Events event = new Events();
        event.setDeviceSN(mSerial);
        event.setAlarmType("VideoMotion");
        event.setAlarmTime("2017-05-01 10:00:00");
        EventManager.instance().addEventsItem(event);
        ((TextView) mMain.findViewById(R.id.main_unread_count)).setText("1");

        // The unread count on the main screen was set to "1" so the test can see deletion reset
        // it.
        SettingsEditDeviceActivity edit = openEdit();
        MyDeviceSupport.click(edit.findViewById(R.id.setting_editdevice_deletebtn));
        // Deletion happens only after the confirm button of the latest dialog is pressed.
        ShadowDialog.getLatestDialog().findViewById(com.mm.common.R.id.confirm_btn).performClick();
        assertTrue(AppTestSupport.idleUntil(edit::isFinishing));
        // The unread count is updated after the edit screen has finished, so the test waits for
        // "0".
        AppTestSupport.idleUntil(() -> "0".contentEquals(((TextView) mMain.findViewById(R.id.main_unread_count)).getText()));

        // The device is gone from the database, its event is gone and its serial is absent from
        // the cloud list.
        assertNull(DeviceManager.instance().getDeviceBySN(mSerial));
        assertEquals(0, EventManager.instance().getAllEvents().size());
        assertTrue(!Easy4IpComponentApi.instance().GetDeviceList(0, 50).contains(mSerial));
        assertEquals("0", ((TextView) mMain.findViewById(R.id.main_unread_count)).getText().toString());
    }

    @Test
    public void aSharedDeviceCannotBeEditedAndShowsItsOwner() throws Exception {
        // Clearing and reloading gives a fresh device record to mark as shared from another
        // account before writing it back with updateDevice.
        DeviceManager.instance().clearDevices();
        com.mm.db.Device shared = MyDeviceSupport.loadFromCloud();
        shared.setIsShared(1);
        shared.setFromAccount("owner@example.com");
        DeviceManager.instance().updateDevice(shared);

        SettingsEditDeviceActivity edit = openEdit();
        // For a shared device the name field is disabled and the share tag names the owning
        // account.
        assertTrue(!edit.findViewById(R.id.settings_editdevice_nameedit).isEnabled());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.settings_editdevice_share_tag).getVisibility());
        assertTrue(((TextView) edit.findViewById(R.id.settings_editdevice_share_tag)).getText().toString().contains("Shared by owner@example.com"));
    }

    @Test
    public void pickingTheSecondQualityInThePickerShowsSd() throws Exception {
        SettingsEditDeviceActivity edit = openEdit();
        MyDeviceSupport.click(edit.findViewById(R.id.settings_editdevice_preview));
        // The picker is read without waiting, since the preview row starts it straight away.
        Intent picker = shadowOf(edit).getNextStartedActivity();
        assertEquals(CommonSpinnerActivity.class.getName(), picker.getComponent().getClassName());

        Activity spinner = Robolectric.buildActivity(CommonSpinnerActivity.class, picker).setup().get();
        ListView list = spinner.findViewById(R.id.list);
        // Position 1 is the second quality in the list.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(spinner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(spinner).getResultCode());
        // The result carries the chosen index, 1, under ITEM_SELECTED; the default -1 would show
        // that the extra is missing.
        assertEquals(1, shadowOf(spinner).getResultIntent().getIntExtra(CommonSpinnerActivity.ITEM_SELECTED, -1));

        // The picker's result intent is handed back to the edit screen, which then shows the SD
        // label.
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, shadowOf(spinner).getResultIntent());
        assertEquals(edit.getString(R.string.settings_mydevice_sd),
                ((TextView) edit.findViewById(R.id.settings_editdevice_preview_text)).getText().toString());
    }
}
