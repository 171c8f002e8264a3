/*
 * Exercises the LAN device screens end to end with Robolectric: searching the local network,
 * logging in to a found device, and the password reset tip. setUp resets the app and the SDK login
 * state, loads the device properties from AppTestSupport and makes the connectivity service report
 * a connected Wi-Fi network. Every test starts with search, which opens the search screen in
 * normal or reset mode and waits for exactly one row. open then taps that row and waits for the
 * next fragment, and login fills in and confirms the password form. Taps between steps go through
 * clearClickGuard, because the screens drop taps that come too close together.
 */
package com.mm.android.lc.ipDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorreno.lcsdk.LCSDK_Login;
import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.lc.ipDevice.play.IPDevicePlayActivity;
import com.mm.android.lc.ipDevice.play.IPPlayParams;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.utils.ClickUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.Properties;

/** The LAN device screens: search, login and password reset against the stand-in device. */
@RunWith(RobolectricTestRunner.class)
public class LanDeviceToolsTest {
    Properties device;
    IPDeviceSearchActivity activity;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
        // The SDK's login state is reset as well, so a login from an earlier test does not carry
        // over.
        LCSDK_Login.reset();
        device = AppTestSupport.standIn();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected Wi-Fi is set as the active network, so a check of the active network finds a
        // LAN connection.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Opens the search screen in the given mode, starts the search and waits for the device. */
    ListView search(boolean resetMode) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IPDeviceSearchActivity.class)
                .putExtra(LCConfiguration.IS_RESET_DEVICE_PWD, resetMode);
        activity = Robolectric.buildActivity(IPDeviceSearchActivity.class, intent).setup().get();
        activity.findViewById(R.id.btn).performClick();
        // The result list exists only after the search has started, so the test first waits for
        // the view and then for exactly one device.
        AppTestSupport.idleUntil(() -> activity.findViewById(R.id.list_view) != null);
        ListView list = activity.findViewById(R.id.list_view);
        assertTrue(AppTestSupport.idleUntil(() -> list.getAdapter().getCount() == 1));
        return list;
    }

    /** The screens drop a tap within half a second of the last one; the user waits longer. */
    void clearClickGuard() throws Exception {
        Field last = ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // lastClickTime is static, so it is set with a null receiver; zero makes the next tap look
        // long after the last one.
        last.setLong(null, 0);
    }

    Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    View open(ListView list) throws Exception {
        clearClickGuard();
        View row = list.getAdapter().getView(0, null, list);
        list.performItemClick(row, 0, 0);
        // The search fragment stays on top until the tapped row's page replaces it in
        // R.id.content, and that page's view is created later still.
        AppTestSupport.idleUntil(() -> top() != null && !(top() instanceof IpDeviceSearchFragment) && top().getView() != null);
        return top().getView();
    }

    View login(String password) throws Exception {
        View form = open(search(false));
        ((EditText) form.findViewById(R.id.et_password)).setText(password);
        clearClickGuard();
        form.findViewById(R.id.btn_confirm).performClick();
        return form;
    }

    @Test
    public void theSearchListsTheStandInDevice() throws Exception {
        ListView list = search(false);

        View row = list.getAdapter().getView(0, null, list);
        assertEquals(device.getProperty("device.address"), ((TextView) row.findViewById(R.id.tv_device_ip)).getText().toString());
        assertEquals("4A0C 1B2P AZ00 001", ((TextView) row.findViewById(R.id.tv_sn_code)).getText().toString());
        assertEquals(device.getProperty("device.name"), ((TextView) row.findViewById(R.id.tv_device_type)).getText().toString());
    }

    @Test
    public void aWrongPasswordShowsTheAccountError() throws Exception {
        View form = login("wrong");
        assertEquals(device.getProperty("device.address"), ((TextView) form.findViewById(R.id.tv_ip)).getText().toString());

        // The account error string is resolved from the app's resources, so the comparison follows
        // whatever text the app ships.
        String error = activity.getString(R.string.mobile_common_bec_common_account_error);
        // the login's "Loading…" dialog comes first; the error dialog follows it
        assertTrue(AppTestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && error.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
    }

    @Test
    public void aGoodLoginOpensThePlayScreenWithItsChannels() throws Exception {
        login(device.getProperty("device.password"));

        Intent[] play = new Intent[1];
        // A one-element array lets the lambda keep the intent it found, because
        // getNextStartedActivity hands out each recorded intent only once.
        assertTrue(AppTestSupport.idleUntil(() -> (play[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        assertEquals(IPDevicePlayActivity.class.getName(), play[0].getComponent().getClassName());
        IPPlayParams params = (IPPlayParams) play[0].getSerializableExtra("IPPlayActivityParams");
        // The play screen receives the device's channel count inside the serialized IPPlayParams.
        assertEquals(Integer.parseInt(device.getProperty("device.channels")), params.channelNum);
        IPDevicePlayActivity screen = Robolectric.buildActivity(IPDevicePlayActivity.class, play[0]).setup().get();
        // The page indicator starts at the first page out of the channel count, so it reads 1/N
        // for N channels.
        assertEquals("1/" + device.getProperty("device.channels"), ((TextView) screen.findViewById(R.id.tv_page)).getText().toString());
    }

    @Test
    public void inResetModeTheDeviceOffersToSendAResetCode() throws Exception {
        View page = open(search(true));

        assertEquals(activity.getString(R.string.device_pwd_reset_tip_whether_send_reset),
                ((TextView) page.findViewById(R.id.tv_tip_title)).getText().toString());
        String body = ((TextView) page.findViewById(R.id.tv_tip_content)).getText().toString();
        // The body is passed as the assertion message, so a failure shows the actual text if the
        // masked number is missing.
        assertTrue(body, body.contains("012****6789"));
        clearClickGuard();
        page.findViewById(R.id.btn_next).performClick();
        // After the reset code is requested, the next button is hidden and the title switches to
        // the QR-code scan tip.
        assertTrue(AppTestSupport.idleUntil(() -> page.findViewById(R.id.btn_next).getVisibility() == View.GONE));
        assertEquals(activity.getString(R.string.device_pwd_reset_scan_qr_code),
                ((TextView) page.findViewById(R.id.tv_tip_title)).getText().toString());
    }
}
