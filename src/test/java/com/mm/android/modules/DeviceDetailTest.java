/*
 * Opens DeviceDetailActivity the way the device list does and checks the rows it shows for a
 * device, for one recorder channel and for a serial not in the cache. It also opens the label
 * screen reached from the detail screen. setUp signs in and builds a Device from the standIn
 * properties with two channels named Door and Garden. It binds that device through
 * Easy4IpComponentApi and stores it in DeviceManager and ChannelManager; the first test then reads
 * it back from ProviderRouter's device cache. The text helper reads a TextView's content by id.
 */
package com.mm.android.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.view.DeviceDetailActivity;
import com.mm.android.devicemodule.devicemanager.view.DeviceLabelActivity;
import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.router.ProviderRouter;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.Logic;
import com.mm.logic.utility.ParseUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Properties;

/** The detail screen of a device, opened as the device list opens it (its route with DEVICE_INFO), and its label. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetailTest {
    /**
     * Serial from the properties, set in setUp and used by every test.
     */
    private String sn;

    @Before
    public void setUp() throws Exception {
        ModulesTestSupport.resetAll();
        // Sign-in comes first, because the device password below is encrypted with the account
        // password from Logic.
        AppTestSupport.signIn();
        Properties p = AppTestSupport.standIn();
        sn = p.getProperty("device.serial");
        Device device = new Device();
        device.setSN(sn);
        device.setDeviceName(p.getProperty("device.name"));
        device.setUserName(p.getProperty("device.user"));
        // The stored password is the AES encryption of the device password, keyed by the account
        // password.
        device.setPassWord(Easy4IpComponentApi.instance().AesEncrypt(Logic.instance().getUserPwd(), p.getProperty("device.password")));
        device.setPort(p.getProperty("device.port"));
        device.setChannelCount(2);
        device.setAlarmSunscription("true");
        device.setCapacity("");
        // The device is bound from its JSON form before it is added to the local managers.
        Easy4IpComponentApi.instance().BindDevice(ParseUtil.parseDeviceToJSON(device).toString());
        DeviceManager.instance().addDevice(device);
        // Door becomes channel 0 and Garden channel 1, the order the detail screen lists them in.
        ChannelManager.instance().addChannelsByDeviceSN(sn, new String[]{"Door", "Garden"});
    }

    @Test
    public void theDetailShowsTheDeviceAndItsLabelCarriesTheSerial() throws Exception {
        DHDevice device = ProviderRouter.getDeviceCacheManager().getDevice(sn);
        // ARouter only starts the activity; the recorded intent is then built into a live activity
        // with Robolectric.
        ARouter.getInstance().build("/DHDeviceModule/activity/DeviceDetailActivity").withSerializable("DEVICE_INFO", device).navigation();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DeviceDetailActivity.class.getName(), opened.getComponent().getClassName());

        Activity detail = Robolectric.buildActivity(DeviceDetailActivity.class, opened).setup().get();
        // Each row carries its label; channel names are joined with ", " in channel order.
        assertEquals("Name: Stand-in camera", text(detail, R.id.device_detail_name));
        assertEquals("Serial number: " + sn, text(detail, R.id.device_detail_id));
        assertEquals("Channels: Door, Garden", text(detail, R.id.device_detail_channels));
        assertEquals("Online", text(detail, R.id.device_detail_online));
        // The single-channel row stays hidden when a whole device is shown.
        assertEquals(View.GONE, detail.findViewById(R.id.device_detail_channel_item).getVisibility());

        View label = detail.findViewById(R.id.device_detail_label);
        // The label entry is enabled for a device and opens DeviceLabelActivity.
        assertTrue(label.isEnabled());
        label.performClick();
        Intent labelIntent = AppTestSupport.waitForStartedActivity(detail);
        Activity labelScreen = Robolectric.buildActivity(DeviceLabelActivity.class, labelIntent).setup().get();
        // The label text is "Im--" followed by the last four characters of the serial, so the
        // serial must have at least four characters.
        assertEquals("Im--" + sn.substring(sn.length() - 4), text(labelScreen, R.id.device_label_text));
        assertEquals("S/N: " + sn, text(labelScreen, R.id.device_label_serial));
    }

    @Test
    public void aChannelOfARecorderShowsWithoutTheDeviceRows() {
        // DATA_CHANNEL with channel_id "1" selects Garden.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceDetailActivity.class)
                .putExtra("device_id", sn).putExtra("channel_id", "1").putExtra("DATA_TYPE", "DATA_CHANNEL");
        Activity detail = Robolectric.buildActivity(DeviceDetailActivity.class, intent).setup().get();
        assertEquals("Garden", text(detail, R.id.device_detail_channel_name));
        // For a channel, the device info, settings and info entry rows are hidden, and the label
        // is disabled.
        assertEquals(View.GONE, detail.findViewById(R.id.device_detail_info).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.device_detail_setting).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.device_detail_info_entry).getVisibility());
        assertFalse(detail.findViewById(R.id.device_detail_label).isEnabled());
    }

    @Test
    public void theIdOfADeviceNotInTheCacheIsCopied() {
        // The id is absent from every cache, yet the serial row still shows it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceDetailActivity.class)
                .putExtra("device_id", "NOSUCHDEVICE").putExtra("DATA_TYPE", "DATA_DEVICE");
        Activity detail = Robolectric.buildActivity(DeviceDetailActivity.class, intent).setup().get();
        assertEquals("Serial number: NOSUCHDEVICE", text(detail, R.id.device_detail_id));
        // The copy button must put the raw id, without the row's label, on the clipboard.
        detail.findViewById(R.id.device_detail_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("NOSUCHDEVICE", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * The cast throws ClassCastException if the view is not a TextView, and a missing id throws
     * NullPointerException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
