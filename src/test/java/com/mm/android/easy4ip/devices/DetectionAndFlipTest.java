/*
 * Robolectric tests of two settings on a camera signed in with the "CloudUpgrade" ability. The
 * sensitivity test opens DetectionStallActivity for channel 0 and waits for level 3 to be
 * selected. It then picks 5, saves, and checks the result intent and AlarmSettingsUtil. After that
 * it clears the local copy and reopens the page to see 5 again. The flip test gives the device
 * four named channels and reaches VideoFlipActivity through the settings hub, where it switches
 * the second channel on. It then reopens through the hub to read the flip flags the hub passes in
 * the options extra.
 */
package com.mm.android.easy4ip.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.company.NetSDK.CFG_VIDEO_IN_OPTIONS;
import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.DetectionStallActivity;
import com.mm.android.easy4ip.devices.setting.view.SettingActivity;
import com.mm.android.easy4ip.devices.setting.view.VideoFlipActivity;
import com.mm.android.logic.utility.AlarmSettingsUtil;
import com.mm.db.ChannelManager;
import com.mm.db.DeviceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Motion detection sensitivity and the per-channel image flip, kept on the device. */
@RunWith(RobolectricTestRunner.class)
public class DetectionAndFlipTest {
    private String sn;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
        sn = DeviceSettingsTestSupport.signInWithDevice("CloudUpgrade");
    }

    /**
     * Channel index 0 is passed as channelNum; the stall helpers below use the same index.
     */
    private Activity openStall() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetectionStallActivity.class)
                .putExtra("devSN", sn).putExtra("channelNum", 0);
        return Robolectric.buildActivity(DetectionStallActivity.class, intent).setup().get();
    }

    @Test
    public void sensitivityFiveIsSavedOnTheDeviceAndReturned() throws Exception {
        Activity stall = openStall();
        View three = stall.findViewById(R.id.sensitivity_setting_3);
        assertTrue(AppTestSupport.idleUntil(three::isSelected));
        // Save stays disabled until the selection differs from the loaded level.
        assertFalse(stall.findViewById(R.id.title_right).isEnabled());

        stall.findViewById(R.id.sensitivity_setting_5).performClick();
        stall.findViewById(R.id.title_right).performClick();
        assertTrue(AppTestSupport.idleUntil(stall::isFinishing));
        // The level goes to the caller as the DetectionStall extra and to the local store. The
        // default of 0 makes a missing extra fail.
        assertEquals(5, shadowOf(stall).getResultIntent().getIntExtra("DetectionStall", 0));
        assertEquals(5, AlarmSettingsUtil.getStall(sn, 0));

        // Zeroing the local copy means the reopened page can select 5 only by reading the level
        // back from elsewhere.
        AlarmSettingsUtil.saveStall(sn, 0, 0);
        Activity again = openStall();
        View five = again.findViewById(R.id.sensitivity_setting_5);
        assertTrue(AppTestSupport.idleUntil(five::isSelected));
    }

    @Test
    public void flippingChannelTwoFromTheHubOfAFourChannelDevice() throws Exception {
        // Channel count and names are set before the hub is built, so the flip list gets four
        // rows.
        DeviceManager.instance().updateChnCountBySN(sn, 4);
        ChannelManager.instance().addChannelsByDeviceSN(sn, new String[]{"Gate", "Yard", "Garage", "Door"});
        Activity flip = openFlipFromHub();
        ListView list = flip.findViewById(R.id.device_settings_video_flip_list);
        // ListView children exist only after layout, and populateItems lays them out so getChildAt
        // works. It is repeated inside the poll because rows may be rebuilt after the change.
        shadowOf(list).populateItems();
        // Child 1 is the second channel, "Yard", the one the test name calls channel two.
        View yardSwitch = list.getChildAt(1).findViewById(R.id.video_flip_item_switch);
        yardSwitch.performClick();
        assertTrue(AppTestSupport.idleUntil(() -> {
            shadowOf(list).populateItems();
            return list.getChildAt(1).findViewById(R.id.video_flip_item_switch).isSelected();
        }));

        Activity again = openFlipFromHub();
        // The options extra comes back as a Serializable, hence the unchecked cast. Index 1 must
        // be flipped and index 0 left unflipped.
        @SuppressWarnings("unchecked")
        ArrayList<CFG_VIDEO_IN_OPTIONS> options =
                (ArrayList<CFG_VIDEO_IN_OPTIONS>) again.getIntent().getSerializableExtra("options");
        assertTrue(options.get(1).bFlip);
        assertFalse(options.get(0).bFlip);
    }

    /**
     * The hub may start the flip page only after queued work, so the start is polled. The
     * one-element array lets the lambda hand back the intent it found.
     */
    private Activity openFlipFromHub() throws Exception {
        Intent hubIntent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("devSN", sn);
        Activity hub = Robolectric.buildActivity(SettingActivity.class, hubIntent).setup().get();
        hub.findViewById(R.id.device_settings_video_flip_layout).performClick();
        Intent[] next = new Intent[1];
        assertTrue(AppTestSupport.idleUntil(() -> (next[0] = shadowOf(hub).getNextStartedActivity()) != null));
        assertEquals(VideoFlipActivity.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(VideoFlipActivity.class, next[0]).setup().get();
    }
}
