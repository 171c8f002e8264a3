/*
 * Robolectric tests of the account screens reached from LocalSettingActivity. setUp resets the
 * app, signs in and opens local settings, and each test moves on from there with open, which taps
 * a row, checks which activity was started and builds it from that same intent. Password changes
 * are judged by the toast and then by calling the cloud API with the old and new passwords.
 * Feedback is judged by the toast and by what Easy4IpComponentApi.feedbackForTest recorded.
 * ShadowToast is reset just before each submit, so toast() returns only that submit's message.
 */
package com.mm.android.easy4ip.settings;

import static com.mm.android.easy4ip.settings.LocalSettingsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.easy4ip.MainActivity;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.settings.localsetting.LocalSettingActivity;
import com.mm.android.easy4ip.settings.localsetting.SettingsPasswordActivity;
import com.mm.android.easy4ip.settings.localsetting.about.FeedbackActivity;
import com.mm.android.easy4ip.settings.localsetting.about.SettingsAboutActivity;
import com.mm.android.easy4ip.settings.localsetting.about.UserExperienceActivity;
import com.mm.android.easy4ip.userlogin.LoginActivity;
import com.mm.android.easy4ip.utility.SharedPreferAccountUtility;
import com.mm.android.easy4ip.utility.SharedPreferAppUtility;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Properties;

/** Change password, about with the log switch, feedback and the usage opt-in, from local settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * Read after the reset; cloud.password is what the password tests type as the current
     * password, and cloud.account names the account for the cloud checks.
     */
    private Properties standIn;
    /**
     * Local settings is the starting screen for every test's first open call.
     */
    private Activity settings;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
        standIn = AppTestSupport.standIn();
        MainActivity main = AppTestSupport.signIn();
        settings = Robolectric.buildActivity(LocalSettingActivity.class,
                LocalSettingsTest.openFromSettingsTab(main, R.id.settings_configuration)).setup().get();
    }

    /**
     * Fails at once if the tapped row starts a different screen; otherwise the screen is built and
     * set up from the started intent, so it sees the extras the tapped screen put there.
     */
    private Activity open(int row, Class<? extends Activity> screen, Activity from) {
        tap(from.findViewById(row));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Waits for any toast, so callers must reset ShadowToast first or an older toast would be
     * returned.
     */
    private String toast() throws InterruptedException {
        AppTestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Each call opens a fresh password screen from settings, so several checks in one test start
     * from empty fields.
     */
    private Activity passwordScreen(String old, String typed, String again) {
        Activity screen = open(R.id.password, SettingsPasswordActivity.class, settings);
        type(screen, R.id.old_password, old);
        type(screen, R.id.new_password, typed);
        type(screen, R.id.again_password, again);
        // Reset right before the confirm tap, so the toast read next belongs to this submit.
        ShadowToast.reset();
        tap(screen.findViewById(R.id.configuration));
        return screen;
    }

    @Test
    public void aGoodNewPasswordIsSavedAndSignsOut() throws Exception {
        String old = standIn.getProperty("cloud.password");
        Activity screen = passwordScreen(old, "newpass99", "newpass99");
        // Success leaves the screen by starting LoginActivity with the loginout extra set to true.
        Intent next = AppTestSupport.waitForStartedActivity(screen);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("loginout", false));
        assertEquals(screen.getString(R.string.common_msg_save_cfg_success), ShadowToast.getTextOfLatestToast());
        // Besides the toast, the change is recorded in SharedPreferAppUtility: the modified flag
        // is set and the saved auto-login password is emptied.
        assertTrue(SharedPreferAppUtility.getHasModifyPassword());
        assertEquals("", SharedPreferAppUtility.getAutoLoginInfo().get("password"));
        // the cloud now takes the new password only
        String account = standIn.getProperty("cloud.account");
        // The new password signs in, because the reply contains UserID, and changing the key with
        // the old password now returns -1.
        assertTrue(Easy4IpComponentApi.instance().UsrLogin(account, "newpass99", "").contains("UserID"));
        assertEquals(-1, Easy4IpComponentApi.instance().UsrModifyKey(account, "x", old));
    }

    @Test
    public void aWrongOldPasswordIsRefused() throws Exception {
        Activity screen = passwordScreen("wrong-old", "newpass99", "newpass99");
        assertEquals(screen.getString(R.string.me_password_wrong), toast());
        // The same call that gives -1 after a real change gives 0 here with the original password,
        // so the refused attempt left the cloud password as it was.
        assertEquals(0, Easy4IpComponentApi.instance().UsrModifyKey(standIn.getProperty("cloud.account"),
                "other99", standIn.getProperty("cloud.password")));
    }

    @Test
    public void theNewPasswordMustBeLongEnoughTypedTwiceAndDifferFromTheOld() throws Exception {
        String old = standIn.getProperty("cloud.password");
        // Worked case: "abc12" has 5 characters and is refused as too short, while "abc123" has 6,
        // passes the length check and is refused only because "abc124" differs from it.
        Activity screen = passwordScreen(old, "abc12", "abc12");
        assertEquals(screen.getString(R.string.me_password_tooshort), toast());
        screen = passwordScreen(old, "abc123", "abc124");
        assertEquals(screen.getString(R.string.me_password_different), toast());
        // the same password passes the screen's checks, and the cloud refuses it
        screen = passwordScreen(old, old, old);
        // The screen's own checks pass here, so this message is the cloud's answer to an unchanged
        // password.
        assertEquals(screen.getString(R.string.modify_password_same_password), toast());
        // the password was changed from another phone: the cloud refuses the old one this phone knows
        Easy4IpComponentApi.instance().UsrModifyKey(standIn.getProperty("cloud.account"), "elsewhere1", old);
        screen = passwordScreen(old, "newpass99", "newpass99");
        // The cloud password is now elsewhere1, so the old password the test types is wrong in the
        // cloud, and the cloud's refusal becomes this toast.
        assertEquals(screen.getString(R.string.modify_password_oldpassword_error), toast());
    }

    @Test
    public void fourFastTapsOnTheLogoSwitchTheLogOnAndOff() throws Exception {
        Activity about = open(R.id.about, SettingsAboutActivity.class, settings);
        assertEquals("Version 1.0.0", ((TextView) about.findViewById(R.id.settings_about_version)).getText().toString());
        assertFalse(SharedPreferAppUtility.getLogEnable());
        // Five clicks in a row with no idling between them turn logging on; the same burst after
        // the title tap turns it off again, each time with its own toast text.
        for (int i = 0; i < 5; i++) {
            about.findViewById(R.id.settings_about_icon).performClick();
        }
        assertEquals("Log opened", ShadowToast.getTextOfLatestToast());
        assertTrue(SharedPreferAppUtility.getLogEnable());
        tap(about.findViewById(R.id.settings_about_title));
        for (int i = 0; i < 5; i++) {
            about.findViewById(R.id.settings_about_icon).performClick();
        }
        assertEquals("Log closed", ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPreferAppUtility.getLogEnable());
    }

    /**
     * Each call goes through about again and builds a new FeedbackActivity, so a second call in
     * one test starts from empty fields and a disabled send button.
     */
    private Activity feedbackScreen(String content, String email) {
        Activity about = open(R.id.about, SettingsAboutActivity.class, settings);
        Activity feedback = open(R.id.settings_about_feedback, FeedbackActivity.class, about);
        // Send starts disabled while nothing has been typed.
        assertFalse(feedback.findViewById(R.id.title_right).isEnabled());
        type(feedback, R.id.feedback_content, content);
        type(feedback, R.id.settings_about_email, email);
        // the user typed into the text box, which keeps the focus
        shadowOf(feedback).setCurrentFocus(feedback.findViewById(R.id.feedback_content));
        ShadowToast.reset();
        feedback.findViewById(R.id.title_right).performClick();
        return feedback;
    }

    @Test
    public void feedbackWithAGoodEmailIsSentToTheCloud() throws Exception {
        Activity feedback = feedbackScreen("The app works", "me@example.com");
        assertEquals(feedback.getString(R.string.settings_feekback_success), toast());
        assertTrue(feedback.isFinishing());
        // feedbackForTest lists what reached the cloud for the account; the first entry must carry
        // the typed text as the JSON Content field, and the email.
        String sent = Easy4IpComponentApi.feedbackForTest(standIn.getProperty("cloud.account")).get(0);
        assertTrue(sent, sent.contains("\"Content\":\"The app works\"") && sent.contains("me@example.com"));
    }

    @Test
    public void feedbackWithABadEmailOrTooLongIsRefused() throws Exception {
        Activity feedback = feedbackScreen("The app works", "not-an-email");
        assertEquals(feedback.getString(R.string.settings_feekback_error_email), toast());
        // 241 x characters with an empty email: the toast names the length limit, so 241
        // characters are over it.
        feedback = feedbackScreen(new String(new char[241]).replace('\0', 'x'), "");
        assertEquals(feedback.getString(R.string.feedback_over_limit), toast());
        assertFalse(feedback.isFinishing());
        // Neither refused attempt reached the cloud, so nothing was recorded for the account.
        assertTrue(Easy4IpComponentApi.feedbackForTest(standIn.getProperty("cloud.account")).isEmpty());
    }

    @Test
    public void theUsageOptInRowTogglesTheAccountSetting() {
        Activity about = open(R.id.about, SettingsAboutActivity.class, settings);
        Activity experience = open(R.id.settings_about_experience, UserExperienceActivity.class, about);
        // The opt-in starts selected; one tap on its row clears both the checkbox and the
        // account's enableFlurry setting.
        assertTrue(experience.findViewById(R.id.user_experience_checkbox).isSelected());
        tap(experience.findViewById(R.id.user_experience_open));
        assertFalse(experience.findViewById(R.id.user_experience_checkbox).isSelected());
        assertFalse(SharedPreferAccountUtility.enableFlurry());
    }
}
