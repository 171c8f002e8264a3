/*
 * Drives AddDevActivity through its steps and OfflineWifiConfigActivity through its start. next()
 * types a serial, presses the entry's next button and idles the main looper, so any fragment
 * change has landed before the test looks at the add_device_setup container. Tests cover a new
 * serial that reaches the time zone and is added, a device passed in the intent that goes first to
 * its Wi-Fi list, the entry's three refusals, and offline Wi-Fi setup. That setup asks the device
 * for its family, fills AddDeviceCache, then opens DevWifiListActivity for a result.
 */
package com.mm.android.easy4ip.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.adddevices.AddDevActivity;
import com.mm.android.easy4ip.devices.adddevices.TimeZoneSettingFragment;
import com.mm.android.easy4ip.devices.adddevices.cache.AddDeviceCache;
import com.mm.android.easy4ip.devices.setting.presenter.DeviceWebConfig;
import com.mm.android.easy4ip.devices.setting.view.DevWifiListActivity;
import com.mm.android.easy4ip.devices.setting.view.OfflineWifiConfigActivity;
import com.mm.db.DeviceManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The add-device wizard (serial, time zone, added) and the offline Wi-Fi setup of a device. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceWizardTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
    }

    /**
     * An explicit intent with no extras starts the wizard at the serial entry.
     */
    private static FragmentActivity openWizard() {
        return Robolectric.buildActivity(AddDevActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddDevActivity.class)).setup().get();
    }

    private static void next(FragmentActivity wizard, String serial) {
        ((EditText) wizard.findViewById(R.id.add_device_entry_sn)).setText(serial);
        wizard.findViewById(R.id.add_device_entry_next).performClick();
        // Fragment transactions and posted work run on the main looper; idling it applies them
        // before the assertions that follow.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void aSerialLeadsToTheTimeZoneAndTheDeviceIsAddedWithIt() throws Exception {
        AppTestSupport.signIn();
        FragmentActivity wizard = openWizard();
        assertEquals("Enter the serial number", ((TextView) wizard.findViewById(R.id.title_center)).getText().toString());
        // The surrounding spaces are dropped and the letters uppercased, since the added device is
        // later found as AB12CD34.
        next(wizard, " ab12cd34 ");
        assertTrue(wizard.getSupportFragmentManager().findFragmentById(R.id.add_device_setup) instanceof TimeZoneSettingFragment);
        assertEquals("Time zone of the device", ((TextView) wizard.findViewById(R.id.title_center)).getText().toString());

        ListView cities = wizard.findViewById(R.id.add_device_time_zone_list);
        // Checks the fourth city in the list, index 3; the same index must reach the device's
        // cloud record as AreaIndex.
        cities.setItemChecked(3, true);
        wizard.findViewById(R.id.add_device_time_zone_done).performClick();
        assertTrue(AppTestSupport.idleUntil(wizard::isFinishing));
        assertEquals("Device added", ShadowToast.getTextOfLatestToast());
        assertNotNull(DeviceManager.instance().getDeviceBySN("AB12CD34"));
        assertEquals(3, DeviceSettingsTestSupport.cloudDevice("AB12CD34").getInt("AreaIndex"));
    }

    @Test
    public void aKnownDeviceGoesThroughItsWifiToTheTimeZone() throws Exception {
        AppTestSupport.signIn();
        // A device record passed as the device extra makes the wizard skip the serial entry and
        // start its Wi-Fi list instead.
        com.mm.android.logic.db.Device device = new com.mm.android.logic.db.Device();
        device.setSN("CABLE0001");
        FragmentActivity wizard = Robolectric.buildActivity(AddDevActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AddDevActivity.class).putExtra("device", device)).setup().get();
        ShadowActivity.IntentForResult wifi = shadowOf(wizard).getNextStartedActivityForResult();
        assertEquals(DevWifiListActivity.class.getName(), wifi.intent.getComponent().getClassName());
        // The Wi-Fi list is started for a result with request code 149, and its isEthernet extra
        // must be true for this device.
        assertEquals(149, wifi.requestCode);
        assertTrue(wifi.intent.getBooleanExtra("isEthernet", false));

        // Returning RESULT_OK with the device moves the wizard on to the time zone fragment once
        // the looper is idled.
        shadowOf(wizard).receiveResult(wifi.intent, android.app.Activity.RESULT_OK, new Intent().putExtra("device", device));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(wizard.getSupportFragmentManager().findFragmentById(R.id.add_device_setup) instanceof TimeZoneSettingFragment);
    }

    @Test
    public void theEntryRefusesAnEmptyAMalformedAndAnAddedSerial() throws Exception {
        String sn = DeviceSettingsTestSupport.signInWithDevice();
        FragmentActivity wizard = openWizard();
        // Each refusal shows its own toast and keeps the wizard at the entry: an empty serial, one
        // containing '-' and '/', and the signed-in device's serial in lower case, which must
        // still be recognised as already added.
        next(wizard, "");
        assertEquals("Enter the device's serial number", ShadowToast.getTextOfLatestToast());
        next(wizard, "AB-12/34");
        assertEquals("A serial number has 6 to 32 letters and digits", ShadowToast.getTextOfLatestToast());
        next(wizard, sn.toLowerCase());
        assertEquals("This device is in your account already", ShadowToast.getTextOfLatestToast());
        assertFalse(wizard.getSupportFragmentManager().findFragmentById(R.id.add_device_setup) instanceof TimeZoneSettingFragment);
    }

    @Test
    public void offlineWifiSetupAsksTheDeviceItsFamilyThenOpensItsWifiList() throws Exception {
        String sn = DeviceSettingsTestSupport.signInWithDevice();
        // Sets the device's DeviceFamily config to family IPC and Wi-Fi band 1 before the page
        // opens; set must report success.
        assertTrue(DeviceWebConfig.set(DeviceManager.instance().getDeviceBySN(sn), "DeviceFamily",
                new JSONObject().put("Family", "IPC").put("WifiBand", 1)));
        FragmentActivity config = Robolectric.buildActivity(OfflineWifiConfigActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OfflineWifiConfigActivity.class).putExtra("devSN", sn)).setup().get();
        // The Wi-Fi list opens only after the family answer has been handled, so the test idles
        // until a started-for-result activity is recorded.
        assertTrue(AppTestSupport.idleUntil(() -> shadowOf(config).peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult wifi = shadowOf(config).getNextStartedActivityForResult();
        assertEquals(DevWifiListActivity.class.getName(), wifi.intent.getComponent().getClassName());
        assertEquals(sn, wifi.intent.getStringExtra("devSN"));
        // The family answer is copied into AddDeviceCache, the same cache the Wi-Fi list step
        // reads from.
        assertEquals("IPC", AddDeviceCache.instance().getDeviceInfo().getDeviceFamily());
        assertEquals(1, AddDeviceCache.instance().getDeviceInfo().getWifiBand());
        assertTrue(AddDeviceCache.instance().getIsWifiOfflineConfiguration());
    }

    @Test
    public void aFamilyQueryErrorStillStartsTheSetupAndADoorbellUsesItsHotspot() throws Exception {
        // The second part of the ability string, DB10, is what the cache then holds as the device
        // serial.
        String sn = DeviceSettingsTestSupport.signInWithDevice("Doorbell,DB10");
        FragmentActivity doorbell = Robolectric.buildActivity(OfflineWifiConfigActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OfflineWifiConfigActivity.class).putExtra("devSN", sn)).setup().get();
        assertTrue(AppTestSupport.idleUntil(() -> shadowOf(doorbell).peekNextStartedActivityForResult() != null));
        assertEquals("DB10", AddDeviceCache.instance().getDeviceInfo().getDeviceSerial());
        doorbell.finish();

        com.mm.db.Device device = DeviceManager.instance().getDeviceBySN(sn);
        // With the capacity emptied, the second page still opens the Wi-Fi list, but the cached
        // family is left empty.
        device.setCapacity("");
        DeviceManager.instance().updateDevice(device);
        FragmentActivity camera = Robolectric.buildActivity(OfflineWifiConfigActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OfflineWifiConfigActivity.class).putExtra("devSN", sn)).setup().get();
        assertTrue(AppTestSupport.idleUntil(() -> shadowOf(camera).peekNextStartedActivityForResult() != null));
        assertEquals("", AddDeviceCache.instance().getDeviceInfo().getDeviceFamily());
    }
}
