/*
 * Exercises the full-screen PreviewFragment reached from MainActivity's preview tab, under
 * Robolectric with the INetSDK test hooks. openFullScreen plays a tile in the tab, taps
 * gotoPreview and waits until the tab is a PreviewFragment whose PlayWindow reports window 0
 * played; every test then works on that fragment. Menu buttons are found by the Integer tags their
 * adapter items hold, and popups through the shadow application. Results are checked on the views,
 * through toasts, or by logging in to the device with INetSDK and reading its config or alarm
 * state back, using the device name and credentials held in the standIn properties.
 */
package com.mm.android.easy4ip.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.CFG_VIDEO_IN_OPTIONS;
import com.company.NetSDK.DEV_PLAY_RESULT;
import com.company.NetSDK.FinalVar;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.mm.Api.DirectRTCamera;
import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.easy4ip.MainActivity;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.preview.fragment.PreviewFragment;
import com.mm.android.easy4ip.widget.Rudder;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.ErrorHelper;
import com.mm.logic.utility.SDsolutionUtility;
import com.mm.uc.PlayWindow;
import com.mm.widgets.pagetips.PageTips;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/** The full-screen live preview opened from the preview tab, and its menu. */
@RunWith(RobolectricTestRunner.class)
public class PreviewFullScreenTest {

    /**
     * Properties from AppTestSupport.standIn(), read for the device name in expected titles and
     * for the serial, user and password that the direct INetSDK logins use.
     */
    private Properties standIn;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
        standIn = AppTestSupport.standIn();
    }

    /** Plays the tile in the tab's player, then opens it full screen. */
    private PreviewFragment openFullScreen(MainActivity main, int tile) throws Exception {
        PreviewTestSupport.tapTile(PreviewTestSupport.firstRowTiles(main), tile);
        PreviewTestSupport.pause();
        PreviewTestSupport.tab(main).getView().findViewById(R.id.gotoPreview).performClick();
        // The tab's fragment is swapped only after the click is processed, so the cast on the next
        // line waits until the tab has become a PreviewFragment.
        AppTestSupport.idleUntil(() -> PreviewTestSupport.tab(main) instanceof PreviewFragment);
        PreviewFragment preview = (PreviewFragment) PreviewTestSupport.tab(main);
        PlayWindow window = preview.getView().findViewById(R.id.playWindow);
        // Returning only after window 0 reports its stream played means every caller starts with a
        // live first window; if it never plays, the test fails here rather than later.
        assertTrue(AppTestSupport.idleUntil(() -> window.isStreamPlayed(0)));
        PreviewTestSupport.pause();
        return preview;
    }

    /** Taps the portrait menu button with the given tag (PreviewEventController's constants). */
    private void tapMenu(PreviewFragment preview, int tag) {
        GridView menu = preview.getView().findViewById(R.id.lineGridView);
        // Adapter items are Integer tags, not positions, so the loop searches for the position
        // whose item equals the tag and clicks a freshly built view for it, passing the position
        // as the id too.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if ((Integer) menu.getAdapter().getItem(i) == tag) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
                return;
            }
        }
        // Reached only when no item carries the tag, for example when the current layout leaves
        // that button out, so the test fails naming the tag instead of clicking nothing.
        throw new AssertionError("no menu button " + tag);
    }

    private PopupWindow latestPopup() {
        // Returns the popup most recently recorded by Robolectric's shadow application; it may be
        // one shown earlier, which is why callers also check isShowing.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void theCurrentChannelOpensFullScreenAndPlays() throws Exception {
        MainActivity main = PreviewTestSupport.openPreviewTab();
        PreviewFragment preview = openFullScreen(main, 2);
        PlayWindow window = preview.getView().findViewById(R.id.playWindow);
        // Tile 2 plays channel 2, and a single channel is shown in a one-window split.
        assertEquals(2, ((DirectRTCamera) window.getCamera(0)).channel);
        assertEquals(1, window.getSplitNumber());
        TextView name = preview.getView().findViewById(R.id.device_channel_name);
        // The title is the device name twice, joined by "-", then a space and the channel number
        // plus one in two digits: channel 2 gives "<name>-<name> 03".
        assertEquals(standIn.getProperty("device.name") + "-" + standIn.getProperty("device.name") + " 03",
                name.getText().toString());
    }

    @Test
    public void turnedToLandscapeTheMenuFloatsOverThePlayerAndLockHoldsTheOrientation() throws Exception {
        MainActivity first = AppTestSupport.signIn();
        PreviewTestSupport.bindStandInDevice();
        // Keeps the controller, unlike other tests, so configurationChange can be driven on this
        // same activity below.
        ActivityController<MainActivity> controller = PreviewTestSupport.reopenTabController(first);
        MainActivity main = controller.get();
        PreviewFragment preview = openFullScreen(main, 0);
        // the main screen handles a turn itself (manifest configChanges): the same fragment re-lays out
        RuntimeEnvironment.setQualifiers("+land");
        // assertSame checks the controller still holds the same activity, so the preview reference
        // taken before the turn is still the live fragment being laid out.
        controller.configurationChange(main.getResources().getConfiguration());
        assertSame(main, controller.get());
        // In landscape both the title and the portrait menu are gone; only landGridView shows the
        // buttons.
        assertEquals(View.GONE, preview.getView().findViewById(R.id.commonTitle).getVisibility());
        assertEquals(View.GONE, preview.getView().findViewById(R.id.lineGridView).getVisibility());
        GridView menu = preview.getView().findViewById(R.id.landGridView);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // one channel: no split button, nine buttons
        assertEquals(9, menu.getAdapter().getCount());
        int lock = 0;
        // Finds the position holding tag 8, the lock button, since positions and tags differ.
        while ((Integer) menu.getAdapter().getItem(lock) != 8) {
            lock++;
        }
        View lockButton = menu.getAdapter().getView(lock, null, menu);
        // The first press locks the activity to SCREEN_ORIENTATION_LANDSCAPE and the second
        // returns it to SCREEN_ORIENTATION_SENSOR; the same button view is used for both clicks.
        menu.performItemClick(lockButton, lock, lock);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        menu.performItemClick(lockButton, lock, lock);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, main.getRequestedOrientation());

        // Turning back to portrait must show the title and the portrait menu again that landscape
        // hid.
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange(main.getResources().getConfiguration());
        assertEquals(View.VISIBLE, preview.getView().findViewById(R.id.commonTitle).getVisibility());
        assertEquals(View.VISIBLE, preview.getView().findViewById(R.id.lineGridView).getVisibility());
    }

    @Test
    public void snapshotWritesAPictureAndRecordingSavesAVideo() throws Exception {
        // Marks external storage as mounted and registers StatFs figures for its directory, so any
        // free-space query on that directory has numbers to read.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        MainActivity main = PreviewTestSupport.openPreviewTab();
        PreviewFragment preview = openFullScreen(main, 0);
        PlayWindow window = preview.getView().findViewById(R.id.playWindow);

        // Tag 0 is the snapshot button; the test waits until the snapshot folder holds exactly one
        // file and checks it is a .jpg.
        tapMenu(preview, 0);
        File pictures = new File(SDsolutionUtility.getSnapshotPath());
        // list() returns null while the folder does not exist yet, so the null check has to come
        // first.
        assertTrue(AppTestSupport.idleUntil(() -> pictures.list() != null && pictures.list().length == 1));
        assertTrue(pictures.list()[0].endsWith(".jpg"));

        PreviewTestSupport.pause();
        // Tag 1 starts recording; the same tag pressed again after the sleep stops it.
        tapMenu(preview, 1);
        assertTrue(AppTestSupport.idleUntil(() -> window.isRecording(0)));
        // a recording shorter than a second is not stopped
        Thread.sleep(1100);
        PreviewTestSupport.pause();
        tapMenu(preview, 1);
        assertTrue(AppTestSupport.idleUntil(() -> !window.isRecording(0)));
        File videos = new File(SDsolutionUtility.getVidoePath());
        // The stopped recording must leave at least one .dav file in the video folder; the toast
        // text is compared only after idleUntil has seen some toast.
        assertTrue(videos.list() != null && Arrays.stream(videos.list()).anyMatch(n -> n.endsWith(".dav")));
        assertTrue(AppTestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(main.getString(R.string.preview_record_finish), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAnSdCardTheSnapshotIsRefused() throws Exception {
        // With storage reported as MEDIA_REMOVED, the snapshot button must give the no-sdcard
        // toast instead of writing a file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        MainActivity main = PreviewTestSupport.openPreviewTab();
        PreviewFragment preview = openFullScreen(main, 0);
        tapMenu(preview, 0);
        assertTrue(AppTestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(main.getString(R.string.common_msg_no_sdcard), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aChannelTheUserMayNotWatchIsStoppedWithTheReason() throws Exception {
        MainActivity main = PreviewTestSupport.openPreviewTab();
        PreviewFragment preview = openFullScreen(main, 0);
        PlayWindow window = preview.getView().findViewById(R.id.playWindow);
        DEV_PLAY_RESULT play = new DEV_PLAY_RESULT();
        // Searches play handles 1 to 99 for the one PlayWindow maps to window 0; the loop stops at
        // the first match because lPlayHandle is then non-zero, and it stays 0 if no handle
        // matches.
        for (long h = 1; h < 100 && play.lPlayHandle == 0; h++) {
            if (window.getWinIndexByPlayHandle(h) == 0) {
                play.lPlayHandle = h;
            }
        }
        // Sends message 0x3007 through INetSDK's test hook with that play result; window 0 then
        // stopping its stream shows the message reached it.
        INetSDK.sendMessageForTest(0x3007, 0, play);
        assertTrue(AppTestSupport.idleUntil(() -> !window.isStreamPlayed(0)));
        // The reason is the no-permission text, the device name, and the device name with " 01"
        // for channel 0, joined by " - ".
        String reason = main.getString(R.string.common_msg_no_permission) + " - " + standIn.getProperty("device.name")
                + " - " + standIn.getProperty("device.name") + " 01";
        // texts gathers every TextView text in window 0's view tree, so the reason can sit in any
        // nested view.
        assertTrue(texts(window.getWindow(0)).contains(reason));
    }

    /**
     * Collects texts depth-first: a TextView contributes its own text and is not searched further,
     * a ViewGroup contributes its children's texts in child order, and any other view contributes
     * nothing.
     */
    private static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    @Test
    public void hdSdSwitchesTheStreamOfTheSingleWindow() throws Exception {
        MainActivity main = PreviewTestSupport.openPreviewTab();
        PreviewFragment preview = openFullScreen(main, 0);
        PlayWindow window = preview.getView().findViewById(R.id.playWindow);
        // The single window starts on streamType 3; hd_sd must switch its camera to 2 and the
        // stream must play again after the switch.
        assertEquals(3, ((DirectRTCamera) window.getCamera(0)).streamType);
        preview.getView().findViewById(R.id.hd_sd).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> ((DirectRTCamera) window.getCamera(0)).streamType == 2));
        assertTrue(AppTestSupport.idleUntil(() -> window.isStreamPlayed(0)));
    }

    @Test
    public void draggingTheRudderLeftMovesTheCameraLeftUntilReleased() throws Exception {
        Rudder rudder = dragRudderLeft();
        // A left drag must leave the last PTZ control as {1, 2, 0}; after release, element 1 stays
        // 2 and element 2 becomes 1, the same pair the cancel test expects.
        int[] move = INetSDK.getLastPTZControl();
        assertNotNull(move);
        assertEquals(1, move[0]);
        assertEquals(2, move[1]);
        assertEquals(0, move[2]);
        // ACTION_UP at the dragged point must end the movement.
        endRudderDrag(rudder, MotionEvent.ACTION_UP);
        move = INetSDK.getLastPTZControl();
        assertEquals(2, move[1]);
        assertEquals(1, move[2]);
    }

    @Test
    public void aDragTakenOverByTheParentStopsTheCamera() throws Exception {
        // ACTION_CANCEL, as sent when a parent takes over the gesture, must end the movement just
        // as ACTION_UP does.
        endRudderDrag(dragRudderLeft(), MotionEvent.ACTION_CANCEL);
        int[] move = INetSDK.getLastPTZControl();
        assertEquals(2, move[1]);
        assertEquals(1, move[2]);
    }

    /** Opens tile 1 full screen, presses the rudder's centre and drags it half a radius left. */
    private Rudder dragRudderLeft() throws Exception {
        PreviewFragment preview = openFullScreen(PreviewTestSupport.openPreviewTab(), 1);
        Rudder rudder = preview.getView().findViewById(R.id.rudder);
        // the wheel's centre sits at (r, r), r half the smaller side
        float r = Math.min(rudder.getWidth(), rudder.getHeight()) / 2f;
        long t = SystemClock.uptimeMillis();
        // Presses at the centre (r, r) and moves 50 ms later to (r/2, r): for a 200 by 300 rudder
        // r is 100, so the touch goes from (100, 100) to (50, 100).
        rudder.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r, r, 0));
        rudder.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, r / 2, r, 0));
        return rudder;
    }

    private static void endRudderDrag(Rudder rudder, int action) {
        // Recomputes r the same way, so the ending event lands on the drag's last point, timed 100
        // ms after a fresh uptime.
        float r = Math.min(rudder.getWidth(), rudder.getHeight()) / 2f;
        long t = SystemClock.uptimeMillis();
        rudder.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, action, r / 2, r, 0));
    }

    @Test
    public void flipTurnsTheDeviceImageOver() throws Exception {
        MainActivity main = PreviewTestSupport.openPreviewTab();
        PreviewFragment preview = openFullScreen(main, 1);
        // The flip applies to the channel on screen, tile 1, so channel 1's options must read
        // bFlip true while channel 0's stay false.
        preview.getView().findViewById(R.id.gotoFlip).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> deviceFlip(1)));
        assertFalse(deviceFlip(0));
    }

    /** Reads the channel's video-in options from the device, as the app's config tasks do. */
    private boolean deviceFlip(int channel) {
        // Logs in with the standIn serial and credentials on each call and logs out before
        // returning, so no session outlives the check.
        long h = INetSDK.LoginEx2(standIn.getProperty("device.serial"), 0, standIn.getProperty("device.user"),
                standIn.getProperty("device.password"), 0, null, new NET_DEVICEINFO_Ex(), 0);
        // The config comes back as JSON text in a 1024-char buffer, is parsed into
        // CFG_VIDEO_IN_OPTIONS, and only bFlip is returned.
        char[] json = new char[1024];
        INetSDK.GetNewDevConfig(h, FinalVar.CFG_CMD_VIDEOINOPTIONS, channel, json, json.length, 0, 1000);
        CFG_VIDEO_IN_OPTIONS options = new CFG_VIDEO_IN_OPTIONS();
        INetSDK.ParseData(FinalVar.CFG_CMD_VIDEOINOPTIONS, json, options, null);
        INetSDK.Logout(h);
        return options.bFlip;
    }

    @Test
    public void anAlarmOutputIsListedAndSwitchedOn() throws Exception {
        MainActivity main = PreviewTestSupport.openPreviewTab();
        PreviewFragment preview = openFullScreen(main, 0);
        // Tag 2 opens the alarm-output popup; its list must hold one row named by preview_channel
        // followed by "1".
        tapMenu(preview, 2);
        assertTrue(AppTestSupport.idleUntil(() -> latestPopup() != null && latestPopup().isShowing()));
        ListView outputs = latestPopup().getContentView().findViewById(R.id.listView);
        assertEquals(1, outputs.getAdapter().getCount());
        View row = outputs.getAdapter().getView(0, null, outputs);
        assertEquals(main.getString(R.string.preview_channel) + "1",
                ((TextView) row.findViewById(R.id.deviceName)).getText().toString());
        outputs.performItemClick(row, 0, 0);
        // Picking the row must switch the device's output to state 1, read back directly through
        // alarmOutput.
        assertTrue(AppTestSupport.idleUntil(() -> alarmOutput() == 1));
        // a switch the device accepted shows no error
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    private int alarmOutput() {
        long h = INetSDK.LoginEx2(standIn.getProperty("device.serial"), 0, standIn.getProperty("device.user"),
                standIn.getProperty("device.password"), 0, null, new NET_DEVICEINFO_Ex(), 0);
        ALARM_CONTROL[] states = {new ALARM_CONTROL()};
        // Queries the IO control state with the argument 2 into a one-element ALARM_CONTROL array
        // and returns its state, logging in and out around it like deviceFlip.
        INetSDK.QueryIOControlState(h, 2, states, 0, 1000);
        INetSDK.Logout(h);
        return states[0].state;
    }

    @Test
    public void talkOpensWithTheChosenDevice() throws Exception {
        MainActivity main = PreviewTestSupport.openPreviewTab();
        PreviewFragment preview = openFullScreen(main, 0);
        // Tag 4 opens the talk device popup; choosing its only device must start exactly one talk
        // in INetSDK and set mIsSelected.
        tapMenu(preview, 4);
        assertTrue(AppTestSupport.idleUntil(() -> latestPopup() != null && latestPopup().isShowing()));
        ListView devices = latestPopup().getContentView().findViewById(R.id.listView);
        assertEquals(1, devices.getAdapter().getCount());
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
        assertTrue(AppTestSupport.idleUntil(() -> INetSDK.getTalkCount() == 1));
        assertTrue(AppTestSupport.idleUntil(() -> preview.mIsSelected));
    }

    @Test
    public void talkWithADeviceThatCannotBeReachedShowsWhy() throws Exception {
        MainActivity main = AppTestSupport.signIn();
        PreviewTestSupport.bindStandInDevice();
        // A second device, serial OFFLINE0001 named Garage, is bound before the tab reopens, so
        // the talk popup lists it beside the first device.
        Easy4IpComponentApi.instance().BindDevice("{\"DevSN\":\"OFFLINE0001\",\"DevName\":\"Garage\",\"User\":\"admin\"}");
        main = PreviewTestSupport.reopenTab(main);
        PreviewFragment preview = openFullScreen(main, 0);
        tapMenu(preview, 4);
        assertTrue(AppTestSupport.idleUntil(() -> latestPopup() != null && latestPopup().isShowing()));
        ListView devices = latestPopup().getContentView().findViewById(R.id.listView);
        int garage = 0;
        // Finds Garage's row by its name text, since the test does not fix its position in the
        // list.
        while (!"Garage".contentEquals(((TextView) devices.getAdapter().getView(garage, null, devices)
                .findViewById(R.id.deviceName)).getText())) {
            garage++;
        }
        devices.performItemClick(devices.getAdapter().getView(garage, null, devices), garage, garage);
        assertTrue(AppTestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        // 0x8000006C: the device SDK could not connect
        assertEquals(ErrorHelper.getError(0x8000006C, main), ShadowToast.getTextOfLatestToast());
        // The failed connection must start no talk and leave mIsSelected false.
        assertEquals(0, INetSDK.getTalkCount());
        assertFalse(preview.mIsSelected);
    }

    @Test
    public void morePagesThanThePageDotsShowAsText() throws Exception {
        PreviewFragment preview = openFullScreen(PreviewTestSupport.openPreviewTab(), 0);
        PageTips tips = preview.getView().findViewById(R.id.preview_pageTips);
        // With the dot limit set to 10 and tip 9 of 9, the second child of PageTips must read
        // "9/9".
        tips.setMaxConntInDrawType(10);
        tips.setCurrentTip(9, 9);
        assertEquals("9/9", ((TextView) tips.getChildAt(1)).getText().toString());
    }

    @Test
    public void aPreviewMadeWithoutChannelsOpensEmpty() throws Exception {
        MainActivity main = AppTestSupport.signIn();
        // A fragment built from null channels and false is added straight into main_content by
        // commitNow; it must still reach resumed with no camera in its PlayWindow.
        PreviewFragment preview = PreviewFragment.getInstance(null, false);
        main.getSupportFragmentManager().beginTransaction().add(R.id.main_content, preview).commitNow();
        PreviewTestSupport.pause();
        assertTrue(preview.isResumed());
        assertTrue(((PlayWindow) preview.getView().findViewById(R.id.playWindow)).getAllCameras().isEmpty());
    }
}
