/*
 * Drives IPDevicePlayActivity and its PlaybackFragment under Robolectric through five rules: a
 * refused stream, the settings page pausing live play, snapshots needing a signed-in account, a
 * day without records, and letting go of the time bar. It borrows a LanPlayScreenTest instance for
 * setup, login parameters, record seeding and time bar lookup, so both classes share the same
 * reset, network and click-guard handling. openPlayback waits for live play, presses the record
 * button and then polls until the playback fragment has a view. Every wait goes through
 * AppTestSupport.idleUntil and is asserted true, so a condition that never holds fails the test.
 */
package com.mm.android.lc.ipDevice.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.lc.ipDevice.R;
import com.mm.android.playmodule.presenter.PlayPresenter;
import com.mm.progressbar.timebar.DateSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** What the LAN play screens do when a play fails, a day has no records, and the user seeks. */
@RunWith(RobolectricTestRunner.class)
public class LanPlayRulesTest {
    /**
     * Used only as a helper. Its setUp fills screen.device, which loggedIn reads, so that setUp
     * must run before any call to loggedIn.
     */
    final LanPlayScreenTest screen = new LanPlayScreenTest();

    @Before
    public void setUp() throws Exception {
        screen.setUp();
    }

    /**
     * Shared opening step for the playback tests. It returns the fragment once its view exists, so
     * callers can look views up at once.
     */
    PlaybackFragment openPlayback(IPDevicePlayActivity activity) throws Exception {
        LCVideoView live = activity.findViewById(R.id.video_view);
        // The record button is only pressed after cell 0 of the live view reports PLAYING.
        assertTrue(AppTestSupport.idleUntil(() -> live.getPlayState(0) == PlayState.PLAYING));
        activity.findViewById(R.id.main_stream_record).performClick();
        // A one-element array lets the lambda store the fragment it finds, since a lambda may only
        // capture effectively final locals.
        PlaybackFragment[] playback = new PlaybackFragment[1];
        // The fragment is looked up by its simple class name as tag. getView is null until its
        // view is created, so both checks are needed.
        assertTrue(AppTestSupport.idleUntil(() -> (playback[0] = (PlaybackFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PlaybackFragment.class.getSimpleName())) != null && playback[0].getView() != null));
        return playback[0];
    }

    @Test
    public void aRefusedStreamShowsTheReplayButton() throws Exception {
        // loggedIn still logs in with the real password to get a handle, but hands the screen the
        // wrong one; the stream is expected to be refused.
        IPDevicePlayActivity activity = screen.open(screen.loggedIn("not-the-password"));
        LCVideoView live = activity.findViewById(R.id.video_view);
        // The cover button belongs to cell 0's window, not to the activity layout.
        View button = live.getCellWindow(0).findViewById(com.mm.android.playmodule.R.id.play_module_cover_button);
        // The refusal is detected by the button's tag turning into BTN_TAG_REFRESH_PLAY;
        // visibility and play state are checked only after that.
        assertTrue(AppTestSupport.idleUntil(() -> PlayPresenter.BTN_TAG_REFRESH_PLAY.equals(button.getTag())));
        assertEquals(View.VISIBLE, button.getVisibility());
        assertNotEquals(PlayState.PLAYING, live.getPlayState(0));
    }

    @Test
    public void theSettingsPageStopsTheLiveWindowsUntilItCloses() throws Exception {
        IPDevicePlayActivity activity = screen.open(screen.loggedIn(screen.device.getProperty("device.password")));
        LCVideoView live = activity.findViewById(R.id.video_view);
        assertTrue(AppTestSupport.idleUntil(() -> live.getPlayState(0) == PlayState.PLAYING));

        // title_right in the common title bar opens the settings page. tv_device_sn only exists
        // while that page is shown, so its presence marks the page as open.
        activity.findViewById(R.id.common_title).findViewById(com.mm.android.easy4ip.R.id.title_right).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> activity.findViewById(R.id.tv_device_sn) != null));
        assertEquals(screen.device.getProperty("device.serial"), ((TextView) activity.findViewById(R.id.tv_device_sn)).getText().toString());
        // While settings are shown, the live cell must be STOPPED.
        assertEquals(PlayState.STOPPED, live.getPlayState(0));

        activity.onBackPressed();
        // After going back, the settings view must be gone and live play resumed in the same wait.
        assertTrue(AppTestSupport.idleUntil(() -> activity.findViewById(R.id.tv_device_sn) == null && live.getPlayState(0) == PlayState.PLAYING));
    }

    @Test
    public void aSnapshotNeedsASignedInAccountAndIsShownWhenTaken() throws Exception {
        IPDevicePlayActivity activity = screen.open(screen.loggedIn(screen.device.getProperty("device.password")));
        LCVideoView live = activity.findViewById(R.id.video_view);
        assertTrue(AppTestSupport.idleUntil(() -> live.getPlayState(0) == PlayState.PLAYING));
        View snapshot = activity.findViewById(com.mm.android.playmodule.R.id.iv_pic);
        com.mm.android.playmodule.ui.ThumbImageView thumb = activity.findViewById(R.id.iv_thumb_img);

        // nobody is signed in to the cloud account (an earlier test of this run may have been)
        com.mm.logic.Logic.instance().setUserPwd("");
        // With an empty account password the tap must only raise the not-logged-in toast and leave
        // the thumbnail hidden.
        snapshot.performClick();
        assertEquals(activity.getString(R.string.common_user_no_login_tip), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, thumb.getVisibility());

        AppTestSupport.signIn();
        // The second tap comes right after the first, so lastClickTime is reset; otherwise the
        // click guard would drop it.
        LanPlayScreenTest.clearClickGuard();
        snapshot.performClick();
        // The thumbnail shows, and its path must name a file that exists.
        assertTrue(thumb.isShowing());
        assertTrue(new java.io.File(thumb.getPath()).isFile());
    }

    @Test
    public void aDayWithoutRecordsShowsNoRecord() throws Exception {
        // No records are seeded here, so the device has none for today.
        PlaybackFragment playback = openPlayback(screen.open(screen.loggedIn(screen.device.getProperty("device.password"))));
        LCVideoView player = playback.getView().findViewById(R.id.video_view);
        TextView tip = player.getCellWindow(0).findViewById(com.mm.android.playmodule.R.id.play_module_cover_tip);
        assertTrue(AppTestSupport.idleUntil(() -> playback.getString(R.string.play_module_no_record).equals(tip.getText().toString())
                && tip.getVisibility() == View.VISIBLE));
        // An empty day puts no clips on the time bar and nothing plays.
        assertEquals(0, LanPlayScreenTest.timeBar(playback.getView()).getClipRectCounts());
        assertNotEquals(PlayState.PLAYING, player.getPlayState(0));
    }

    @Test
    public void letGoOfTheTimeBarInsideARecordPlaysItFromThere() throws Exception {
        // Five records start at 00:10, 00:20, 00:30, 00:40 and 00:50, each five minutes long.
        LanPlayScreenTest.recordsToday(5);
        PlaybackFragment playback = openPlayback(screen.open(screen.loggedIn(screen.device.getProperty("device.password"))));
        View page = playback.getView();
        // Waits until the bar exists and carries all five clips.
        assertTrue(AppTestSupport.idleUntil(() -> LanPlayScreenTest.timeBar(page) != null && LanPlayScreenTest.timeBar(page).getClipRectCounts() == 5));
        // getStartTime is in milliseconds, while onStopTrackingTouch is given seconds here.
        // Dividing by 1000 and adding 42 * 60 = 2520 s lands at 00:42.
        DateSeekBar bar = LanPlayScreenTest.timeBar(page);
        // the fourth record runs 00:40-00:45; letting go at 00:42 plays it from 00:42
        playback.onStopTrackingTouch(bar, bar.getStartTime() / 1000 + 42 * 60, 0);
        // The player must be PLAYING and its time label must read the seek point, not the record's
        // start.
        LCVideoView player = page.findViewById(R.id.video_view);
        assertTrue(AppTestSupport.idleUntil(() -> player.getPlayState(0) == PlayState.PLAYING
                && "00:42:00".equals(((TextView) page.findViewById(R.id.tv_record_player_time)).getText().toString())));
        // currentRecord must be the fourth record, which starts 40 * 60 * 1000 = 2,400,000 ms
        // after the bar's start.
        assertEquals(bar.getStartTime() + 40 * 60 * 1000L, playback.currentRecord.getStartTime());
    }
}
