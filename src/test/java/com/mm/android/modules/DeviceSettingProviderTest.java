/*
 * Exercises the device-add custom provider against a signed-in account and one bound device. setUp
 * builds a Device from the properties returned by AppTestSupport.standIn, binds it through
 * Easy4IpComponentApi and adds it to DeviceManager, so every test works on the same serial.
 * Provider calls that answer asynchronously either post to the main-looper handler, which copies
 * each Message into replies, or change the cloud's state, which the tests poll with
 * ModulesTestSupport.waitFor. cloudDevice reads the bound device back from the component API's
 * device list.
 */
package com.mm.android.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorreno.lcsdk.LCSDK_Login;
import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.utils.CellPlayer;
import com.mm.android.router.ProviderRouter;
import com.mm.android.router.deviceadd.DeviceAddCustomProvider;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.Logic;
import com.mm.logic.utility.ParseUtil;
import com.telberen.client.SaasCloud;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/** The device settings provider: P2P login check, time zone, device password, adding a P2P device. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingProviderTest {
    /**
     * Each reply is copied with Message.obtain because the looper recycles a Message once
     * handleMessage returns.
     */
    private final List<Message> replies = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            replies.add(Message.obtain(msg));
        }
    };
    private DeviceAddCustomProvider settings;
    private Properties standIn;
    private String sn;

    @Before
    public void setUp() throws Exception {
        ModulesTestSupport.resetAll();
        AppTestSupport.signIn();
        standIn = AppTestSupport.standIn();
        // The serial that all tests and cloudDevice use to find this device.
        sn = standIn.getProperty("device.serial");
        Device device = new Device();
        device.setSN(sn);
        device.setDeviceName(standIn.getProperty("device.name"));
        device.setUserName(standIn.getProperty("device.user"));
        // The stored password is AES-encrypted with the signed-in user's password; the password
        // test decrypts the cloud Token the same way.
        device.setPassWord(Easy4IpComponentApi.instance().AesEncrypt(Logic.instance().getUserPwd(), standIn.getProperty("device.password")));
        device.setPort(standIn.getProperty("device.port"));
        device.setChannelCount(1);
        device.setAlarmSunscription("true");
        device.setCapacity("");
        // The device is bound in the component API from its JSON form, then registered in
        // DeviceManager, so both know the serial before any test runs.
        Easy4IpComponentApi.instance().BindDevice(ParseUtil.parseDeviceToJSON(device).toString());
        DeviceManager.instance().addDevice(device);
        settings = ProviderRouter.getDeviceAddCustomProvider();
    }

    @Test
    public void p2pLoginWithTheDevicePasswordSucceeds() throws Exception {
        // The app's P2P SDK is logged in to the P2P server, as at start.
        LCSDK_Login.getInstance().initSDK();
        // Both P2P server endpoints point at the local host on ports 8800 and 8801, after initSDK
        // has run.
        LCSDK_Login.getInstance().initP2PSeverAfterSDK("127.0.0.1", 8800, "127.0.0.1", 8801, "default", "admin", false);
        // Success is expected as a reply with what 1 and obj 0.
        settings.loginP2PDevice(sn, standIn.getProperty("device.password"), handler);
        assertTrue(ModulesTestSupport.waitFor(() -> replies.size() == 1));
        assertEquals(1, replies.get(0).what);
        assertEquals(0, replies.get(0).obj);

        // A wrong password must also answer with what 1, but with a non-zero error code in obj.
        settings.loginP2PDevice(sn, "wrong", handler);
        assertTrue(ModulesTestSupport.waitFor(() -> replies.size() == 2));
        int error = (Integer) replies.get(1).obj;
        assertNotEquals(0, error);
        // getErrorMessage must give the same text as the app provider's string resource for that
        // error code.
        assertEquals(settings.getErrorMessage(error), ProviderRouter.getAppProvider().getContext().getString(ProviderRouter.getAppProvider().getErrorTextRes(error)));
    }

    @Test
    public void theTimeZoneIsNamedByItsCityAndSavedToTheCloud() throws Exception {
        // A known offset maps to "(GMT+08:00)Beijing"; GMT+14:00 has no city and yields an empty
        // string.
        assertEquals("(GMT+08:00)Beijing", settings.getCityNameByTimeZone("GMT+08:00"));
        assertEquals("", settings.getCityNameByTimeZone("GMT+14:00"));
        // The cloud config is expected to record areaIndex 24 and timeZone 23 for these arguments,
        // plus the begin time while the summer-time flag is true.
        settings.saveDeviceTimeSettings(sn, 1, true, "03-29 02:00:00", "10-25 03:00:00");
        assertTrue(ModulesTestSupport.waitFor(() -> SaasCloud.get().getDeviceConfig(sn) != null));
        JSONObject config = SaasCloud.get().getDeviceConfig(sn);
        assertEquals("24", config.getString("areaIndex"));
        assertEquals("23", config.getString("timeZone"));
        assertEquals("03-29 02:00:00", config.getString("beginSunTime"));

        // The result is discarded; the call is made for the state it leaves, which the next save
        // is expected to store as areaIndex 6.
        settings.getCityNameByTimeZone("GMT-05:00");
        // With the summer-time flag false, beginSunTime is expected to be stored as an empty
        // string.
        settings.saveDeviceTimeSettings(sn, 2, false, "03-29 02:00:00", "10-25 03:00:00");
        assertTrue(ModulesTestSupport.waitFor(() -> "6".equals(SaasCloud.get().getDeviceConfig(sn).optString("areaIndex"))));
        assertEquals("", SaasCloud.get().getDeviceConfig(sn).getString("beginSunTime"));
    }

    @Test
    public void aNewDevicePasswordGoesToTheCloudAndTheCache() throws Exception {
        // The new password must reach the cloud Token, encrypted with the user password, and the
        // device cache, encrypted with CellPlayer and keyed by the serial, leaving the cached
        // device online.
        settings.updateDevicePassword(sn, "n3wSecret");
        assertTrue(ModulesTestSupport.waitFor(() -> "n3wSecret".equals(Easy4IpComponentApi.instance()
                .AesDecrypt(Logic.instance().getUserPwd(), cloudDevice().optString("Token")))));
        String cached = ProviderRouter.getDeviceCacheManager().getDevice(sn).getDevicePassword();
        assertEquals("n3wSecret", CellPlayer.decrypt(cached, sn));
        assertEquals("online", ProviderRouter.getDeviceCacheManager().getDevice(sn).getStatus());
    }

    @Test
    public void addingAP2PDeviceSendsItsStreamsAndChannels() throws Exception {
        // The channel count is set on the provider before the add, and the cloud device is
        // expected to get four channels.
        settings.setChannelCount(4);
        DeviceAddInfo info = new DeviceAddInfo();
        info.setDeviceSn(sn);
        info.setDeviceDefaultName("Porch");
        info.setDevicePwd("admin123");
        info.setP2PDev(true);
        settings.addP2PDevice(info);
        // The wait ends once the cloud lists the device with main playback and sub real-time
        // streams.
        assertTrue(ModulesTestSupport.waitFor(() -> "main".equals(cloudDevice().optString("PreferStreamPlayback"))));
        JSONObject device = cloudDevice();
        assertEquals("sub", device.getString("PreferStreamReal"));
        assertEquals(4, device.getJSONArray("Channels").length());
    }

    /**
     * Scans the first 100 entries for the serial. It returns an empty JSONObject when the serial
     * is absent, so optString gives "" and the waits keep polling; a parse error becomes an
     * IllegalStateException.
     */
    private JSONObject cloudDevice() {
        try {
            JSONArray list = new JSONObject(Easy4IpComponentApi.instance().GetDeviceList(0, 100)).getJSONArray("Devices");
            for (int i = 0; i < list.length(); i++) {
                if (sn.equals(list.getJSONObject(i).getString("DevSN"))) {
                    return list.getJSONObject(i);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return new JSONObject();
    }
}
