/*
 * Robolectric tests of adding a device. openAdd walks from SettingsMydeviceActivity through the
 * "+" button and SettingsAddDeviceSelectorActivity to SettingsAddDeviceActivity, checking each
 * started intent and request code on the way. The tests then fill the form and submit it, and
 * judge the result by the toast, the activity result, the local DeviceManager record and the
 * cloud's first device page from GetDeviceList(0, 50). The QR test encodes a label with ZXing,
 * paints it into a bitmap and hands it to the capture screen's ZxingView. The Wi-Fi tests drive
 * SmartConfigActivity on the main looper's clock.
 */
package com.mm.android.easy4ip.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.ZxingView;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.easy4ip.MainActivity;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.settings.mydevice.SettingsMydeviceActivity;
import com.mm.android.easy4ip.settings.mydevice.adddevice.SettingsAddDeviceActivity;
import com.mm.android.easy4ip.settings.mydevice.adddevice.SettingsAddDeviceSelectorActivity;
import com.mm.android.easy4ip.settings.mydevice.adddevice.SettingsCaptureActivity;
import com.mm.android.easy4ip.settings.mydevice.adddevice.SmartConfigActivity;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Properties;

/** Adding a device: the method chooser, adding by serial number, the QR scan and Wi-Fi smart config. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {

    /**
     * The signed-in main screen; openAdd uses it as the context for the my-devices intent.
     */
    private MainActivity mMain;
    /**
     * device.serial, device.user and device.password fill the form, and device.channels is the
     * channel count the bind is expected to store.
     */
    private Properties mStandIn;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
        mMain = AppTestSupport.signIn();
        mStandIn = AppTestSupport.standIn();
    }

    /** From my devices, "+" and then the given method of the chooser. */
    private SettingsAddDeviceActivity openAdd(int method, int requestCode) throws Exception {
        Intent intent = new Intent(mMain, SettingsMydeviceActivity.class);
        Activity devices = Robolectric.buildActivity(SettingsMydeviceActivity.class, intent).setup().get();
        // The "+" button must start the method chooser as the next activity.
        MyDeviceSupport.click(devices.findViewById(R.id.title_right));
        Intent chooser = shadowOf(devices).getNextStartedActivity();
        assertEquals(SettingsAddDeviceSelectorActivity.class.getName(), chooser.getComponent().getClassName());
        Activity selector = Robolectric.buildActivity(SettingsAddDeviceSelectorActivity.class, chooser).setup().get();
        // The chosen method must start the add screen for a result, with the request code the
        // caller expects: 127 for the serial method and 128 for Wi-Fi in these tests.
        MyDeviceSupport.click(selector.findViewById(method));
        org.robolectric.shadows.ShadowActivity.IntentForResult add = shadowOf(selector).getNextStartedActivityForResult();
        assertEquals(SettingsAddDeviceActivity.class.getName(), add.intent.getComponent().getClassName());
        assertEquals(requestCode, add.requestCode);
        // The add screen is built from that exact intent, so it sees the extras the chooser set.
        return Robolectric.buildActivity(SettingsAddDeviceActivity.class, add.intent).setup().get();
    }

    /**
     * The user name always comes from device.user; only the name, serial and password vary between
     * tests.
     */
    private void fill(Activity add, String name, String serial, String password) {
        ((EditText) add.findViewById(R.id.settings_adddevice_nameedit)).setText(name);
        ((EditText) add.findViewById(R.id.settings_adddevice_snedit)).setText(serial);
        ((EditText) add.findViewById(R.id.settings_adddevice_usernameedit)).setText(mStandIn.getProperty("device.user"));
        ((EditText) add.findViewById(R.id.settings_adddevice_passwordedit)).setText(password);
    }

    private static String toast() throws Exception {
        AppTestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void addingBySerialBindsTheDeviceWithTheDevicesChannels() throws Exception {
        String serial = mStandIn.getProperty("device.serial");
        SettingsAddDeviceActivity add = openAdd(R.id.settings_adddevice_selector_p2p, 127);
        // The serial is typed in lower case, yet the record is then looked up by device.serial as
        // given, so the bind must not depend on the case typed.
        fill(add, "Door", serial.toLowerCase(), mStandIn.getProperty("device.password"));
        MyDeviceSupport.click(add.findViewById(R.id.title_right));
        // The screen finishes after a successful bind, and the test waits for that before it reads
        // the toast and the result code.
        assertTrue(AppTestSupport.idleUntil(add::isFinishing));
        assertEquals(add.getString(R.string.settings_adddevice_bind_success), toast());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        Device device = DeviceManager.instance().getDeviceBySN(serial);
        assertEquals("Door", device.getDeviceName());
        // The channel count comes from the device itself, because the form has no channel field.
        assertEquals(Integer.parseInt(mStandIn.getProperty("device.channels")), device.getChannelCount());
        assertTrue(Easy4IpComponentApi.instance().GetDeviceList(0, 50).contains(serial));
    }

    @Test
    public void aSerialBoundAlreadyShowsTheRepeatMessage() throws Exception {
        // The serial is first bound in the cloud through MyDeviceSupport, not through this screen.
        MyDeviceSupport.bindInCloud("Door", null);
        SettingsAddDeviceActivity add = openAdd(R.id.settings_adddevice_selector_p2p, 127);
        fill(add, "Door 2", mStandIn.getProperty("device.serial"), mStandIn.getProperty("device.password"));
        MyDeviceSupport.click(add.findViewById(R.id.title_right));
        assertEquals(add.getString(R.string.settings_adddevice_bind_repeat), toast());
        // The refused repeat leaves no local record under the serial.
        assertNull(DeviceManager.instance().getDeviceBySN(mStandIn.getProperty("device.serial")));
    }

    @Test
    public void anEmptyNameIsAskedFor() throws Exception {
        SettingsAddDeviceActivity add = openAdd(R.id.settings_adddevice_selector_p2p, 127);
        fill(add, "", mStandIn.getProperty("device.serial"), mStandIn.getProperty("device.password"));
        MyDeviceSupport.click(add.findViewById(R.id.title_right));
        assertEquals(add.getString(R.string.settings_adddevice_msg_devicename_null), toast());
        // After the refusal, the serial is still missing from the cloud's first device page.
        assertTrue(!Easy4IpComponentApi.instance().GetDeviceList(0, 50).contains(mStandIn.getProperty("device.serial")));
    }

    @Test
    public void aScannedQrLabelFillsTheSerial() throws Exception {
        SettingsAddDeviceActivity add = openAdd(R.id.settings_adddevice_selector_p2p, 127);
        MyDeviceSupport.click(add.findViewById(R.id.settings_adddevice_getsn));
        org.robolectric.shadows.ShadowActivity.IntentForResult scan = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(SettingsCaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scanner must be started for a result with request code 101.
        assertEquals(101, scan.requestCode);

        Activity capture = Robolectric.buildActivity(SettingsCaptureActivity.class, scan.intent).setup().get();
        // Encodes the label "SN:AB12;" as a 200 by 200 QR matrix; each set module becomes a black
        // pixel and each clear one a white pixel, giving a frame the capture view can decode.
        BitMatrix matrix = new QRCodeWriter().encode("SN:AB12;", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap frame = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                frame.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // decodeFrame must report success, and the capture screen then holds the result code and
        // intent used on the next line.
        assertTrue(((ZxingView) capture.findViewById(R.id.zxing_view)).decodeFrame(frame));
        // The capture result is handed back to the add screen as an activity result, and the
        // serial field gets the text between "SN:" and ";", which here is AB12.
        shadowOf(add).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("AB12", ((EditText) add.findViewById(R.id.settings_adddevice_snedit)).getText().toString());
    }

    private SmartConfigActivity openSmartConfig(String serial) throws Exception {
        SettingsAddDeviceActivity add = openAdd(R.id.settings_adddevice_selector_wifi, 128);
        // The Wi-Fi method's form shows the next button, which leads on to smart config.
        assertEquals(View.VISIBLE, add.findViewById(R.id.settings_adddevice_next).getVisibility());
        fill(add, "Door", serial, mStandIn.getProperty("device.password"));
        MyDeviceSupport.click(add.findViewById(R.id.settings_adddevice_next));
        org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(SmartConfigActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(126, next.requestCode);
        // The Wi-Fi screen is started for a result with request code 126 and built from that
        // intent.
        SmartConfigActivity config = Robolectric.buildActivity(SmartConfigActivity.class, next.intent).setup().get();
        ((EditText) config.findViewById(R.id.wifi_pwd)).setText("wifi-secret");
        config.findViewById(R.id.next).performClick();
        // One idle runs the work the click posted, so the loading view exists before the test goes
        // on.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(config.findViewById(R.id.loading_image));
        return config;
    }

    @Test
    public void wifiSmartConfigFindsTheDeviceBySerialAndBindsIt() throws Exception {
        String serial = mStandIn.getProperty("device.serial");
        SmartConfigActivity config = openSmartConfig(serial);
        // Waits until the screen shows start_preview, then checks that the bind reached both the
        // local database and the cloud.
        assertTrue(AppTestSupport.idleUntil(() -> config.findViewById(R.id.start_preview) != null));
        assertEquals("Door", DeviceManager.instance().getDeviceBySN(serial).getDeviceName());
        assertTrue(Easy4IpComponentApi.instance().GetDeviceList(0, 50).contains(serial));
        config.finish();
        // After finish, the recorded result must be RESULT_OK, with the serial under the deviceSN
        // extra.
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        assertEquals(serial, shadowOf(config).getResultIntent().getStringExtra("deviceSN"));
    }

    @Test
    public void wifiSmartConfigGivesUpAfterAMinuteWithoutTheDevice() throws Exception {
        SmartConfigActivity config = openSmartConfig("NOTHERE0001");
        // 61 seconds, one past a minute, moves the looper's clock past the search's time limit in
        // a single step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, config.findViewById(R.id.error_layout).getVisibility());
        assertEquals(config.getString(R.string.settings_adddevice_smartconfig_msg_config_faild_detail),
                ((TextView) config.findViewById(R.id.wrong_info)).getText().toString());
        // The failed search stores nothing for the serial.
        assertNull(DeviceManager.instance().getDeviceBySN("NOTHERE0001"));
    }

    @Test
    public void startPreviewBindsTheDeviceAndOpensItsLiveView() throws Exception {
        String serial = mStandIn.getProperty("device.serial");
        SettingsAddDeviceActivity add = openAdd(R.id.settings_adddevice_selector_p2p, 127);
        fill(add, "Door", serial, mStandIn.getProperty("device.password"));
        MyDeviceSupport.click(add.findViewById(R.id.settings_adddevice_startpreview));
        // The live view opens 100 ms after the bind, on the app's clock.
        assertTrue(AppTestSupport.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return add.getSupportFragmentManager().findFragmentById(R.id.settings_adddevice_previewcontent) != null;
        }));
        // The live view is a PreviewFragment placed in the add screen's preview container.
        assertEquals(com.mm.android.easy4ip.preview.fragment.PreviewFragment.class,
                add.getSupportFragmentManager().findFragmentById(R.id.settings_adddevice_previewcontent).getClass());
        assertEquals("Door", DeviceManager.instance().getDeviceBySN(serial).getDeviceName());
        assertTrue(Easy4IpComponentApi.instance().GetDeviceList(0, 50).contains(serial));
    }
}
