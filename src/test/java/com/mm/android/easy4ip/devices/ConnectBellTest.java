/*
 * Robolectric test of connecting a doorbell to a chime. setUp signs in with a "ConnectBell" device
 * and adds a second device, BELL0001, whose capacity is "Doorbell". The chime page starts the
 * add-bell picker, which lists that one doorbell by name. Picking it finishes the picker, and its
 * result is fed back into the chime page, which adds a row and then shows a dialog. Confirming
 * writes the chime's ConnectBell table in the web config with LightOn set and the bell's serial.
 * The ring-configuration page then receives that same serial in its list.
 */
package com.mm.android.easy4ip.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.mm.android.common.customview.CommonDialog;
import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.presenter.DeviceWebConfig;
import com.mm.android.easy4ip.devices.setting.view.AddBellActivity;
import com.mm.android.easy4ip.devices.setting.view.ConnectBellActivity;
import com.mm.android.easy4ip.devices.setting.view.RingConfigActivity;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** A doorbell of the account connected to the chime, with its light switched on for it. */
@RunWith(RobolectricTestRunner.class)
public class ConnectBellTest {
    private String sn;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
        sn = DeviceSettingsTestSupport.signInWithDevice("ConnectBell");
        // Added straight to the device store so the picker has exactly one candidate; its name is
        // what the picker's adapter item must equal.
        Device bell = new Device();
        bell.setSN("BELL0001");
        bell.setDeviceName("Front door");
        bell.setCapacity("Doorbell");
        DeviceManager.instance().addDevice(bell);
    }

    @Test
    public void doorbellAddedAndLightTurnedOnForIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConnectBellActivity.class).putExtra("devSN", sn);
        Activity chime = Robolectric.buildActivity(ConnectBellActivity.class, intent).setup().get();
        ListView bells = chime.findViewById(R.id.doorbell_bells_list);

        chime.findViewById(R.id.doorbell_add_bells).performClick();
        Intent addIntent = shadowOf(chime).getNextStartedActivity();
        assertEquals(AddBellActivity.class.getName(), addIntent.getComponent().getClassName());
        Activity add = Robolectric.buildActivity(AddBellActivity.class, addIntent).setup().get();
        ListView candidates = add.findViewById(R.id.add_bell_list);
        assertEquals(1, candidates.getAdapter().getCount());
        assertEquals("Front door", candidates.getAdapter().getItem(0));
        // Picking a row finishes the picker at once, so isFinishing is checked without waiting.
        candidates.performItemClick(null, 0, 0);
        assertTrue(add.isFinishing());

        // Passes the picker's own result code and intent into the chime page, since Robolectric
        // does not deliver them between activities.
        shadowOf(chime).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertEquals(1, bells.getAdapter().getCount());
        // The dialog appears after queued work. Both its type and isShowing are polled, so an
        // earlier dialog cannot satisfy the check.
        assertTrue(AppTestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof CommonDialog
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> {
            // DeviceWebConfig.get can throw. Here an exception counts as "not written yet", so
            // polling continues instead of failing.
            try {
                JSONObject table = DeviceWebConfig.get(DeviceManager.instance().getDeviceBySN(sn), "ConnectBell");
                return table != null && table.optBoolean("LightOn");
            } catch (Exception e) {
                return false;
            }
        }));
        JSONObject table = DeviceWebConfig.get(DeviceManager.instance().getDeviceBySN(sn), "ConnectBell");
        // Bells is a JSON array of serials; the one bell added sits at index 0.
        assertEquals("BELL0001", table.getJSONArray("Bells").getString(0));

        chime.findViewById(R.id.doorbell_ring_config).performClick();
        Intent rings = shadowOf(chime).getNextStartedActivity();
        assertEquals(RingConfigActivity.class.getName(), rings.getComponent().getClassName());
        // The ring page receives the bells as a string array-list extra named bellList, in the
        // same order as the table.
        assertEquals("BELL0001", rings.getStringArrayListExtra("bellList").get(0));
    }
}
