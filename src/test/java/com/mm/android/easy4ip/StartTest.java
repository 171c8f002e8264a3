/*
 * Drives the first screens through Robolectric: the guide built from the launch intent, the login
 * screen with a correct and a wrong password, and the login button's enabled state. Each test
 * starts after AppTestSupport.resetAll(), and the guide test expects to see a first run after it.
 * Activities that a screen starts are not opened by Robolectric; the tests read the recorded
 * intent and build the next screen from it themselves.
 */
package com.mm.android.easy4ip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.mm.android.easy4ip.guide.GuideActivity;
import com.mm.android.easy4ip.userlogin.LoginActivity;
import com.mm.android.easy4ip.utility.SharedPreferAppUtility;
import com.mm.logic.utility.ErrorHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Properties;

/** The start: launcher, guide, login and the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
    }

    @Test
    public void launcherShowsTheGuideOnFirstRunThenLogin() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity guide = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
        // On a first run the guide stays open; its login button then starts LoginActivity and
        // clears the stored first-login flag.
        assertFalse(guide.isFinishing());
        guide.findViewById(R.id.guide_one_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SharedPreferAppUtility.getIsFirstLogin());

        // Built again with the same intent, the guide sees the flag cleared, finishes itself at
        // once and still starts LoginActivity.
        Activity again = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signingInWithTheStandInAccountShowsTheMainScreen() throws Exception {
        Properties p = AppTestSupport.standIn();
        Activity login = AppTestSupport.typeAndLogin(p.getProperty("cloud.account"), p.getProperty("cloud.password"));
        // The next started activity is awaited rather than read right after the click; null would
        // mean nothing was started.
        Intent next = AppTestSupport.waitForStartedActivity(login);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Besides the main screen, signing in starts a service whose UName extra carries the
        // account that was typed.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(p.getProperty("cloud.account"), service.getStringExtra("UName"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Creating MainActivity registers it with MyApplication, which getmMainActivity then
        // returns.
        assertEquals(main, MyApplication.getInstance().getmMainActivity());
        assertNotNull(main.findViewById(R.id.main_content));
    }

    @Test
    public void aWrongPasswordShowsTheErrorText() throws Exception {
        Properties p = AppTestSupport.standIn();
        Activity login = AppTestSupport.typeAndLogin(p.getProperty("cloud.account"), "wrong-password");
        // The toast appears only once the failed sign-in has been handled, so the test waits until
        // any toast exists.
        AppTestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast must match both the text ErrorHelper gives for USER_OR_PASSWORD_ERROR and the
        // string resource, so the two are checked to agree.
        assertEquals(ErrorHelper.getError(ErrorHelper.USER_OR_PASSWORD_ERROR, login), ShadowToast.getTextOfLatestToast());
        assertEquals(login.getString(R.string.cloud_error_user_or_pwd_erroe), ShadowToast.getTextOfLatestToast());
        // A wrong password must start no activity at all.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void anEmptyPasswordKeepsTheLoginButtonDisabled() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText password = login.findViewById(R.id.editPassword);
        // The button follows the password text on every change: disabled at start, enabled after
        // one character, disabled again once the field is emptied.
        assertFalse(login.findViewById(R.id.btnlogin).isEnabled());
        password.setText("x");
        assertTrue(login.findViewById(R.id.btnlogin).isEnabled());
        password.setText("");
        assertFalse(login.findViewById(R.id.btnlogin).isEnabled());
    }
}
