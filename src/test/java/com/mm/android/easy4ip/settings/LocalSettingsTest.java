/*
 * Tests the local settings screen reached from the settings tab's configuration row. Two static
 * helpers here are also imported by the other settings tests: openFromSettingsTab taps the tab and
 * then the row and returns the next started intent, and tap advances the clock a second before
 * each click. Picks go through CommonSpinnerActivity, and its result is fed back to the settings
 * screen by hand. The multi-phone sign-in and alarm message switches are checked against
 * Easy4IpComponentApi. A sign-in on another phone, a password change elsewhere and a user logout
 * must all close the screens and clear the saved password.
 */
package com.mm.android.easy4ip.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.easy4ip.MainActivity;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.settings.common.CommonSpinnerActivity;
import com.mm.android.easy4ip.settings.localsetting.LocalSettingActivity;
import com.mm.android.easy4ip.settings.localsetting.SettingsPasswordActivity;
import com.mm.android.easy4ip.settings.localsetting.about.SettingsAboutActivity;
import com.mm.android.easy4ip.userlogin.LoginActivity;
import com.mm.android.easy4ip.userlogin.LoginoutManager;
import com.mm.android.easy4ip.utility.SharedPreferAccountUtility;
import com.mm.android.easy4ip.utility.SharedPreferAppUtility;
import com.mm.common.baseClass.BaseActivity;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.ParseUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Properties;

/** Local settings, opened from the settings tab's "local settings" row. */
@RunWith(RobolectricTestRunner.class)
public class LocalSettingsTest {

    /**
     * Signed-in main screen; the logout tests expect it to finish.
     */
    private MainActivity main;
    /**
     * Local settings screen built in setUp from the intent the configuration row starts.
     */
    private Activity settings;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
        main = AppTestSupport.signIn();
        // A started activity is only recorded under Robolectric, so the intent from the tab is
        // built into a real screen here.
        settings = Robolectric.buildActivity(LocalSettingActivity.class,
                openFromSettingsTab(main, R.id.settings_configuration)).setup().get();
    }

    /** Taps the main screen's settings tab, then the row; returns the screen it starts. */
    static Intent openFromSettingsTab(MainActivity main, int row) {
        // Idling after each tap lets posted work from the tab switch run before the row is looked
        // up and tapped.
        tap(main.findViewById(R.id.main_tab_settings));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tap(main.findViewById(row));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Returns the oldest started intent not yet read from main, or null if there is none.
        return shadowOf(main).getNextStartedActivity();
    }

    /** A tap as the user makes it: a second after the last one, so that the double-click guard lets it through. */
    static void tap(View v) {
        // One second per tap clears the guard; two taps in a row get two seconds between them.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        v.performClick();
    }

    /** Opens the picker of a row, taps the item at index and hands the picker's answer back. */
    private void pick(int row, int index) {
        // The row starts CommonSpinnerActivity; that intent is built into a picker screen, whose
        // list is filled and clicked at index.
        tap(settings.findViewById(row));
        Intent spinnerIntent = shadowOf(settings).getNextStartedActivity();
        assertEquals(CommonSpinnerActivity.class.getName(), spinnerIntent.getComponent().getClassName());
        Activity spinner = Robolectric.buildActivity(CommonSpinnerActivity.class, spinnerIntent).setup().get();
        ListView list = spinner.findViewById(R.id.list);
        // populateItems makes the list create its item views so performItemClick can click by
        // index.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(index);
        // A pick finishes the picker; its result code and intent are then delivered to settings as
        // an activity result.
        assertTrue(spinner.isFinishing());
        shadowOf(settings).receiveResult(spinnerIntent, shadowOf(spinner).getResultCode(),
                shadowOf(spinner).getResultIntent());
    }

    @Test
    public void pickingPtzStepThreeAndTheSilentCaptureAreKept() {
        // Here the ptz list maps index to step as index + 1 (2 gives 3); capture mode and push
        // time store the index itself (1 gives 1, 4 gives 4).
        pick(R.id.settings_ptz, 2);
        assertEquals(3, SharedPreferAccountUtility.getPTZStep());
        pick(R.id.settings_capture_mode, 1);
        assertEquals(1, SharedPreferAccountUtility.getCaptureMode());
        pick(R.id.settings_push_time, 4);
        assertEquals(4, SharedPreferAccountUtility.getPushTime());
    }

    @Test
    public void thePasswordAndAboutRowsOfTheSettingsTabOpenTheirScreens() {
        assertEquals(SettingsPasswordActivity.class.getName(),
                openFromSettingsTab(main, R.id.settings_password).getComponent().getClassName());
        assertEquals(SettingsAboutActivity.class.getName(),
                openFromSettingsTab(main, R.id.settings_about).getComponent().getClassName());
    }

    @Test
    public void theCloudsSettingShowsAfterSignInAndAllowingSeveralPhonesAsksFirst() throws Exception {
        // the cloud holds "on" (the stand-in's default): the sign-in has the screen read it
        View icon = settings.findViewById(R.id.settings_manylogin_right_icon);
        // The cloud value is read asynchronously, so the icon is waited on before the asserts.
        AppTestSupport.idleUntil(() -> icon.isSelected());
        assertTrue(icon.isSelected());
        // The need-to-read flag is cleared once the value has been read.
        assertFalse(SharedPreferAccountUtility.getNeedGetRepeatLoginInfo());
        tap(settings.findViewById(R.id.settings_manylogin));
        AppTestSupport.idleUntil(() -> !icon.isSelected());
        // Turning the switch off needs no confirmation and sets the ability to 0.
        assertEquals(0, Easy4IpComponentApi.instance().GetRepeatLoginAbility());
        tap(settings.findViewById(R.id.settings_manylogin));
        // Turning it on asks first; the confirm button completes it, setting the ability to 1 and
        // the saved repeat-login preference to true.
        BaseActivity.mMyaAlertDialog.findViewById(R.id.confirm_btn).performClick();
        AppTestSupport.idleUntil(() -> icon.isSelected());
        assertTrue(icon.isSelected());
        assertEquals(1, Easy4IpComponentApi.instance().GetRepeatLoginAbility());
        assertTrue(SharedPreferAccountUtility.getRepeatLogin());
    }

    /** Another phone signs in to this account, with the client info its login sends. */
    private static void signInOnAnotherPhone() throws Exception {
        // Logs in through the API with this account's cloud entries but a different token and
        // client info, as a second phone would.
        Properties p = AppTestSupport.standIn();
        Easy4IpComponentApi.instance().UsrLogin(p.getProperty("cloud.account"), p.getProperty("cloud.password"),
                ParseUtil.parseUserInfoToJSON("token-2", "IEMI:358240051111110", "Android9", "1.0").toString());
    }

    /** As the listener service logs out: the screens close, the login opens, the reason shows. */
    private void assertLoggedOut(String reason) throws Exception {
        // Logout runs asynchronously, so this waits until main is finishing before checking the
        // rest.
        AppTestSupport.idleUntil(main::isFinishing);
        assertTrue(main.isFinishing());
        assertTrue(settings.isFinishing());
        // The login screen is started from the application context, so its intent is read from the
        // application's shadow, not from main.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The reason must match the message of the latest alert dialog.
        assertEquals(reason, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The auto-login password is emptied and the repeat-login ability reset to -1.
        assertEquals("", SharedPreferAppUtility.getAutoLoginInfo().get("password"));
        assertEquals(-1, Easy4IpComponentApi.instance().GetRepeatLoginAbility());
    }

    @Test
    public void withOnePhoneOnlyASignInOnAnotherPhoneLogsThisOneOut() throws Exception {
        // as after a sign-in: the screen reads the cloud's setting (several phones)
        SharedPreferAccountUtility.setNeedGetRepeatLoginInfo(true);
        // A second settings screen is built after setting the flag, so it is this screen that
        // reads the cloud's setting.
        Activity screen = Robolectric.buildActivity(LocalSettingActivity.class,
                new Intent(main, LocalSettingActivity.class)).setup().get();
        View several = screen.findViewById(R.id.settings_manylogin_right_icon);
        assertTrue(AppTestSupport.idleUntil(several::isSelected));
        // Switch to one phone only before the other phone signs in.
        tap(screen.findViewById(R.id.settings_manylogin));
        assertTrue(AppTestSupport.idleUntil(() -> !several.isSelected()));
        signInOnAnotherPhone();
        assertLoggedOut(main.getString(R.string.cloud_error_user_login_elsewher));
    }

    @Test
    public void aPasswordChangedOnAnotherPhoneLogsThisOneOut() throws Exception {
        // With the several-phones setting, the other sign-in alone does not log this phone out.
        signInOnAnotherPhone();
        // several phones may sign in: this one stays
        assertEquals(1, Easy4IpComponentApi.instance().GetRepeatLoginAbility());
        Properties p = AppTestSupport.standIn();
        // Changing the account's key through the API is what logs this phone out.
        Easy4IpComponentApi.instance().UsrModifyKey(p.getProperty("cloud.account"), "changed99", p.getProperty("cloud.password"));
        assertLoggedOut(main.getString(R.string.cloud_error_password_modify));
    }

    @Test
    public void turningAlarmMessagesOffIsSavedInTheCloud() throws Exception {
        // Alarm messages start switched on.
        assertTrue(settings.findViewById(R.id.settings_msg_right_icon).isSelected());
        tap(settings.findViewById(R.id.settings_msg));
        AppTestSupport.idleUntil(() -> SharedPreferAccountUtility.getMsgNotify() == 0);
        assertFalse(settings.findViewById(R.id.settings_msg_right_icon).isSelected());
        // Reads back the phone's alarm setting from the cloud as JSON text, which must hold
        // ReceiveAlarm 0.
        String alarm = Easy4IpComponentApi.instance().GetUserPhoneAlarm(SharedPreferAppUtility.getUserID(), "");
        assertTrue(alarm, alarm.contains("\"ReceiveAlarm\":0"));
    }

    @Test
    public void logOutReturnsToLogin() throws Exception {
        // The login listener is captured before logout, because logout clears it.
        Activity login = (Activity) LoginoutManager.getLoginListener();
        tap(settings.findViewById(R.id.loginout));
        BaseActivity.mMyaAlertDialog.findViewById(R.id.confirm_btn).performClick();
        AppTestSupport.idleUntil(() -> main.isFinishing());
        // the login screen under the main screen is told, and shows again when the main screen closes
        assertTrue(main.isFinishing());
        // RESULT_LOGOUT is main's result code, through which the login screen under it is told.
        assertEquals(MainActivity.RESULT_LOGOUT, shadowOf(main).getResultCode());
        assertTrue(settings.isFinishing());
        assertFalse(login.isFinishing());
        assertNull(LoginoutManager.getLoginListener());
        assertEquals("", SharedPreferAppUtility.getAutoLoginInfo().get("password"));
        assertEquals(-1, Easy4IpComponentApi.instance().GetRepeatLoginAbility());
    }

    @Test
    public void aKillBroadcastFromAnotherAppLeavesTheScreensOpen() throws Exception {
        // A second package is installed so that a context of another package can send the
        // broadcast.
        android.content.pm.PackageInfo other = new android.content.pm.PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
        RuntimeEnvironment.getApplication().createPackageContext(other.packageName, 0).sendBroadcast(new Intent("kill"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The kill broadcast from the other package leaves both screens running.
        assertFalse(main.isFinishing());
        assertFalse(settings.isFinishing());
    }
}
