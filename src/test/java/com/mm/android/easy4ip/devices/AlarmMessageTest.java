/*
 * Opens AlarmMessageDetailActivity at channel 0 of a device signed in with the given abilities and
 * a channel named Gate. Each test clicks switches and rows, then checks both the page's selected
 * states and the device's own config. onDevice reads one config item back through
 * DeviceConfigRequest, blocking for the first answer, so those checks go to the device and not to
 * the page. Page updates arrive asynchronously, so each page check waits through
 * AppTestSupport.idleUntil.
 */
package com.mm.android.easy4ip.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devicemanager.model.DeviceConfigRequest;
import com.mm.android.easy4ip.devices.setting.view.AlarmMessageDetailActivity;
import com.mm.android.easy4ip.devices.setting.view.DetectionStallActivity;
import com.mm.android.logic.utility.AlarmSettingsUtil;
import com.mm.db.ChannelManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/** The alarm settings of a channel: its switches and local alarm inputs, kept on the device. */
@RunWith(RobolectricTestRunner.class)
public class AlarmMessageTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
    }

    private static String signInWithDevice(String abilities) throws Exception {
        String sn = DeviceSettingsTestSupport.signInWithDevice(abilities);
        // Adds one channel named Gate, which is channel 0, the number the page is opened with.
        ChannelManager.instance().addChannelsByDeviceSN(sn, new String[]{"Gate"});
        return sn;
    }

    private static Activity open(String sn) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmMessageDetailActivity.class)
                .putExtra("devSN", sn).putExtra("channelNum", 0);
        return Robolectric.buildActivity(AlarmMessageDetailActivity.class, intent).setup().get();
    }

    private static boolean onDevice(String sn, int channel, String item) {
        // Maps the channel to a one-item list, so the request asks for that single item only.
        SparseArray<List<String>> items = new SparseArray<>();
        items.put(channel, Collections.singletonList(item));
        return new DeviceConfigRequest().queryConfig(sn, items).toBlocking().first()
                .getChannelConfigs().get(channel).get(item);
    }

    /** The row of the local alarm list as the list would draw it now. */
    private static View inputSwitch(ListView list, int row) {
        // Asks the adapter for a new row with no recycled view, so the switch reflects the data
        // now and not a view drawn earlier.
        return list.getAdapter().getView(row, null, list).findViewById(R.id.alarm_local_item_switch);
    }

    @Test
    public void motionDetectionAndWhiteLightTurnedOnOnTheDevice() throws Exception {
        String sn = signInWithDevice("mobileDetect,WhiteLight");
        Activity alarms = open(sn);
        TextView sensitivity = alarms.findViewById(R.id.device_settings_sensitivity_tv);
        // The page shows sensitivity 3 once the device's answer has arrived.
        assertTrue(AppTestSupport.idleUntil(() -> "3".contentEquals(sensitivity.getText())));

        View motion = alarms.findViewById(R.id.device_settings_alarm_message_motion_detecion);
        View whiteLight = alarms.findViewById(R.id.device_settings_alarm_message_linkage_white_light);
        assertFalse(motion.isSelected());
        motion.performClick();
        assertTrue(AppTestSupport.idleUntil(motion::isSelected));
        whiteLight.performClick();
        assertTrue(AppTestSupport.idleUntil(whiteLight::isSelected));
        // On the device, motion detection and white light are now on, while siren, which was never
        // clicked, stays off.
        assertTrue(onDevice(sn, 0, "motionDetect"));
        assertTrue(onDevice(sn, 0, "whiteLight"));
        assertFalse(onDevice(sn, 0, "siren"));
    }

    @Test
    public void sensitivityOfTheDeviceReplacesTheCachedOneAndThePickedOneReturned() throws Exception {
        String sn = signInWithDevice("mobileDetect");
        // A cached stall of 4 is saved first; the device's value of 3 must replace it both on
        // screen and in AlarmSettingsUtil.
        AlarmSettingsUtil.saveStall(sn, 0, 4);
        Activity alarms = open(sn);
        TextView sensitivity = alarms.findViewById(R.id.device_settings_sensitivity_tv);
        assertTrue(AppTestSupport.idleUntil(() -> "3".contentEquals(sensitivity.getText())));
        assertEquals(3, AlarmSettingsUtil.getStall(sn, 0));
        // The progress bar is gone once the value is shown.
        assertEquals(View.GONE, alarms.findViewById(R.id.device_settings_sensitivity_pb).getVisibility());

        alarms.findViewById(R.id.device_settings_sensitivity_setting_ll).performClick();
        Intent started = shadowOf(alarms).getNextStartedActivityForResult().intent;
        assertEquals(DetectionStallActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(sn, started.getStringExtra("devSN"));
        // Returning 5 as the DetectionStall extra updates the shown sensitivity at once, with no
        // wait.
        shadowOf(alarms).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("DetectionStall", 5));
        assertEquals("5", sensitivity.getText().toString());
    }

    @Test
    public void localAlarmInputPushedAndStopped() throws Exception {
        String sn = signInWithDevice("mobileDetect");
        // The number of local alarm inputs comes from the device.alarmInChannels property, or 2
        // when it is absent; trim allows spaces around the value.
        int inputs = Integer.parseInt(AppTestSupport.standIn().getProperty("device.alarmInChannels", "2").trim());
        Activity alarms = open(sn);
        ListView list = alarms.findViewById(R.id.device_settings_alarm_messgae_alarmlocal_list);
        assertTrue(AppTestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == inputs));

        inputSwitch(list, 1).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> inputSwitch(list, 1).isSelected()));
        // Turning input 1 on leaves input 0 off, so each row keeps its own state.
        assertFalse(inputSwitch(list, 0).isSelected());
        inputSwitch(list, 1).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> !inputSwitch(list, 1).isSelected()));
    }

    @Test
    public void pirInputSwitchedOnTheDevice() throws Exception {
        String sn = signInWithDevice("mobileDetect,PIR");
        Activity alarms = open(sn);
        ListView list = alarms.findViewById(R.id.device_settings_alarm_messgae_alarmlocal_list);
        assertTrue(AppTestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1));

        inputSwitch(list, 1).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> inputSwitch(list, 1).isSelected()));
        // Row 1's switch sets alarmPIR on channel 1 of the device config, and channel 0 stays off.
        assertTrue(onDevice(sn, 1, "alarmPIR"));
        assertFalse(onDevice(sn, 0, "alarmPIR"));
    }
}
