/*
 * Checks, through Robolectric, the screen where a chime's ring for each related doorbell is chosen
 * and then stored on the chime. setUp signs in with a device given "ConnectBell" and adds doorbell
 * BELL0001, named Front door, to the account. open() passes the chime's serial and a one-item
 * bellList, so the list has exactly one row. A change is saved only on leaving: back after a
 * change asks first, back without one closes directly.
 */
package com.mm.android.easy4ip.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.RingConfigActivity;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;

/** The ring a chime plays for its doorbell, picked and kept on the chime. */
@RunWith(RobolectricTestRunner.class)
public class RingConfigTest {
    private String sn;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
        sn = DeviceSettingsTestSupport.signInWithDevice("ConnectBell");
        Device bell = new Device();
        bell.setSN("BELL0001");
        bell.setDeviceName("Front door");
        DeviceManager.instance().addDevice(bell);
    }

    private Activity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RingConfigActivity.class).putExtra("devSN", sn)
                .putStringArrayListExtra("bellList", new ArrayList<>(Collections.singletonList("BELL0001")));
        return Robolectric.buildActivity(RingConfigActivity.class, intent).setup().get();
    }

    /**
     * Builds row 0 anew from the adapter instead of reading a drawn child, so the text reflects
     * the adapter's current data even when the list has not been laid out.
     */
    private static String ringOfRow(ListView list) {
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(R.id.device_settings_rings_item_ring)).getText().toString();
    }

    @Test
    public void ringPickedAndSavedOnBack() throws Exception {
        Activity page = open();
        ListView list = page.findViewById(R.id.doorbell_ring_config_list);
        assertTrue(AppTestSupport.idleUntil(() -> list.getAdapter().getCount() == 1));
        assertEquals("Ding dong", ringOfRow(list));

        // Clicking the built row opens the ring picker; item position 2 is expected to be Melody,
        // and the row shows it at once, before anything is saved.
        list.getAdapter().getView(0, null, list).performClick();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        picker.getListView().performItemClick(null, 2, 2);
        assertEquals("Melody", ringOfRow(list));

        // Back after a change shows a confirmation; its positive button saves, and the main looper
        // is drained so the save's callbacks run before waiting for the page to finish.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(AppTestSupport.idleUntil(page::isFinishing));

        // A new activity reloads from the chime, so Melody here proves the ring was kept on the
        // chime and not only shown.
        ListView again = open().findViewById(R.id.doorbell_ring_config_list);
        assertTrue(AppTestSupport.idleUntil(() -> again.getAdapter().getCount() == 1 && "Melody".equals(ringOfRow(again))));
    }

    @Test
    public void backWithoutChangesClosesAtOnce() throws Exception {
        Activity page = open();
        ListView list = page.findViewById(R.id.doorbell_ring_config_list);
        assertTrue(AppTestSupport.idleUntil(() -> list.getAdapter().getCount() == 1));
        page.findViewById(R.id.title_left).performClick();
        assertTrue(page.isFinishing());
        // No dialog may be showing, since an unchanged ring needs no confirmation before closing.
        assertFalse(ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing());
    }
}
