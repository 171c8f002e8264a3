/*
 * Checks, through Robolectric, the settings video screen: which channel it plays, which title it
 * shows, and that leaving it releases playback. open() merges the given extras into an intent for
 * SettingVideoActivity and returns the controller, so a test can drive the later lifecycle steps
 * itself. deviceVideo builds extras for a device channel, while the linked case passes a
 * channel_uuid, a linked device name and an accessory name instead. playingChannel waits until
 * window 0 of the video view reaches PLAYING and then reads the channel id from its play source.
 */
package com.mm.android.easy4ip.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lorreno.videoview.LCChannel;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.playfragment.SettingVideoActivity;
import com.mm.android.mobilecommon.utils.PlaybackRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The settings' video screen: a device's channel or an accessory's linked channel plays, back closes and releases it. */
@RunWith(RobolectricTestRunner.class)
public class SettingVideoTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
    }

    private static ActivityController<SettingVideoActivity> open(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingVideoActivity.class).putExtras(extras);
        return Robolectric.buildActivity(SettingVideoActivity.class, intent).setup();
    }

    private static Intent deviceVideo(String sn, int channel) {
        return new Intent().putExtra("devSN", sn).putExtra("isRemindRegionPlay", true).putExtra("channelNum", channel);
    }

    /** Waits until the window plays and returns the channel it plays. */
    private static int playingChannel(SettingVideoActivity activity) throws Exception {
        LCVideoView video = activity.findViewById(R.id.video_view);
        assertTrue(AppTestSupport.idleUntil(() -> video.getPlayState(0) == PlayState.PLAYING));
        return ((LCChannel) video.getPlaySource(0)).getChannelId();
    }

    private static String title(SettingVideoActivity activity) {
        return ((TextView) activity.findViewById(R.id.title_center)).getText().toString();
    }

    @Test
    public void theDeviceChannelPlaysAndBackClosesAndReleasesIt() throws Exception {
        String sn = DeviceSettingsTestSupport.signInWithDevice("Hub");
        ActivityController<SettingVideoActivity> controller = open(deviceVideo(sn, 2));
        SettingVideoActivity activity = controller.get();
        assertEquals(2, playingChannel(activity));
        assertEquals("Stand-in camera", title(activity));
        // The registry's count is taken while playing so that destroying the activity can be
        // checked to remove exactly one playback.
        int playing = PlaybackRegistry.getPlaybacks().size();

        // Back only marks the activity finishing; the view is fetched first so its state can still
        // be read after the controller runs pause, stop and destroy.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        LCVideoView video = activity.findViewById(R.id.video_view);
        controller.pause().stop().destroy();
        assertEquals(playing - 1, PlaybackRegistry.getPlaybacks().size());
        assertNotEquals(PlayState.PLAYING, video.getPlayState(0));
    }

    @Test
    public void aDeviceWithoutChannelsPlaysChannelZeroAndALinkedChannelPlaysItsOwn() throws Exception {
        // A device signed in with no arguments plays channel 0 even though channel 2 is asked for.
        String sn = DeviceSettingsTestSupport.signInWithDevice();
        assertEquals(0, playingChannel(open(deviceVideo(sn, 2)).get()));

        // With this uuid the screen is expected to play channel 3 and to take its title from
        // link_device_name, not from ap_name.
        SettingVideoActivity linked = open(new Intent().putExtra("devSN", sn).putExtra("channel_uuid", sn + "$4$3")
                .putExtra("link_device_name", "Front door").putExtra("ap_name", "Door sensor")).get();
        assertEquals(3, playingChannel(linked));
        assertEquals("Front door", title(linked));
    }
}
