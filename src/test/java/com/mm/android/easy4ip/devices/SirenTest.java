/*
 * Checks, through Robolectric, the siren duration screen reached from the device settings hub, for
 * a device signed in with "CloudUpgrade,Siren". openFromHub starts SettingActivity for that device
 * and clicks its siren row. It then asserts that the started intent targets SirenSettingActivity
 * and builds that activity from the same intent, so its extras arrive as they would in the app.
 * The duration is read from the device asynchronously into the value text, so every check waits
 * for it.
 */
package com.mm.android.easy4ip.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.SettingActivity;
import com.mm.android.easy4ip.devices.setting.view.SirenSettingActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The siren's duration: read from the device, a new one picked and kept there. */
@RunWith(RobolectricTestRunner.class)
public class SirenTest {
    private String sn;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
        sn = DeviceSettingsTestSupport.signInWithDevice("CloudUpgrade,Siren");
    }

    private Activity openFromHub() throws Exception {
        Intent hubIntent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("devSN", sn);
        Activity hub = Robolectric.buildActivity(SettingActivity.class, hubIntent).setup().get();
        hub.findViewById(R.id.device_settings_siren_setting).performClick();
        Intent intent = shadowOf(hub).getNextStartedActivity();
        assertEquals(SirenSettingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SirenSettingActivity.class, intent).setup().get();
    }

    private static String value(Activity a) {
        return ((TextView) a.findViewById(R.id.siren_duration_setting_value)).getText().toString();
    }

    @Test
    public void aLongerSirenIsKeptOnTheDevice() throws Exception {
        Activity siren = openFromHub();
        // The duration read from the device starts at 30s.
        assertTrue(AppTestSupport.idleUntil(() -> "30s".equals(value(siren))));

        // The row ignores a tap too soon after the last one (the sign-in's).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        siren.findViewById(R.id.siren_duration_setting_ll).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker opens with position 1 checked, matching 30s; position 3 is expected to be
        // 120s, and it takes effect only when the positive button is pressed.
        assertEquals(1, dialog.getListView().getCheckedItemPosition());
        shadowOf(dialog).clickOnItem(3);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> "120s".equals(value(siren))));

        // Reopening through the hub reads the device again, so 120s here shows the value was
        // stored on the device.
        Activity again = openFromHub();
        assertTrue(AppTestSupport.idleUntil(() -> "120s".equals(value(again))));
    }
}
