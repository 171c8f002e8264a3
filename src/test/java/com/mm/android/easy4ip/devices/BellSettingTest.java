/*
 * Robolectric tests of the doorbell settings page, which setUp builds for a device signed in with
 * the abilities "Doorbell,CloudUpgrade". One test checks that the page shows the stored device
 * name and that two rows start the info and related-doorbell pages, each with the serial as devSN.
 * The first of these is launched for a result and the second is a plain start. The other test
 * confirms the delete dialog, waits for the page to finish, and expects the device to be gone from
 * the store.
 */
package com.mm.android.easy4ip.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.BellInfoActivity;
import com.mm.android.easy4ip.devices.setting.view.BellSettingActivity;
import com.mm.android.easy4ip.devices.setting.view.Relate2BellActivity;
import com.mm.db.DeviceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The doorbell's settings page: its pages and the removal of the doorbell. */
@RunWith(RobolectricTestRunner.class)
public class BellSettingTest {
    private String sn;
    private Activity page;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
        sn = DeviceSettingsTestSupport.signInWithDevice("Doorbell,CloudUpgrade");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BellSettingActivity.class).putExtra("devSN", sn);
        page = Robolectric.buildActivity(BellSettingActivity.class, intent).setup().get();
    }

    @Test
    public void infoAndRelatedDoorbellPagesOpened() throws Exception {
        assertEquals(DeviceManager.instance().getDeviceBySN(sn).getDeviceName(),
                ((TextView) page.findViewById(R.id.bell_settings_device_name)).getText().toString());
        page.findViewById(R.id.bell_settings_cover_name).performClick();
        // The info row is launched for a result, so it is read back through
        // getNextStartedActivityForResult, whose wrapper holds the intent along with the request
        // code.
        Intent info = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(BellInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(sn, info.getStringExtra("devSN"));

        page.findViewById(R.id.bell_settings_connect_videodoor).performClick();
        Intent related = shadowOf(page).getNextStartedActivity();
        assertEquals(Relate2BellActivity.class.getName(), related.getComponent().getClassName());
        assertEquals(sn, related.getStringExtra("devSN"));
    }

    @Test
    public void doorbellDeletedFromTheAccount() throws Exception {
        page.findViewById(R.id.bell_settings_delete_dev).performClick();
        // The positive button confirms deletion. The removal is awaited through isFinishing before
        // checking that the store no longer finds the serial.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppTestSupport.idleUntil(page::isFinishing));
        assertNull(DeviceManager.instance().getDeviceBySN(sn));
    }
}
