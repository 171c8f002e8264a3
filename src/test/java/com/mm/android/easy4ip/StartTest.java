package com.mm.android.easy4ip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.mm.android.easy4ip.guide.GuideActivity;
import com.mm.android.easy4ip.userlogin.LoginActivity;
import com.mm.android.easy4ip.utility.SharedPreferAppUtility;
import com.mm.common.utility.UIUtility;
import com.mm.easy4IpApi.Easy4IpComponentApi;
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
    public void grantPhoneState() throws Exception {
        Easy4IpComponentApi.reset();
        // the clock starts again with each test, but the last click time is static
        java.lang.reflect.Field last = UIUtility.class.getDeclaredField("sLastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    static Properties standIn() throws Exception {
        Properties p = new Properties();
        p.load(StartTest.class.getResourceAsStream("/standin.properties"));
        return p;
    }

    /** Runs the main looper, with a little real time for background threads, until an activity starts. */
    static Intent waitForStartedActivity(Activity from) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
        }
        return null;
    }

    static Activity typeAndLogin(String user, String password) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editUsername)).setText(user);
        ((EditText) login.findViewById(R.id.editPassword)).setText(password);
        login.findViewById(R.id.btnlogin).performClick();
        return login;
    }

    @Test
    public void launcherShowsTheGuideOnFirstRunThenLogin() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity guide = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
        assertFalse(guide.isFinishing());
        guide.findViewById(R.id.guide_one_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SharedPreferAppUtility.getIsFirstLogin());

        Activity again = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signingInWithTheStandInAccountShowsTheMainScreen() throws Exception {
        Properties p = standIn();
        Activity login = typeAndLogin(p.getProperty("cloud.account"), p.getProperty("cloud.password"));
        Intent next = waitForStartedActivity(login);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(p.getProperty("cloud.account"), service.getStringExtra("UName"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(main, MyApplication.getInstance().getmMainActivity());
        assertNotNull(main.findViewById(R.id.main_content));
    }

    @Test
    public void aWrongPasswordShowsTheErrorText() throws Exception {
        Properties p = standIn();
        Activity login = typeAndLogin(p.getProperty("cloud.account"), "wrong-password");
        for (int i = 0; i < 300 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(ErrorHelper.getError(ErrorHelper.USER_OR_PASSWORD_ERROR, login), ShadowToast.getTextOfLatestToast());
        assertEquals(login.getString(R.string.cloud_error_user_or_pwd_erroe), ShadowToast.getTextOfLatestToast());
        assertNotNull(login);
    }

    @Test
    public void anEmptyPasswordKeepsTheLoginButtonDisabled() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText password = login.findViewById(R.id.editPassword);
        assertFalse(login.findViewById(R.id.btnlogin).isEnabled());
        password.setText("x");
        assertTrue(login.findViewById(R.id.btnlogin).isEnabled());
        password.setText("");
        assertFalse(login.findViewById(R.id.btnlogin).isEnabled());
    }
}
