/*
 * Robolectric tests of the doorbell information page, which setUp builds for a device signed in
 * with the "Doorbell" ability. One test follows the rename path. A tap on the name row starts the
 * rename screen, which is built from that same intent, saves a new name to the device store and
 * finishes. Its result intent is handed back to the info page, whose back button must then finish
 * with RESULT_OK and the name under devName. The other test checks that tapping the serial's image
 * opens a popup holding the serial.
 */
package com.mm.android.easy4ip.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.BellInfoActivity;
import com.mm.android.easy4ip.devices.setting.view.ModifyDevChannelNameActivity;
import com.mm.db.DeviceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** The doorbell's information page: its name, renamed and handed back, and its serial's code. */
@RunWith(RobolectricTestRunner.class)
public class BellInfoTest {
    private String sn;
    /**
     * Info page built once per test in setUp; both tests act on this same instance.
     */
    private Activity info;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
        sn = DeviceSettingsTestSupport.signInWithDevice("Doorbell");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BellInfoActivity.class).putExtra("devSN", sn);
        info = Robolectric.buildActivity(BellInfoActivity.class, intent).setup().get();
        // A second after the sign-in's taps, so the page's tap is no fast double click.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    @Test
    public void bellRenamedAndTheNameHandedBack() throws Exception {
        assertEquals(sn, ((TextView) info.findViewById(R.id.bell_settings_info_serial_sn_tx)).getText().toString());
        info.findViewById(R.id.bell_settings_info_device_name_ll).performClick();
        Intent renameIntent = shadowOf(info).getNextStartedActivity();
        assertEquals(ModifyDevChannelNameActivity.class.getName(), renameIntent.getComponent().getClassName());
        // Building the rename screen from the captured intent passes along every extra the info
        // page put on it, so the hand-off itself is exercised.
        Activity rename = Robolectric.buildActivity(ModifyDevChannelNameActivity.class, renameIntent).setup().get();
        ((EditText) rename.findViewById(R.id.common_edit_text_content)).setText("Front door");
        rename.findViewById(R.id.title_right).performClick();
        // Saving completes only after queued work, so the test waits for isFinishing before
        // reading the stored name.
        assertTrue(AppTestSupport.idleUntil(rename::isFinishing));
        assertEquals("Front door", DeviceManager.instance().getDeviceBySN(sn).getDeviceName());

        // Robolectric does not deliver results between activities by itself; receiveResult feeds
        // the rename screen's own result intent into the info page.
        shadowOf(info).receiveResult(renameIntent, Activity.RESULT_OK, shadowOf(rename).getResultIntent());
        assertEquals("Front door", ((TextView) info.findViewById(R.id.bell_settings_info_name)).getText().toString());
        // title_left is the back control. The page must return the new name to its own caller,
        // which the shadow's result code and intent expose.
        info.findViewById(R.id.title_left).performClick();
        assertTrue(info.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        assertEquals("Front door", shadowOf(info).getResultIntent().getStringExtra("devName"));
    }

    @Test
    public void serialShownAsACode() throws Exception {
        info.findViewById(R.id.bell_settings_info_serial_sn_img).performClick();
        // Robolectric records popups on the application shadow. getLatestPopupWindow returns the
        // most recent one, or null if none was shown, hence the null check first.
        PopupWindow popup = ((ShadowApplication) Shadow.extract(RuntimeEnvironment.getApplication())).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        assertEquals(sn, ((TextView) popup.getContentView().findViewById(R.id.popwindow_device_code_sn)).getText().toString());
    }
}
