/*
 * Robolectric test of the record player opened from the playback tab. setUp signs in with the
 * device, opens the tab and picks channel 0. start() taps the start button and waits for the
 * player's title. The tests then press the player's controls and check the PlayWindow and the
 * DateSeekBar: speed, pause, audio, frame step and dragging the bar. They also check the title
 * with no records, and snapshot and recording files once external storage is mounted.
 */
package com.mm.android.easy4ip.plaback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.easy4ip.MainActivity;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.plaback.fragment.PlaybackFragment;
import com.mm.logic.utility.TimeUtils;
import com.mm.android.easy4ip.settings.localfile.LocalFileManager;
import com.mm.android.easy4ip.settings.localfile.LocalFilePicFragment;
import com.mm.logic.utility.SDsolutionUtility;
import com.mm.progressbar.timebar.DateSeekBar;
import com.mm.uc.PlayWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Date;

/** The record player that the playback tab opens: its controls and what it shows without records. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackPlayerTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
        // The order matters: the device must be on the account before the tab lists channels, and
        // a channel must be picked before start() can open the player.
        main = PlaybackTestSupport.signInWithDevice();
        PlaybackTestSupport.openTab(main);
        PlaybackTestSupport.pickChannel(main, 0);
    }

    /** Starts playback of the default window (the last hour) and waits until the player titles it. */
    private PlaybackFragment start() throws Exception {
        // The tap goes through the click helper so the double-click guard does not swallow it.
        PlaybackTestSupport.click(main.findViewById(R.id.playback_start_playback));
        PlaybackFragment player = PlaybackTestSupport.player(main);
        TextView title = player.getView().findViewById(R.id.float_title);
        // A non-empty title marks the player as ready; controls pressed before that would reach a
        // player that has not loaded.
        assertTrue(AppTestSupport.idleUntil(() -> title.getText().length() > 0));
        return player;
    }

    private static void drag(View bar, float fromX, float toX) {
        // All three events share the down time t and are 0, 50 and 100 ms after it; y is the bar's
        // vertical middle, so every point lies on the bar.
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
        // Lets the bar's handling of the gesture run before the caller reads progress.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void speedPauseSoundFrameStepAndSeekReachThePlayer() throws Exception {
        long now = System.currentTimeMillis();
        // A 30-minute record from 50 to 20 minutes ago, inside the default last-hour window.
        PlaybackTestSupport.deviceRecord(0, new Date(now - 50 * 60_000L), new Date(now - 20 * 60_000L));
        PlaybackFragment player = start();
        View view = player.getView();
        PlayWindow window = view.findViewById(R.id.playback_window);
        TextView speed = view.findViewById(R.id.speed_icon);
        DateSeekBar bar = view.findViewById(R.id.dateSeekBar);

        PlaybackTestSupport.click(view.findViewById(R.id.menu_fast));
        // Each fast tap doubles the speed (1 to 2 to 4), and slow halves it back to 2; at 4 the
        // window's own speed must match the label.
        assertEquals("2X", speed.getText().toString());
        PlaybackTestSupport.click(view.findViewById(R.id.menu_fast));
        assertEquals("4X", speed.getText().toString());
        assertEquals(4f, window.getPlaySpeed(0), 0f);
        PlaybackTestSupport.click(view.findViewById(R.id.menu_slow));
        assertEquals("2X", speed.getText().toString());

        PlaybackTestSupport.click(view.findViewById(R.id.menu_play));
        // The first play tap pauses, and the window then reports status 2; the second tap resumes
        // to status 0.
        assertEquals(2, window.getPlayerStatus(0));
        long paused = bar.getProgress();
        PlaybackTestSupport.play(2);
        // While paused, two seconds of clock leave the bar's progress unchanged.
        assertEquals(paused, bar.getProgress());
        PlaybackTestSupport.click(view.findViewById(R.id.menu_play));
        assertEquals(0, window.getPlayerStatus(0));

        PlaybackTestSupport.click(view.findViewById(R.id.audio));
        assertTrue(view.findViewById(R.id.audio).isSelected());
        PlaybackTestSupport.click(view.findViewById(R.id.audio));
        assertTrue(!view.findViewById(R.id.audio).isSelected());
        PlaybackTestSupport.click(view.findViewById(R.id.menu_next));
        // A frame step leaves the window in the same status 2 as a pause, so play is tapped again
        // to resume.
        assertEquals(2, window.getPlayerStatus(0));
        PlaybackTestSupport.click(view.findViewById(R.id.menu_play));
        assertEquals(0, window.getPlayerStatus(0));

        // The bar shows the 30 minute record across its width: a quarter of it forward is 450 s.
        long before = bar.getProgress();
        // The finger moves left by a quarter of the width, from 3/4 to 1/2, and playback moves
        // forward by 1800 s / 4 = 450 s.
        drag(bar, bar.getWidth() * 3 / 4f, bar.getWidth() / 2f);
        // One second of play lets the seek settle; the 5 s tolerance covers that second and
        // rounding in the gesture.
        PlaybackTestSupport.play(1);
        assertTrue("progress " + bar.getProgress() + " from " + before, Math.abs(bar.getProgress() - (before + 450)) <= 5);
        // Progress counts seconds from the start of the record's day, so the window's current time
        // in seconds must equal that day start plus progress.
        long dayStart = TimeUtils.NetTimeToDataEX(TimeUtils.Date2NetTime(new Date(now - 50 * 60_000L))).getTime() / 1000;
        assertTrue(Math.abs(window.getCurTime(0) - (dayStart + bar.getProgress())) <= 1);
    }

    @Test
    public void aWindowWithoutRecordsSaysSo() throws Exception {
        PlaybackFragment player = start();
        TextView title = player.getView().findViewById(R.id.float_title);
        // No record was seeded for this test, so the title carries the no-record text and window 0
        // has no camera.
        assertEquals(main.getString(R.string.playback_no_record), title.getText().toString());
        assertEquals(false, ((PlayWindow) player.getView().findViewById(R.id.playback_window)).isCameraExist(0));
    }

    @Test
    public void aSnapshotAndARecordingOfThePlaybackAreSavedAsLocalFilesOnceThereIsACard() throws Exception {
        long now = System.currentTimeMillis();
        PlaybackTestSupport.deviceRecord(0, new Date(now - 50 * 60_000L), new Date(now - 20 * 60_000L));
        PlaybackFragment player = start();
        View view = player.getView();
        // The static flag is cleared first so the later assertion sees only what the snapshot set.
        LocalFilePicFragment.mIsNeedRefresh = false;

        PlaybackTestSupport.click(view.findViewById(R.id.menu_snap));
        // Before storage is mounted, a snapshot only shows the no-card toast.
        assertEquals(main.getString(R.string.common_msg_no_sdcard), ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Mounts external storage and registers 100000 blocks, 50000 of them free and available,
        // for its directory.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);
        PlaybackTestSupport.click(view.findViewById(R.id.menu_snap));
        assertTrue(LocalFilePicFragment.mIsNeedRefresh);
        String[] snapshots = new File(SDsolutionUtility.getSnapshotPath()).list();
        // The second tap leaves exactly one file in the snapshot folder.
        assertEquals(1, snapshots.length);

        PlaybackTestSupport.click(view.findViewById(R.id.menu_record));
        // Recording starts asynchronously, so the test polls the window until it reports
        // recording.
        assertTrue(AppTestSupport.idleUntil(() -> ((PlayWindow) view.findViewById(R.id.playback_window)).isRecording(0)));
        PlaybackTestSupport.play(2);
        // A stop within a second of the start (by the wall clock) is ignored.
        Thread.sleep(1100);
        // The wall-clock sleep above puts this stop more than a second after the start, so it is
        // not ignored.
        PlaybackTestSupport.click(view.findViewById(R.id.menu_record));
        assertTrue(AppTestSupport.idleUntil(() -> main.getString(R.string.common_msg_record_saved).equals(ShadowToast.getTextOfLatestToast())));
        LocalFileManager files = LocalFileManager.get(main);
        // The saved video is listed asynchronously; the single path must end with the local video
        // suffix.
        assertTrue(AppTestSupport.idleUntil(() -> files.getVideoPaths().size() == 1));
        assertTrue(files.getVideoPaths().get(0).endsWith(LocalFileManager.VIDEO_END));
    }
}
