/*
 * Robolectric tests driving LCVideoView. setUp registers the device's serial, port and address
 * with LCSDK_Login, builds the windows and records each start, stop, failure and sound-open
 * callback as text in told. The channel helper makes LCChannel objects for one device with a
 * chosen index and password. Tests add them or place them into windows, play them and wait with
 * AppTestSupport.idleUntil before checking play state, channel properties and callback order.
 * Later tests cover paging of cells, a swipe between pages, and ChannelRegistry positions and
 * lookups.
 */
package com.lorreno.videoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.lorreno.lcsdk.LCSDK_Login;
import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.mobilecommon.jjevent.bean.AndroidPlayStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/** The video view playing the stand-in device's live channel through its cell window and player. */
@RunWith(RobolectricTestRunner.class)
public class VideoViewTest {
    LCVideoView videoView;
    /**
     * Entries such as "started 0" carry the window id, so one string comparison checks both the
     * order and the window.
     */
    final List<String> told = new ArrayList<>();
    Properties device;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
        device = AppTestSupport.standIn();
        // The LAN preview registers the device it logged into with the SDK, by address.
        LCSDK_Login.reset();
        LCSDK_Login.getInstance().addDevices("[{\"Sn\":\"" + device.getProperty("device.serial") + "\",\"Type\":2,\"Port\":"
                + device.getProperty("device.port") + ",\"IP\":\"" + device.getProperty("device.address") + "\"}]");
        videoView = new LCVideoView(RuntimeEnvironment.getApplication());
        videoView.initWindows();
        videoView.setPlayerListener(new PlayerEventAdapter() {
            public void onReady() { }
            public void onPlayStarted(int id) { told.add("started " + id); }
            public void onPlayStopped(int id) { told.add("stopped " + id); }
            public void onPlayFailed(int id) { told.add("failed " + id); }
            public void onSoundOpened(int id) { told.add("sound on " + id); }
        });
    }

    /**
     * Only the index and RTSP password vary; every channel uses the same device serial and user.
     */
    LCChannel channel(int index, String password) {
        LCChannel channel = new LCChannel(new LCDevice(device.getProperty("device.serial"), false), index, 0, "", "");
        channel.setRTSPAuthUserName(device.getProperty("device.user"));
        channel.setRTSPAuthPassword(password);
        return channel;
    }

    @Test
    public void aLiveChannelPlaysWithSoundAndStops() throws Exception {
        LCChannel live = channel(1, device.getProperty("device.password"));
        int winId = videoView.addSource(live);
        videoView.play(winId);
        // Play runs asynchronously, so the test waits for PLAYING before reading what play start
        // stored on the channel.
        assertTrue(AppTestSupport.idleUntil(() -> videoView.getPlayState(winId) == PlayState.PLAYING));

        // Play start is expected to store a string under AndroidPlayStart's simple name and a Long
        // under that name plus "time".
        assertNotNull(live.getStringProperty(AndroidPlayStart.class.getSimpleName()));
        assertTrue(live.getSerializableProperty(AndroidPlayStart.class.getSimpleName() + "time") instanceof Long);
        videoView.openSound(winId);
        assertTrue(videoView.isSoundOpen(winId));
        videoView.stop(winId);
        assertEquals(PlayState.STOPPED, videoView.getPlayState(winId));
        // Each callback names window 0, the id that addSource returned for the first source.
        assertEquals("[started 0, sound on 0, stopped 0]", told.toString());
    }

    @Test
    public void aWrongPasswordFailsThePlayAndStopsIt() throws Exception {
        // A wrong password on window 2 is expected to end in a failure callback, a STOPPED state
        // and an AndroidPlayerResult of fail.
        videoView.setPlaySource(2, channel(0, "wrong"));
        videoView.play(2);
        assertTrue(AppTestSupport.idleUntil(() -> told.contains("failed 2")));

        assertEquals(PlayState.STOPPED, videoView.getPlayState(2));
        assertEquals("fail", videoView.getStringProperty(2, "AndroidPlayerResult"));
    }

    @Test
    public void sourcesFillPagesOfFourAndSwipesMoveBetweenThem() {
        for (int i = 0; i < 5; i++) {
            videoView.addSource(channel(i % 4, "x"));
        }
        // Five sources fill two pages of four cells, so 8 cells and 2 pages are expected.
        assertEquals(8, videoView.getCellCount());
        assertEquals(2, videoView.getPageCount());

        videoView.setSupportSlide(true);
        // With sliding enabled, SLIDE_NEXT_PAGE from cell 0 moves to page 1, whose first cell is
        // window 4; a click on it then selects window 4.
        videoView.getCellWindow(0).sendEvent(new CellEvent(EventID.SLIDE_NEXT_PAGE, 0, PageChange.NextPage));
        assertEquals(1, videoView.getCurrentPage());
        videoView.getCellWindow(4).onCellClick(android.view.MotionEvent.obtain(0, 0, 0, 1, 1, 0));
        assertEquals(4, videoView.getSelectedWinID());
    }

    @Test
    public void aSwipeRightOnACellGoesBackAPage() {
        for (int i = 0; i < 5; i++) {
            videoView.addSource(channel(i % 4, "x"));
        }
        videoView.setSupportSlide(true);
        videoView.setCurrentPage(1);
        AbstractCellWindow cell = videoView.getCellWindow(4);
        long t = android.os.SystemClock.uptimeMillis();
        // The drag goes 120 pixels right, from x 100 to 220, drifting 10 pixels down; on page 1
        // this is expected to go back to page 0.
        cell.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 200, 0));
        cell.onTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 160, 205, 0));
        cell.onTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, 220, 210, 0));
        cell.onTouchEvent(android.view.MotionEvent.obtain(t, t + 150, android.view.MotionEvent.ACTION_UP, 220, 210, 0));

        assertEquals(0, videoView.getCurrentPage());
    }

    @Test
    public void theChannelRegistryMovesAnEntryOffATakenPosition() {
        ChannelRegistry registry = new ChannelRegistry();
        LCChannel first = channel(0, "x");
        LCChannel second = channel(1, "x");
        ChannelEntry moved = new ChannelEntry(second, 0);
        // Both entries ask for position 0; adding the second while the first holds it is expected
        // to move it to 1.
        registry.add(new ChannelEntry(first, 0));
        registry.add(moved);

        assertEquals(1, moved.getPosition());
        assertEquals(2, registry.size());
        // channel(1, "y") is expected to find the entry made from channel(1, "x"), so the password
        // plays no part in the lookup by source.
        assertEquals(moved, registry.findChannelBySource(channel(1, "y")));
        assertEquals(device.getProperty("device.serial"), registry.findDeviceById(device.getProperty("device.serial")).getDeviceId());
    }
}
