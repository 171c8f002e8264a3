/*
 * Drives the video encryption screens through Robolectric for a device signed in with the
 * UserEncryption capability. openEncryption routes to the encryption page by ARouter and waits for
 * its switch. fillForm builds the password form from a given intent, types the proof, new and
 * confirm fields, and presses save. The tests check three things: a password set from the switch
 * shows up on a fresh page; an update with a wrong old password is refused with a toast; and the
 * forget flow, proved with the account password, replaces the password so that a later update
 * using it succeeds.
 */
package com.mm.android.easy4ip.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.encryption.EncryptionPasswordActivity;
import com.mm.android.easy4ip.devices.setting.view.encryption.VideoEncryptionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Properties;

/** Video encryption: its route, setting the password, changing and resetting it. */
@RunWith(RobolectricTestRunner.class)
public class VideoEncryptionTest {
    private String sn;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
        // Before each test, state is cleared and a device with the capability string
        // UserEncryption is signed in; sn is its serial, handed to every screen as devSN.
        sn = DeviceSettingsTestSupport.signInWithDevice("UserEncryption");
    }

    private Activity openEncryption() throws Exception {
        // greenChannel skips ARouter's interceptors. Under Robolectric the start is only recorded,
        // so the intent is read back from the application's shadow and the activity is built from
        // it by hand.
        ARouter.getInstance().build("/OldDeviceModule/activity/VideoEncryptionActivity").greenChannel()
                .withString("devSN", sn).navigation(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoEncryptionActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(VideoEncryptionActivity.class, intent).setup().get();
        // Waits until the switch can be found. The boolean idleUntil returns is not checked here,
        // so a missing switch would only show in the caller's later use of it.
        AppTestSupport.idleUntil(() -> page.findViewById(R.id.video_encryption_switch) != null);
        return page;
    }

    /**
     * The proof field is empty when a first password is set, holds the old password for an update,
     * and holds the account password for a forget request. The form is returned without waiting,
     * so each caller waits either for it to finish or for a toast.
     */
    private Activity fillForm(Intent intent, String proof, String pwd, String confirm) throws Exception {
        Activity form = Robolectric.buildActivity(EncryptionPasswordActivity.class, intent).setup().get();
        AppTestSupport.idleUntil(() -> form.findViewById(R.id.encryption_password_new) != null);
        ((EditText) form.findViewById(R.id.encryption_password_proof)).setText(proof);
        ((EditText) form.findViewById(R.id.encryption_password_new)).setText(pwd);
        ((EditText) form.findViewById(R.id.encryption_password_confirm)).setText(confirm);
        form.findViewById(R.id.encryption_password_save).performClick();
        return form;
    }

    @Test
    public void switchingEncryptionOnAsksForAPasswordAndKeepsItOnTheDevice() throws Exception {
        Activity page = openEncryption();
        page.findViewById(R.id.video_encryption_switch).performClick();
        // Clicking the switch while encryption is off starts the password form with
        // IS_SETTING_PASSWORD set to true.
        Intent setting = shadowOf(page).getNextStartedActivity();
        assertTrue(setting.getBooleanExtra("IS_SETTING_PASSWORD", false));

        Activity form = fillForm(setting, "", "Crypt-2024", "Crypt-2024");
        // The form finishing is the sign that the save went through.
        assertTrue(AppTestSupport.idleUntil(form::isFinishing));

        // A new page is opened from the route again, so a selected switch and visible password
        // rows show that the setting outlived the first page.
        Activity again = openEncryption();
        View switchView = again.findViewById(R.id.video_encryption_switch);
        assertTrue(AppTestSupport.idleUntil(switchView::isSelected));
        assertEquals(View.VISIBLE, again.findViewById(R.id.video_encryption_password_rows).getVisibility());
    }

    @Test
    public void changingThePasswordNeedsTheOldOneAndForgettingItTheAccounts() throws Exception {
        // Opens the form directly with the same extras the switch adds, which sets a first
        // password without going through the encryption page.
        Intent setting = new Intent(RuntimeEnvironment.getApplication(), EncryptionPasswordActivity.class)
                .putExtra("devSN", sn).putExtra("IS_SETTING_PASSWORD", true);
        assertTrue(AppTestSupport.idleUntil(fillForm(setting, "", "Crypt-2024", "Crypt-2024")::isFinishing));

        Intent update = new Intent(RuntimeEnvironment.getApplication(), EncryptionPasswordActivity.class)
                .putExtra("devSN", sn).putExtra("IS_UPDATE_PASSWORD", true);
        // A wrong old password leaves the form open and is reported only by the toast text waited
        // for below.
        fillForm(update, "wrong-one", "Crypt-2025", "Crypt-2025");
        assertTrue(AppTestSupport.idleUntil(() -> "The old password is wrong".equals(ShadowToast.getTextOfLatestToast())));

        Properties p = AppTestSupport.standIn();
        Intent forget = new Intent(RuntimeEnvironment.getApplication(), EncryptionPasswordActivity.class)
                .putExtra("devSN", sn).putExtra("IS_FORGET_PASSWORD", true);
        // The forget flow takes the account's cloud password as proof instead of the device's old
        // one, and sets Crypt-2026.
        Activity form = fillForm(forget, p.getProperty("cloud.password"), "Crypt-2026", "Crypt-2026");
        assertTrue(AppTestSupport.idleUntil(form::isFinishing));

        // The same update intent now succeeds with the password set by the forget flow, which
        // shows that the reset replaced it.
        Activity updated = fillForm(update, "Crypt-2026", "Crypt-2027", "Crypt-2027");
        assertTrue(AppTestSupport.idleUntil(updated::isFinishing));
    }
}
