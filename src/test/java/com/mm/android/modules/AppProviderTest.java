/*
 * Exercises the AppProvider returned by ProviderRouter: navigation to the main and login screens,
 * cloud calls that answer through a Handler, mapping error codes to text, the terminal id and the
 * locale tag. Each reply that reaches handler is copied into replies. The cloud tests wait for the
 * list to reach a count before reading it, and that count shows how many calls have answered.
 * setUp resets module state and fetches the provider again.
 */
package com.mm.android.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.mm.android.easy4ip.MainActivity;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.userlogin.LoginActivity;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.router.ProviderRouter;
import com.mm.android.router.common.AppProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The app provider (AppNavigator) that the device modules reach through ProviderRouter. */
@RunWith(RobolectricTestRunner.class)
public class AppProviderTest {
    /**
     * Copies of every message the handler receives, in arrival order.
     */
    private final List<Message> replies = new ArrayList<>();
    /**
     * Bound to the main looper, so replies arrive only as that looper runs;
     * ModulesTestSupport.waitFor polls until the expected count is reached.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message.obtain(msg) makes a copy, because the framework recycles the original after
            // handleMessage returns.
            replies.add(Message.obtain(msg));
        }
    };
    private AppProvider app;

    @Before
    public void setUp() throws Exception {
        ModulesTestSupport.resetAll();
        app = ProviderRouter.getAppProvider();
    }

    @Test
    public void navigatesToTheMainScreenAndToTheLogin() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putString("serviceAddressInfo", "127.0.0.1:443");
        // goToMain must start MainActivity from the given activity and pass the extras on
        // unchanged.
        app.goToMain(from, extras);
        Intent main = shadowOf(from).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("127.0.0.1:443", main.getStringExtra("serviceAddressInfo"));

        // With null extras, the login intent is read from the application's shadow rather than
        // from the calling activity, and it must carry FLAG_ACTIVITY_CLEAR_TOP.
        app.goToLogin(from, null);
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void cloudAnswersComeBackToTheHandler() throws Exception {
        // A successful version check answers with what = 1 and an AppVersionInfo in obj.
        app.checkAppVersion(handler);
        assertTrue(ModulesTestSupport.waitFor(() -> replies.size() == 1));
        assertEquals(1, replies.get(0).what);
        assertTrue(replies.get(0).obj instanceof AppVersionInfo);

        // The status written as false must be read back as Boolean.FALSE in the third reply, after
        // the version reply and the update reply.
        app.updateNotifyStatus(false, handler);
        assertTrue(ModulesTestSupport.waitFor(() -> replies.size() == 2));
        app.queryNotifyStatus(handler);
        assertTrue(ModulesTestSupport.waitFor(() -> replies.size() == 3));
        assertEquals(Boolean.FALSE, replies.get(2).obj);
    }

    @Test
    public void aCloudFailureComesBackAsMessageTwo() throws Exception {
        // An empty server address with port 0 makes the call fail; the failure is expected as what
        // = 2 with arg1 = 1.
        ProviderRouter.getSaasProvider().setServerAddress("", 0);
        app.checkAppVersion(handler);
        assertTrue(ModulesTestSupport.waitFor(() -> replies.size() == 1));
        assertEquals(2, replies.get(0).what);
        assertEquals(1, replies.get(0).arg1);
    }

    @Test
    public void errorCodesMapToTheirTexts() {
        // 205 and -2147483544 both map to the lock text.
        assertEquals(R.string.device_add_lock_tag, app.getErrorTextRes(205));
        assertEquals(R.string.device_add_lock_tag, app.getErrorTextRes(-2147483544));
        assertEquals(R.string.mobile_common_bec_common_account_error, app.getErrorTextRes(40001));
        // 13009 and the unlisted 12345 both give the connect-failed text, so codes without their
        // own entry fall back to it.
        assertEquals(R.string.common_connect_failed, app.getErrorTextRes(13009));
        assertEquals(R.string.common_connect_failed, app.getErrorTextRes(12345));
        assertEquals("The device is locked; try again later.", RuntimeEnvironment.getApplication().getString(app.getErrorTextRes(205)));
    }

    @Test
    public void theBrandNameJoinsThePhoneIdsThatCanBeRead() {
        // This Android version hides the Wi-Fi MAC address and the phone's IMEI from apps, so only
        // the Android id is left to join.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "A1B2");
        // An IMEI is set but must not appear in the terminal id.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("C3D4");
        assertEquals("A1B2", app.getTerminalId());

        // With no Android id, the result is an empty string rather than null.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, null);
        assertEquals("", app.getTerminalId());
    }

    @Test
    public void thePushTokenNamesTheLanguageAndCountry() {
        // The previous default is restored in finally, so later tests in the same JVM keep their
        // locale. Locale and LocaleList are both set, and both restored.
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.FRANCE);
            LocaleList.setDefault(new LocaleList(Locale.FRANCE));
            assertEquals("fr_FR", app.getLocaleTag());
        } finally {
            Locale.setDefault(before);
            LocaleList.setDefault(new LocaleList(before));
        }
    }
}
