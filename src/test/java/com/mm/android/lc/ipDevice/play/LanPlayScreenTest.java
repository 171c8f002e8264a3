/*
 * Opens IPDevicePlayActivity under Robolectric with the parameters a LAN login hands over. It
 * checks live play, PTZ rudder control and the loading of the day's records against INetSDK. setUp
 * resets app state, clears the tap guard, loads the device properties into device and reports a
 * connected Wi-Fi network. loggedIn then builds IPPlayParams from those properties and a fresh
 * login handle, and open starts the activity with them. recordsToday seeds record files before a
 * screen opens, touch sends single motion events, and timeBar finds the time bar; LanPlayRulesTest
 * reuses these helpers.
 */
package com.mm.android.lc.ipDevice.play;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.lc.ipDevice.R;
import com.mm.android.playmodule.ui.Rudder;
import com.mm.progressbar.timebar.DateSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Properties;

/** The LAN play screen that a good login opens: live preview of the stand-in device with PTZ, record playback. */
@RunWith(RobolectricTestRunner.class)
public class LanPlayScreenTest {
    /**
     * Properties from AppTestSupport.standIn(). It stays null until setUp runs, and loggedIn
     * depends on it.
     */
    Properties device;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
        clearClickGuard();
        device = AppTestSupport.standIn();
        // The active network is set to a connected Wi-Fi network, so code reading
        // ConnectivityManager sees the phone as online.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The screens drop a tap within half a second of the last one; the user waits longer. */
    static void clearClickGuard() throws Exception {
        // lastClickTime is a static field, so reflection passes null as the instance. Setting it
        // to 0 makes the next tap count as long after the last one.
        java.lang.reflect.Field last = com.mm.android.mobilecommon.utils.ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    /** What the LAN login hands to the play screen after logging into the stand-in device. */
    IPPlayParams loggedIn(String password) {
        // The params object is filled the way the LAN login would fill it, not by running that
        // login screen.
        IPPlayParams params = new IPPlayParams();
        params.ex = new com.company.NetSDK.DEVICE_NET_INFO_EX();
        // Address and serial are copied as raw bytes into the fixed arrays szIP and szSerialNo. A
        // value longer than its array makes arraycopy throw IndexOutOfBoundsException.
        byte[] ip = device.getProperty("device.address").getBytes();
        System.arraycopy(ip, 0, params.ex.szIP, 0, ip.length);
        byte[] sn = device.getProperty("device.serial").getBytes();
        System.arraycopy(sn, 0, params.ex.szSerialNo, 0, sn.length);
        params.ex.nPort = Integer.parseInt(device.getProperty("device.port"));
        params.username = device.getProperty("device.user");
        params.password = password;
        // The handle always comes from logging in with the device's own password; only
        // params.password carries the argument. A wrong password therefore reaches the screen
        // together with a working handle.
        params.loginSuccessHandle = INetSDK.LoginEx2(device.getProperty("device.address"), params.ex.nPort,
                params.username, device.getProperty("device.password"), 0, null, new NET_DEVICEINFO_Ex(), new Integer(0));
        params.channelNum = Integer.parseInt(device.getProperty("device.channels"));
        // PTZ support and the PTZ right are set directly instead of being queried, so the PTZ
        // button is offered.
        params.supportPtz = true;
        params.hasPtzRight = true;
        return params;
    }

    IPDevicePlayActivity open(IPPlayParams params) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IPDevicePlayActivity.class)
                .putExtra("IPPlayActivityParams", params);
        // setup() takes the activity through create, start and resume, so its views exist when it
        // is returned.
        return Robolectric.buildActivity(IPDevicePlayActivity.class, intent).setup().get();
    }

    static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now. The event is recycled after dispatch because
        // obtain takes it from a shared pool.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Puts count record files on channel 0 of the stand-in device today: five minutes each, every ten from 00:10; each third an alarm record. */
    static void recordsToday(int count) {
        java.util.Calendar day = java.util.Calendar.getInstance();
        for (int i = 0; i < count; i++) {
            // i = 0 gives 00:10-00:15 and i = 3 gives 00:40-00:45. With count 40 the last record
            // starts at 10 + 39 * 10 = 400 minutes, which is 06:40.
            int minutes = 10 + i * 10;
            // i = 2, 5, 8 and so on get type 2; every other record gets type 1.
            INetSDK.addRecordFileForTest(0, i % 3 == 2 ? 2 : 1, time(day, minutes), time(day, minutes + 5));
        }
    }

    static com.company.NetSDK.NET_TIME time(java.util.Calendar day, int minutes) {
        com.company.NetSDK.NET_TIME t = new com.company.NetSDK.NET_TIME();
        t.dwYear = day.get(java.util.Calendar.YEAR);
        // Calendar months start at 0, while NET_TIME counts from 1.
        t.dwMonth = day.get(java.util.Calendar.MONTH) + 1;
        t.dwDay = day.get(java.util.Calendar.DAY_OF_MONTH);
        // Minutes past midnight are split into hour and minute, so 400 gives 6 and 40. Seconds
        // keep their default value.
        t.dwHour = minutes / 60;
        t.dwMinute = minutes % 60;
        return t;
    }

    static DateSeekBar timeBar(View root) {
        android.view.ViewGroup holder = root.findViewById(R.id.ll_record_search_time_bar_layout);
        // Returns null while the holder has no child, so callers poll until the bar is added.
        return holder.getChildCount() == 0 ? null : (DateSeekBar) holder.getChildAt(0);
    }

    @Test
    public void theHdRecordsOfTheDayLoadByPagesAndTheFirstPlays() throws Exception {
        // Forty records span 00:10 to 06:45.
        recordsToday(40);
        IPDevicePlayActivity activity = open(loggedIn(device.getProperty("device.password")));
        LCVideoView live = activity.findViewById(R.id.video_view);
        assertTrue(AppTestSupport.idleUntil(() -> live.getPlayState(0) == PlayState.PLAYING));

        // main_stream_record opens playback from the live screen.
        activity.findViewById(R.id.main_stream_record).performClick();
        PlaybackFragment[] playback = new PlaybackFragment[1];
        assertTrue(AppTestSupport.idleUntil(() -> (playback[0] = (PlaybackFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PlaybackFragment.class.getSimpleName())) != null && playback[0].getView() != null));
        View page = playback[0].getView();
        // two pages (30, then 10) make the day's 40 records on the time bar; the first record plays
        assertTrue(AppTestSupport.idleUntil(() -> timeBar(page) != null && timeBar(page).getClipRectCounts() == 40));
        LCVideoView player = page.findViewById(R.id.video_view);
        assertTrue(AppTestSupport.idleUntil(() -> player.getPlayState(0) == PlayState.PLAYING));
        // The first record starts at 00:10, so the player time label reads that.
        assertEquals("00:10:00", ((TextView) page.findViewById(R.id.tv_record_player_time)).getText().toString());
        // Opening playback must have stopped the live cell.
        assertEquals(PlayState.STOPPED, live.getPlayState(0));
    }

    @Test
    public void theLiveChannelPlaysAndTheRudderMovesTheCamera() throws Exception {
        IPDevicePlayActivity activity = open(loggedIn(device.getProperty("device.password")));
        LCVideoView videoView = activity.findViewById(R.id.video_view);
        assertTrue(AppTestSupport.idleUntil(() -> videoView.getPlayState(0) == PlayState.PLAYING));
        // tv_page shows the current channel page over the channel count from the properties.
        assertEquals("1/" + device.getProperty("device.channels"), ((TextView) activity.findViewById(R.id.tv_page)).getText().toString());

        // The PTZ button opens the panel; dragging its rudder up moves the camera up until let go.
        activity.findViewById(com.mm.android.playmodule.R.id.iv_pt).performClick();
        Rudder rudder = activity.findViewById(R.id.vertical_rudder);
        assertTrue(AppTestSupport.idleUntil(() -> rudder.isShown() && rudder.getWidth() > 0));
        // The press lands at (cx, cx), which is the centre if the rudder is square; the move then
        // drags to y = 2, near the top edge.
        float cx = rudder.getWidth() / 2f;
        touch(rudder, MotionEvent.ACTION_DOWN, cx, cx);
        touch(rudder, MotionEvent.ACTION_MOVE, cx, 2);
        assertTrue(AppTestSupport.idleUntil(() -> INetSDK.getLastPTZControl() != null));
        // The last PTZ control sent must be exactly this array.
        assertArrayEquals(new int[]{0, 0, 0, 5, 0}, INetSDK.getLastPTZControl());
        touch(rudder, MotionEvent.ACTION_UP, cx, 2);
        // After the finger is lifted, element 2 of the last control must become 1.
        assertTrue(AppTestSupport.idleUntil(() -> INetSDK.getLastPTZControl()[2] == 1));
    }
}
