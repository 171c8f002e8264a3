/*
 * Tests the device rename screen, the device-password screen and the cloud-storage-password screen
 * under Robolectric, and checks where each change lands: the activity result, the local
 * DeviceManager record, and the cloud device list read back through DeviceSettingsTestSupport.
 * Before each test, setUp clears app state and signs in with one bound device whose only ability
 * is "CloudUpgrade". The helpers build a screen, fill its fields and tap the title's right button.
 * The tests then answer any confirmation dialog and idle the main looper until the screen finishes
 * or shows its message.
 */
package com.mm.android.easy4ip.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.mm.android.easy4ip.devices.setting.view.DeviceInfoActivity;
import com.mm.android.easy4ip.devices.setting.view.ModifyCloudPwdActivity;
import com.mm.android.easy4ip.devices.setting.view.ModifyDevChannelNameActivity;
import com.mm.android.easy4ip.devices.setting.view.ModifyDevPwdActivity;
import com.mm.db.DeviceManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Renaming a device and changing its device and cloud-storage passwords. */
@RunWith(RobolectricTestRunner.class)
public class DeviceNameAndPasswordTest {
    /**
     * Serial of the device bound in setUp; every helper passes it as the "devSN" extra.
     */
    private String sn;

    @Before
    public void setUp() throws Exception {
        // The reset comes before sign-in, so no account or device left by an earlier test can show
        // up in this one.
        AppTestSupport.resetAll();
        sn = DeviceSettingsTestSupport.signInWithDevice("CloudUpgrade");
    }

    /**
     * Opens the rename screen directly with modifynametype 201, the same value the hub sends. It
     * types the name and taps save without waiting, so callers idle or read the toast themselves.
     * The devName extra is the name shown before editing; the refusal test later expects the cloud
     * to still hold exactly this name.
     */
    private Activity rename(String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyDevChannelNameActivity.class)
                .putExtra("devSN", sn).putExtra("modifynametype", 201).putExtra("devName", "Stand-in camera");
        Activity activity = Robolectric.buildActivity(ModifyDevChannelNameActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.common_edit_text_content)).setText(name);
        activity.findViewById(R.id.title_right).performClick();
        return activity;
    }

    @Test
    public void renamingTheDeviceSavesItInTheCloudAndTheDatabase() throws Exception {
        Activity activity = rename("Garage");
        // The save does not finish on the click itself, so the looper is idled until the activity
        // finishes, and only then are the result and both stores read.
        assertTrue(AppTestSupport.idleUntil(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Garage", shadowOf(activity).getResultIntent().getStringExtra("devName"));
        // The name is checked in the local database and in the cloud list. A result intent alone
        // would also pass if the save never left the screen.
        assertEquals("Garage", DeviceManager.instance().getDeviceBySN(sn).getDeviceName());
        assertEquals("Garage", DeviceSettingsTestSupport.cloudDevice(sn).getString("DevName"));
    }

    @Test
    public void emptyAndTooLongNamesAreRefused() throws Exception {
        // Three spaces count as no name. The toast is read straight after the click, with no
        // idling, so this check runs on the click itself.
        Activity activity = rename("   ");
        assertEquals("Please enter a device name", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // new String(new char[22]) is 22 NUL characters, and each one is replaced, giving 22
        // copies of one CJK character, which is over the limit in whatever unit the screen counts.
        activity = rename(new String(new char[22]).replace("\0", "車"));
        assertEquals("The name is too long", ShadowToast.getTextOfLatestToast());
        // After both refusals the cloud still holds the original name, so neither attempt was
        // sent.
        assertEquals("Stand-in camera", DeviceSettingsTestSupport.cloudDevice(sn).getString("DevName"));
    }

    /** The device information page's password row, as the device detail opens that page. */
    private Activity changeDevicePassword(String oldPwd, String newPwd, String confirm) {
        Intent info = new Intent(RuntimeEnvironment.getApplication(), DeviceInfoActivity.class).putExtra("devSN", sn);
        Activity page = Robolectric.buildActivity(DeviceInfoActivity.class, info).setup().get();
        page.findViewById(R.id.device_settings_info_modify_psw).performClick();
        // The intent the info page started is built as is, so the password screen gets exactly the
        // extras that page sets.
        Activity activity = Robolectric.buildActivity(ModifyDevPwdActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        ((EditText) activity.findViewById(R.id.device_password_edit_old)).setText(oldPwd);
        ((EditText) activity.findViewById(R.id.device_password_edit_new)).setText(newPwd);
        ((EditText) activity.findViewById(R.id.device_password_edit_confirm)).setText(confirm);
        // With valid input, save only opens a confirmation dialog; the change is sent after
        // confirm().
        activity.findViewById(R.id.title_right).performClick();
        return activity;
    }

    /**
     * Presses the positive button of the most recently shown dialog, so it must come right after
     * the click that opens that dialog.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void changingTheDevicePasswordWithTheRightOldOne() throws Exception {
        Activity activity = changeDevicePassword("admin123", "Secret-2024", "Secret-2024");
        confirm();
        assertTrue(AppTestSupport.idleUntil(activity::isFinishing));
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        // Both stores keep the password encrypted with the user's password, so each value is
        // decrypted before it is compared.
        assertEquals("Secret-2024", DeviceSettingsTestSupport.decrypt(DeviceSettingsTestSupport.cloudDevice(sn).getString("Token")));
        assertEquals("Secret-2024", DeviceSettingsTestSupport.decrypt(DeviceManager.instance().getDeviceBySN(sn).getPassWord()));

        // The device keeps it: the hub's device pages log in with it.
        View flip = DeviceSettingsTestSupport.openHub(sn).findViewById(R.id.device_settings_video_flip_icon);
        flip.performClick();
        // The flip does not finish on the click, so the test waits for the control to become
        // selected.
        assertTrue(AppTestSupport.idleUntil(flip::isSelected));
    }

    @Test
    public void aWrongOldPasswordOrAMismatchIsShownAndNothingChanges() throws Exception {
        // A wrong old password passes the form checks and the dialog, so the refusal comes back
        // later and shows in the wrong-password panel.
        Activity activity = changeDevicePassword("wrong-one", "Secret-2024", "Secret-2024");
        confirm();
        View wrong = activity.findViewById(R.id.device_password_save_wrong_layout);
        assertTrue(AppTestSupport.idleUntil(() -> wrong.getVisibility() == View.VISIBLE));
        assertEquals("The old password is wrong",
                ((TextView) activity.findViewById(R.id.device_password_save_wrong)).getText().toString());

        // A mismatch between the new and confirm fields is caught on save itself, with no dialog
        // and no idling, and shows in a different field from the wrong-old-password panel.
        activity = changeDevicePassword("admin123", "Secret-2024", "Secret-2025");
        assertEquals("The two passwords are different",
                ((TextView) activity.findViewById(R.id.device_password_save_result)).getText().toString());
        // After both failures the cloud token still decrypts to the original password.
        assertEquals("admin123", DeviceSettingsTestSupport.decrypt(DeviceSettingsTestSupport.cloudDevice(sn).getString("Token")));
    }

    /**
     * This screen has no confirmation dialog. The confirm field always gets the same new password,
     * so only a missing package or a wrong old password can make it fail.
     */
    private Activity changeCloudPassword(String oldPwd, String newPwd) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyCloudPwdActivity.class).putExtra("devSN", sn);
        Activity activity = Robolectric.buildActivity(ModifyCloudPwdActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.cloud_storage_old_password)).setText(oldPwd);
        ((EditText) activity.findViewById(R.id.new_password)).setText(newPwd);
        ((EditText) activity.findViewById(R.id.confirm_password)).setText(newPwd);
        activity.findViewById(R.id.title_right).performClick();
        return activity;
    }

    @Test
    public void theCloudStoragePasswordNeedsAPackageAndTheOldPassword() throws Exception {
        Activity activity = changeCloudPassword("admin123", "Cloud-2024");
        // With no cloud package the screen refuses before the old password is checked.
        assertTrue(AppTestSupport.idleUntil(() -> "The device has no cloud storage".equals(ShadowToast.getTextOfLatestToast())));

        // Gives the device a cloud package, so the following attempts get past the package check.
        Easy4IpComponentApi.setCloudPackageForTest(sn, 0, 30);
        // The returned activity is not needed; this case is checked through the toast alone.
        changeCloudPassword("wrong-one", "Cloud-2024");
        assertTrue(AppTestSupport.idleUntil(() -> "The old password is wrong".equals(ShadowToast.getTextOfLatestToast())));

        activity = changeCloudPassword("admin123", "Cloud-2024");
        assertTrue(AppTestSupport.idleUntil(activity::isFinishing));
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        // The cloud password is stored in CloudPwd, a separate field from the Token that holds the
        // device password.
        assertEquals("Cloud-2024", DeviceSettingsTestSupport.cloudDevice(sn).getString("CloudPwd"));
    }
}
