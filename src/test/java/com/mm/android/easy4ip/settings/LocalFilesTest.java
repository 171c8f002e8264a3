/*
 * Drives the local files screen end to end under Robolectric. setUp signs in, marks external
 * storage as mounted, empties the snapshot, video and MP4 folders, and starts a live view in a
 * PlayWindow; that view's snapShot and startRecordEx calls then write the files each test lists.
 * Helpers open the screen from the settings tab, wait for the current child fragment's grid, and
 * switch to the photo tab. Opening an item builds a BaseSingleFragmentActivity from the intent it
 * started and keeps it in detail, so a test can drive its lifecycle. Tests cover the photo grid
 * with paging, share and delete, double-tap zoom, playback controls of a recording, and an MP4
 * export where one recording has disappeared.
 */
package com.mm.android.easy4ip.settings;

import static com.mm.android.easy4ip.settings.LocalSettingsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.mm.Api.DirectRTCamera;
import com.mm.Api.LoginParam;
import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.easy4ip.MainActivity;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.settings.localfile.FilePlaybackFragment;
import com.mm.android.easy4ip.settings.localfile.LocalFileFragment;
import com.mm.android.easy4ip.settings.localfile.LocalFileManager;
import com.mm.android.easy4ip.settings.localfile.LocalFilePicReviewFragment;
import com.mm.common.baseClass.BaseSingleFragmentActivity;
import com.mm.jazzyviewpager.JazzyViewPager;
import com.mm.logic.utility.SDsolutionUtility;
import com.mm.photoview.PhotoView;
import com.mm.uc.PlayWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Properties;

/** Local files: the settings tab's "local files" row shows the snapshots and recordings of the app's folders. */
@RunWith(RobolectricTestRunner.class)
public class LocalFilesTest {

    /**
     * Signed-in main screen: its fragment manager holds the local files fragment, and it is the
     * context of the preview window.
     */
    private MainActivity main;
    /**
     * Live view whose index 0 plays the camera set up in setUp; snapshot and record both capture
     * from that index.
     */
    private PlayWindow preview;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
        main = AppTestSupport.signIn();
        // the phone's storage is there
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // The three folders are emptied so the grid counts the tests assert (2, 1, 2) only include
        // files written in this test. listFiles gives null for a folder that does not exist, which
        // the loop's null check covers.
        for (String dir : new String[] { SDsolutionUtility.getSnapshotPath(), SDsolutionUtility.getVidoePath(),
                SDsolutionUtility.getMp4Path() }) {
            File[] old = new File(dir).listFiles();
            for (int i = 0; old != null && i < old.length; i++) {
                old[i].delete();
            }
        }
        // the live view of the stand-in device, whose capture and record write the files
        Properties p = AppTestSupport.standIn();
        // The camera's login fields come from the device entries of AppTestSupport.standIn(); the
        // port is parsed as an int, so a missing or non-numeric entry makes setUp throw.
        DirectRTCamera camera = new DirectRTCamera();
        camera.loginParam = new LoginParam();
        camera.loginParam.deviceID = p.getProperty("device.serial");
        camera.loginParam.user = p.getProperty("device.user");
        camera.loginParam.passWord = p.getProperty("device.password");
        camera.loginParam.port = Integer.parseInt(p.getProperty("device.port"));
        preview = new PlayWindow(main);
        preview.init(1, 1, 0);
        // The camera goes in at index 0, the same index that play, snapShot, startRecordEx and
        // stopRecord use below.
        preview.addCamera(0, camera);
        // play must return 1 here. The main looper is then idled so posted callbacks run before
        // any test captures.
        assertEquals(1, preview.play(0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes a JPEG with the given base name into the snapshot folder through the live view and
     * returns its full path. The name is appended straight to getSnapshotPath, so that path must
     * end with a separator for the file to land inside the folder.
     */
    private String snapshot(String name) {
        String path = SDsolutionUtility.getSnapshotPath() + name + ".jpg";
        assertEquals(1, preview.snapShot(0, path));
        return path;
    }

    /** A recording of some seconds with its cover picture, as the preview's record writes them. */
    private String record(String name, int seconds) {
        // The video and its cover share one base name and differ only in the LocalFileManager
        // suffixes; the cover is captured before recording starts.
        String video = SDsolutionUtility.getVidoePath() + name + LocalFileManager.VIDEO_END;
        assertEquals(1, preview.snapShot(0, SDsolutionUtility.getVidoePath() + name + LocalFileManager.PHOTO_END));
        assertEquals(1, preview.startRecordEx(0, video, 0, 1 << 20));
        // The clock is advanced rather than slept, so a 5 second recording takes no real time; the
        // player test later expects the seek bar's max to equal these seconds.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
        preview.stopRecord(0);
        return video;
    }

    /** The settings tab's "local files" row: the files open over the tab, in the main screen's content. */
    private LocalFileFragment openLocalFiles() throws Exception {
        // The intent openFromSettingsTab returns is not used here; the fragment is looked up in
        // main's fragment manager instead.
        LocalSettingsTest.openFromSettingsTab(main, R.id.settings_localfile);
        LocalFileFragment files = null;
        // Scans every fragment; if more than one matches, the last in the list wins. files stays
        // null when none matches, and the assertion then fails the test.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof LocalFileFragment) {
                files = (LocalFileFragment) f;
            }
        }
        assertNotNull(files);
        return files;
    }

    private GridView grid(LocalFileFragment files) throws Exception {
        // The grid lives in a child fragment whose view may not exist yet, so this waits until
        // currentGrid finds it.
        AppTestSupport.idleUntil(() -> currentGrid(files) != null);
        return currentGrid(files);
    }

    private static GridView currentGrid(LocalFileFragment files) {
        // Whichever child fragment fills the content container supplies the grid, so after a tab
        // switch this returns the new tab's grid.
        Fragment child = files.getChildFragmentManager().findFragmentById(R.id.settings_localfile_fragmentcontent);
        // Null while the child or its view is missing, which is the state grid waits out.
        return child == null || child.getView() == null ? null : (GridView) child.getView().findViewById(R.id.grid);
    }

    private GridView photos(LocalFileFragment files) throws Exception {
        // Waits until the manager lists at least one photo, so the photo tab opens on a filled
        // grid; this relies on a snapshot having been written first.
        AppTestSupport.idleUntil(() -> LocalFileManager.get(main).getPhotoPaths().size() > 0);
        tap(files.getView().findViewById(R.id.settings_localfile_tagphoto));
        shadowOf(Looper.getMainLooper()).idle();
        return grid(files);
    }

    private void longClick(GridView grid, int position) {
        // Calls the grid's long-click listener directly with a null view, passing the position
        // also as the row id.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, position, position);
    }

    /** The last screen openItem opened. */
    private ActivityController<BaseSingleFragmentActivity> detail;

    private Activity openItem(GridView grid, int position) throws Exception {
        // A second is added first, as tap does, so the click is not swallowed by the double-click
        // guard after the previous tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        grid.performItemClick(null, position, position);
        // The item click starts an activity from main. Its intent must name
        // BaseSingleFragmentActivity and is then used to build that screen by hand.
        Intent intent = AppTestSupport.waitForStartedActivity(main);
        assertEquals(BaseSingleFragmentActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume; the controller is kept in detail so a test can
        // pause, stop and destroy the screen.
        detail = Robolectric.buildActivity(BaseSingleFragmentActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return detail.get();
    }

    @Test
    public void twoSnapshotsShowInThePhotoTabAndOneIsDeleted() throws Exception {
        String first = snapshot("20261216100000");
        String second = snapshot("20261216100005");
        LocalFileFragment files = openLocalFiles();
        GridView grid = photos(files);
        // Exactly the two snapshots, since setUp emptied the folders.
        assertEquals(2, grid.getAdapter().getCount());

        // full screen: the first of the day's two pictures, then the next page
        Activity pages = openItem(grid, 0);
        TextView pageTitle = pages.findViewById(R.id.localfile_pic_review_title).findViewById(R.id.title_center);
        // The title reads position/count: 1/2 on the first page, 2/2 after moving to page index 1.
        assertEquals("1/2", pageTitle.getText().toString());
        ((android.support.v4.view.ViewPager) pages.findViewById(R.id.viewpager)).setCurrentItem(1);
        assertEquals("2/2", pageTitle.getText().toString());
        // closed as the phone closes it: a finished screen left attached would lay out its pager
        // again after the grid deletes from the same list
        detail.pause().stop().destroy();

        // share both: one send with the two files
        longClick(grid, 0);
        // The long press enters selection, and select all then marks both items, so the share
        // sends both files.
        tap(files.getView().findViewById(R.id.settings_localfile_selectall));
        tap(grid.getRootView().findViewById(R.id.share));
        // getNextStartedActivity returns the oldest started intent not yet read; openItem already
        // read the detail screen's intent, so this is the share.
        Intent send = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // Manage is tapped before the next long press, so the delete below acts only on the item
        // that press selects, leaving one item.
        tap(files.getView().findViewById(R.id.settings_localfile_manage));

        // a long press selects the picture in edit mode; delete asks first
        longClick(grid, 1);
        tap(grid.getRootView().findViewById(R.id.delete));
        // The latest dialog's confirm button answers the delete question; idling lets the delete
        // and the grid refresh run.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only checks that the two files are not both left; which one went is not pinned, so the
        // surviving path is read back from the adapter.
        assertFalse(new File(second).exists() && new File(first).exists());
        assertEquals(1, grid.getAdapter().getCount());
        // The adapter's items are file path strings.
        String kept = (String) grid.getAdapter().getItem(0);
        assertTrue(new File(kept).exists());

        // the picture left opens full screen as 1 of 1
        Activity review = openItem(grid, 0);
        // The detail screen hosts the fragment named by its className extra.
        assertEquals(LocalFilePicReviewFragment.class.getName(), review.getIntent().getStringExtra("className"));
        TextView title = review.findViewById(R.id.localfile_pic_review_title).findViewById(R.id.title_center);
        assertEquals("1/1", title.getText().toString());
    }

    @Test
    public void aDoubleTapZoomsTheFullScreenPicture() throws Exception {
        snapshot("20261216100000");
        Activity review = openItem(photos(openLocalFiles()), 0);
        // the stand-in title fills the screen: out of the way, the picture gets the room
        review.findViewById(R.id.localfile_pic_review_title).setVisibility(View.GONE);
        shadowOf(Looper.getMainLooper()).idle();
        JazzyViewPager pager = review.findViewById(R.id.viewpager);
        PhotoView photo = (PhotoView) pager.findViewFromObject(0);
        // The center of the pager, used for all four touch events.
        float x = pager.getWidth() / 2f;
        float y = pager.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Two taps at the same point: each up comes 50 ms after its down, and the second down
        // comes 100 ms after the first up, inside Android's double-tap timeout, so the gesture
        // detector sees one double tap.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, x, y, 0));
        // After one double tap, the picture's scale must equal the attacher's medium scale, within
        // 0.01.
        assertEquals(photo.getAttacher().getMediumScale(), photo.getScale(), 0.01f);
    }

    @Test
    public void aRecordingPlaysThroughThePlayer() throws Exception {
        // A 5 second recording plus its cover picture, in the video folder.
        record("20261216110000", 5);
        LocalFileFragment files = openLocalFiles();
        GridView grid = grid(files);
        // The default tab shows the recording as a single item.
        assertEquals(1, grid.getAdapter().getCount());

        Activity player = openItem(grid, 0);
        assertEquals(FilePlaybackFragment.class.getName(), player.getIntent().getStringExtra("className"));
        // The name extra is the recording's digit-only file name formatted as date and time.
        assertEquals("2026-12-16 11:00:00", player.getIntent().getStringExtra("name"));
        PlayWindow window = player.findViewById(R.id.playback_window);
        // Playback starts asynchronously; status 0 is the playing state that the seek step below
        // also expects.
        AppTestSupport.idleUntil(() -> window.getPlayerStatus(0) == 0);
        assertEquals(0, window.getPlayerStatus(0));
        // The seek bar's max equals the 5 seconds advanced while recording.
        assertEquals(5, ((android.widget.SeekBar) player.findViewById(R.id.seekbar_bar)).getMax());

        tap(player.findViewById(R.id.faster_btn));
        // The speed label updates asynchronously, so the wait polls its text until it reads 2X.
        AppTestSupport.idleUntil(() -> "2X".contentEquals(((TextView) player.findViewById(R.id.speed_icon)).getText()));
        assertEquals("2X", ((TextView) player.findViewById(R.id.speed_icon)).getText().toString());
        assertEquals(2f, window.getPlaySpeed(0), 0f);
        // With playback running, the play button pauses it: the status goes from 0 to 2.
        tap(player.findViewById(R.id.play_btn));
        assertEquals(2, window.getPlayerStatus(0));

        // a step of one frame keeps it paused; sound on
        tap(player.findViewById(R.id.frame_btn));
        assertEquals(2, window.getPlayerStatus(0));
        tap(player.findViewById(R.id.sound_btn));
        assertTrue(player.findViewById(R.id.sound_btn).isSelected());

        // the user lets go of the seek bar at the fourth second: playing from there
        FilePlaybackFragment fragment = (FilePlaybackFragment) ((android.support.v4.app.FragmentActivity) player)
                .getSupportFragmentManager().findFragmentById(R.id.single_fragment_content);
        android.widget.SeekBar seek = player.findViewById(R.id.seekbar_bar);
        // setProgress alone does not seek; onStopTrackingTouch is called by hand, as releasing the
        // bar would.
        seek.setProgress(4);
        fragment.onStopTrackingTouch(seek);
        // mBeginTime is read by reflection. After the seek, the current time must be that start
        // plus the 4 seconds of progress, and the status back to 0.
        long begin = ((com.mm.Api.Time) ReflectionHelpers.getField(fragment, "mBeginTime")).toSeconds();
        assertEquals(begin + 4, window.getCurTime(0));
        assertEquals(0, window.getPlayerStatus(0));
        // a capture of the playing picture goes to the photos
        File[] before = new File(SDsolutionUtility.getSnapshotPath()).listFiles();
        tap(player.findViewById(R.id.snapshot_btn));
        assertEquals((before == null ? 0 : before.length) + 1, new File(SDsolutionUtility.getSnapshotPath()).listFiles().length);
    }

    @Test
    public void exportingAGoodAndAVanishedRecordingReportsTheCounts() throws Exception {
        // Two 3 second recordings with distinct names; select all below marks both.
        String good = record("20261216120000", 3);
        String gone = record("20261216120010", 3);
        LocalFileFragment files = openLocalFiles();
        GridView grid = grid(files);
        assertEquals(2, grid.getAdapter().getCount());
        tap(files.getView().findViewById(R.id.settings_localfile_manage));
        tap(files.getView().findViewById(R.id.settings_localfile_selectall));
        // the second recording is removed behind the app's back before the export
        assertTrue(new File(gone).delete());
        // Cleared so the loop below only sees the export's toast.
        ShadowToast.reset();
        tap(grid.getRootView().findViewById(R.id.export));
        // the report shows two seconds after the export ends
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        String report = ShadowToast.getTextOfLatestToast();
        assertNotNull(report);
        // The report starts with exported out of selected: 1 of 2.
        assertTrue(report, report.startsWith("1 of 2 recordings exported to MP4"));
        // The MP4 keeps the surviving recording's base name, in the MP4 folder.
        assertTrue(new File(SDsolutionUtility.getMp4Path(), "20261216120000.mp4").exists());
        // Exporting leaves the source recording in place.
        assertTrue(new File(good).exists());
    }
}
