/*
 * Drives PlaybackPictureManager directly with a callback that records what it is told. Picture
 * files are seeded on a channel through the INetSDK test hook. play() starts a one-hour window and
 * idles the main looper, and seconds() advances the looper's virtual clock so the manager's timed
 * steps run. The lists and flags filled by the callback are what the assertions read: shown paths,
 * error codes, picture offsets in seconds from the window start, the play state and the finish
 * flag.
 */
package com.mm.android.easy4ip.plaback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Pair;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_TIME;
import com.mm.android.easy4ip.AppTestSupport;
import com.mm.buss.playackpicture.PlaybackPictureCallBack;
import com.mm.buss.playackpicture.PlaybackPictureManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.logic.utility.TimeUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The picture playback that the event player's picture tab runs (PlaybackPictureFragment drives
 * this manager): the pictures a channel took in a window, downloaded and shown one after the other.
 */
@RunWith(RobolectricTestRunner.class)
public class PicturePlaybackTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Paths in the order showPicture received them; stepping back to an earlier picture adds its
     * path again.
     */
    private final List<String> shown = new ArrayList<>();
    private final List<Integer> errors = new ArrayList<>();
    /**
     * Each picture's start, as whole seconds after the window start.
     */
    private final List<Integer> pictureTimes = new ArrayList<>();
    private boolean playing;
    private boolean finished;
    private Device device;
    /**
     * Window start in milliseconds, set in setUp.
     */
    private long start;

    private final PlaybackPictureCallBack callback = new PlaybackPictureCallBack() {
        @Override
        public void startShowPicture(Device device, int channel) {
        }

        @Override
        public void showPicture(String path) {
            shown.add(path);
        }

        @Override
        public void setProgressTime(ArrayList<Pair<NET_TIME, NET_TIME>> list) {
            for (Pair<NET_TIME, NET_TIME> p : list) {
                // NetTimeToSecode gives seconds, and start / 1000 turns the window start into
                // seconds too; a picture taken 10 minutes into the window gives 600.
                pictureTimes.add((int) (TimeUtils.NetTimeToSecode(p.first) - start / 1000));
            }
        }

        @Override
        public void changeProgress(int currentValue, NET_TIME currentTime) {
        }

        @Override
        public void onFinish() {
            finished = true;
        }

        @Override
        public void onplayStateChange(boolean isPlay) {
            playing = isPlay;
        }

        @Override
        public void notifyError(int errCode, int errNO) {
            errors.add(errCode);
        }
    };

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
        PlaybackTestSupport.signInWithDevice();
        device = DeviceManager.instance().getDeviceBySN(PlaybackTestSupport.serial());
        // Dividing by 1000 and multiplying back drops the sub-second part, so start / 1000 is
        // exact. The window runs from one hour ago up to now.
        start = (System.currentTimeMillis() / 1000 - 3600) * 1000;
    }

    private PlaybackPictureManager play(int channel) {
        PlaybackPictureManager manager = new PlaybackPictureManager();
        manager.setCallback(callback);
        // Downloaded pictures go under the JUnit temporary folder, which is removed after each
        // test.
        manager.setBaseFilePath(folder.getRoot().getPath() + "/");
        manager.playByPictures(device, channel, TimeUtils.Date2NetTime(new Date(start)),
                TimeUtils.Date2NetTime(new Date(start + 3600_000L)));
        // Runs the work the manager posted, so the first picture is already shown when play
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
        return manager;
    }

    private static void seconds(int n) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n));
    }

    @Test
    public void picturesOfAWindowAreShownInTurnAndCanBePausedSteppedAndSought() {
        for (int i = 0; i < 3; i++) {
            // Pictures at 10, 15 and 20 minutes into the window, which gives offsets of 600, 900
            // and 1200 s.
            Date t = new Date(start + (10 + 5 * i) * 60_000L);
            INetSDK.addRecordFileForTest(2, INetSDK.PICTURE_FILE, TimeUtils.Date2NetTime(t), TimeUtils.Date2NetTime(t));
        }
        // This picture lies one minute before the window, and the expected offsets leave it out.
        INetSDK.addRecordFileForTest(2, INetSDK.PICTURE_FILE, TimeUtils.Date2NetTime(new Date(start - 60_000L)),
                TimeUtils.Date2NetTime(new Date(start - 60_000L)));
        PlaybackPictureManager manager = play(2);
        assertEquals(List.of(600, 900, 1200), pictureTimes);
        // Only the first picture is shown until a second of virtual time passes.
        assertEquals(1, shown.size());
        assertTrue(new File(shown.get(0)).length() > 0);
        assertTrue(playing);

        // One second of looper time moves playback on to the second picture.
        seconds(1);
        assertEquals(2, shown.size());
        manager.playOrPause();
        assertTrue(!playing);
        // While paused, three seconds go by without a new picture.
        seconds(3);
        assertEquals(2, shown.size());
        manager.showNextBitmap();
        manager.showPreBitmap();
        // Next shows the third picture and previous shows the second again, so the list grows to
        // four entries.
        assertEquals(List.of(shown.get(0), shown.get(1), shown.get(2), shown.get(1)), shown);
        // 1000 s into the window falls between the 900 s and 1200 s pictures, and the fifth entry
        // must be the 1200 s picture.
        manager.seekBar((int) (start / 1000) + 1000);
        assertEquals(shown.get(2), shown.get(4));

        manager.playOrPause();
        // Resumed after the last picture, one more second ends playback and fires onFinish.
        seconds(1);
        assertTrue(finished);
        assertEquals(List.of(), errors);
    }

    @Test
    public void aWindowWithoutPicturesOrAMissingChannelIsReported() {
        play(1);
        play(9);
        // Channel 1 has no seeded pictures and channel 9 is the channel the test names as missing;
        // their codes arrive in call order, 1 then 4.
        assertEquals(List.of(1, 4), errors);
        assertEquals(List.of(), shown);
    }
}
