/*
 * Tests PushHelper's alarm subscriptions against a logged-in device. setUp logs in through
 * LoginModule with the device credentials from AppTestSupport.standIn and keeps the login handle
 * for every call. Each test starts a subscription, reads it back from the device, and stops it,
 * using either the register-id calls or the protocol-two calls keyed by register and app id.
 * motionOn builds the event-to-channels map that is both sent and expected back.
 */
package com.mm.buss.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.mm.Component.Login.LoginHandle;
import com.mm.android.easy4ip.AppTestSupport;
import com.mm.buss.login.LoginModule;
import com.mm.db.Device;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.Logic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;

/** Subscribing the phone to a device's alarms: what the device keeps and what it reads back. */
@RunWith(RobolectricTestRunner.class)
public class PushHelperTest {

    private long handle;
    private String sn;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
        AppTestSupport.signIn();
        Properties p = AppTestSupport.standIn();
        sn = p.getProperty("device.serial");
        Device device = new Device();
        device.setSN(sn);
        device.setUserName(p.getProperty("device.user"));
        // The device password is stored AES-encrypted with the signed-in user's password, as the
        // Device record expects.
        device.setPassWord(Easy4IpComponentApi.instance().AesEncrypt(Logic.instance().getUserPwd(),
                p.getProperty("device.password")));
        device.setPort(p.getProperty("device.port"));
        LoginHandle login = LoginModule.instance().getLoginHandle(device);
        // A handle of 0 means the login failed, and every test here needs a live handle.
        assertNotEquals(0, login.handle);
        handle = login.handle;
    }

    /**
     * Maps the VideoMotion event to the given channels; HashMap equality compares contents, so a
     * map read back from the device can equal a freshly built one.
     */
    private static HashMap<String, ArrayList<Integer>> motionOn(Integer... channels) {
        HashMap<String, ArrayList<Integer>> map = new HashMap<String, ArrayList<Integer>>();
        map.put("VideoMotion", new ArrayList<Integer>(Arrays.asList(channels)));
        return map;
    }

    @Test
    public void aSubscriptionIsReadBackFromTheDeviceUntilItIsStopped() {
        PushHelper push = PushHelper.instance();
        // Subscribes register id reg-1 for 3600 with motion on channels 0 and 2.
        assertTrue(push.startPushAlarm(handle, "reg-1", 3600, motionOn(0, 2), sn, "Door"));

        assertEquals(motionOn(0, 2), push.getPushInfo(handle, "reg-1"));
        // An unknown register id reads back as an empty map, not null.
        assertTrue(push.getPushInfo(handle, "reg-2").isEmpty());

        assertTrue(push.stopPushAlarm(handle, "reg-1"));
        assertTrue(push.getPushInfo(handle, "reg-1").isEmpty());
    }

    @Test
    public void protocolTwoKeysTheSubscriptionByRegisterAndAppId() {
        PushHelper push = PushHelper.instance();
        // Protocol two keys the subscription by both register id and app id.
        assertTrue(push.startPushAlarmCfg(handle, "reg-1", "app-1", 3600, motionOn(1), sn, "Door"));

        assertEquals(motionOn(1), push.getPushInfoCfg(handle, "reg-1", "app-1"));
        assertTrue(push.getPushInfoCfg(handle, "reg-1", "app-2").isEmpty());
        // A protocol-two subscription is not visible through the plain getPushInfo lookup.
        assertTrue(push.getPushInfo(handle, "reg-1").isEmpty());

        // stopPushAlarmCfg takes the app id before the register id, the reverse of getPushInfoCfg.
        assertTrue(push.stopPushAlarmCfg(handle, "app-1", "reg-1"));
        assertTrue(push.getPushInfoCfg(handle, "reg-1", "app-1").isEmpty());
    }

    @Test
    public void aDeviceThatIsNotLoggedInRefusesTheSubscription() {
        // handle + 1000 is not a handle returned by the login, so the start must fail.
        assertFalse(PushHelper.instance().startPushAlarm(handle + 1000, "reg-1", 3600, motionOn(0), sn, "Door"));
    }
}
