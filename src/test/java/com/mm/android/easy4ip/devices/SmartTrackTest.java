/*
 * Checks, through Robolectric, the per-channel smart-tracking list reached from the settings hub.
 * setUp signs in with "CloudUpgrade,smartTrack", sets the device to three channels and adds
 * channels named Gate, Yard and Garage, so the list should show at least three rows. openFromHub
 * clicks the hub's intelligent-tracking row and builds SmartTrackActivity from the intent the hub
 * started. Reading a row through a freshly built adapter view shows the adapter's data, not a
 * stale child.
 */
package com.mm.android.easy4ip.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.SettingActivity;
import com.mm.android.easy4ip.devices.setting.view.SmartTrackActivity;
import com.mm.android.logic.utility.AlarmSettingsUtil;
import com.mm.db.ChannelManager;
import com.mm.db.DeviceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Smart tracking per channel of a multi-channel device, kept on the device. */
@RunWith(RobolectricTestRunner.class)
public class SmartTrackTest {
    private String sn;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
        sn = DeviceSettingsTestSupport.signInWithDevice("CloudUpgrade,smartTrack");
        DeviceManager.instance().updateChnCountBySN(sn, 3);
        ChannelManager.instance().addChannelsByDeviceSN(sn, new String[]{"Gate", "Yard", "Garage"});
    }

    private Activity openFromHub() {
        Intent hubIntent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("devSN", sn);
        Activity hub = Robolectric.buildActivity(SettingActivity.class, hubIntent).setup().get();
        hub.findViewById(R.id.device_settings_intelligent_tracking_layout).performClick();
        Intent intent = shadowOf(hub).getNextStartedActivity();
        assertEquals(SmartTrackActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SmartTrackActivity.class, intent).setup().get();
    }

    /** The row as the list would draw it now. */
    private static boolean switchOn(ListView list, int row) {
        return list.getAdapter().getView(row, null, list).findViewById(R.id.video_flip_item_switch).isSelected();
    }

    @Test
    public void trackingTurnedOnForTheYard() throws Exception {
        Activity track = openFromHub();
        ListView list = track.findViewById(R.id.device_settings_video_flip_list);
        // The adapter can still be null until loading finishes, so it is checked before its count.
        assertTrue(AppTestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3));
        // Without layout the list has no children; populateItems creates them so that child 1, the
        // Yard row, can be clicked as a user would.
        shadowOf(list).populateItems();
        list.getChildAt(1).findViewById(R.id.video_flip_item_switch).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> switchOn(list, 1)));

        Activity again = openFromHub();
        ListView listAgain = again.findViewById(R.id.device_settings_video_flip_list);
        // Reopening rereads the device: Yard must be on, while Gate, left untouched, must still be
        // off.
        assertTrue(AppTestSupport.idleUntil(() -> listAgain.getAdapter().getCount() >= 3 && switchOn(listAgain, 1)
                && !switchOn(listAgain, 0)));
    }

    @Test
    public void theScreenOpensWhenOnlyLaterChannelsAreKnownToTrack() throws Exception {
        // Channel 0 is marked unsupported, channels 1 and 2 supported, and only channel 2 already
        // tracking; the screen must still open and list all three rows.
        AlarmSettingsUtil.setSupported(sn, 0, false);
        AlarmSettingsUtil.setSupported(sn, 1, true);
        AlarmSettingsUtil.setSupported(sn, 2, true);
        AlarmSettingsUtil.setSmartTrackOn(sn, 2, true);
        Activity track = openFromHub();
        ListView list = track.findViewById(R.id.device_settings_video_flip_list);
        assertTrue(AppTestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3));
    }
}
