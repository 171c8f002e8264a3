/*
 * Covers the events tab end to end: alarm pushes arriving through C2DMReceiver, the stored events
 * and their list rows, filtering, marking read, deleting, the event player and tapping the
 * notification. setUp signs in and registers a four-channel device, both bound to the account and
 * in the local device store, so pushes naming its serial are accepted. push delivers a JSON alarm
 * as the broadcast would and runs the receiver service's handler. alarm builds that JSON with the
 * time in epoch seconds. The tab helpers read rows from the list adapter, and click and clickRow
 * move the clock forward first so repeated clicks are not ignored.
 */
package com.mm.android.easy4ip.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.company.NetSDK.INetSDK;
import com.mm.Api.DirectRTCamera;
import com.company.NetSDK.NET_TIME;
import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.easy4ip.MainActivity;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.c2dm.C2DMReceiver;
import com.mm.android.easy4ip.userlogin.LoginActivity;
import com.mm.android.easy4ip.utility.SharedPreferAppUtility;
import com.mm.android.easy4ip.plaback.fragment.PlaybackFragment;
import com.mm.android.easy4ip.preview.fragment.PreviewFragment;
import com.mm.android.easy4ip.plabackimage.fragment.PlaybackPictureFragment;
import com.mm.common.baseClass.BaseFragment;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.EventManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.Logic;
import com.mm.logic.utility.ParseUtil;
import com.mm.logic.utility.SDsolutionUtility;
import com.mm.logic.utility.TimeUtils;
import com.mm.uc.PlayWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

/** The events tab and the alarm push that fills it. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    /**
     * Serial of the device added in setUp; alarms meant for it carry this value as did.
     */
    private String sn;
    /**
     * The signed-in main screen, which holds the events tab, the unread badge and the main menu.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
        main = AppTestSupport.signIn();
        sn = AppTestSupport.standIn().getProperty("device.serial");
        Device device = new Device();
        device.setSN(sn);
        device.setDeviceName(AppTestSupport.standIn().getProperty("device.name"));
        // Four channels, so every channel number the tests push, 0 to 3, exists.
        device.setChannelCount(4);
        device.setPort(AppTestSupport.standIn().getProperty("device.port"));
        device.setUserName(AppTestSupport.standIn().getProperty("device.user"));
        // device passwords are kept encrypted with the account's password, as adding a device keeps them
        device.setPassWord(Easy4IpComponentApi.instance().AesEncrypt(Logic.instance().getUserPwd(),
                AppTestSupport.standIn().getProperty("device.password")));
        device.setPlaybackType(1);
        device.setAlarmSunscription("true");
        device.setCapacity("");
        // bound to the account, as the preview tab's refresh keeps only the account's devices
        Easy4IpComponentApi.instance().BindDevice(ParseUtil.parseDeviceToJSON(device).toString());
        DeviceManager.instance().addDevice(device);
        // Creates the four channels named after the device. A row lists a channel by that name
        // plus a number, e.g. cid 1 ends in 02.
        ChannelManager.instance().addChannelsByDSN(sn, 4, device.getDeviceName());
    }

    /**
     * An alarm as the push service delivers it: the broadcast RECEIVE to the application, the JSON
     * message under "collapse_key"; the receiver service it starts then handles the intent.
     */
    private static void push(String json) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The broadcast carries the app's package as its category and the JSON message under
        // collapse_key.
        app.sendBroadcast(new Intent(C2DMReceiver.C2DM_INTENT).addCategory(app.getPackageName())
                .putExtra("collapse_key", json));
        // Idling the main looper lets the receiver run and start its service, whose intent is read
        // back next.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(C2DMReceiver.class.getName(), intent.getComponent().getClassName());
        C2DMReceiver receiver = Robolectric.buildService(C2DMReceiver.class, intent).create().get();
        // Building the service only creates it. onHandleIntent, declared on the superclass, is
        // called by reflection so that the alarm is handled on the test thread before push
        // returns.
        Method handle = receiver.getClass().getSuperclass().getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(receiver, intent);
    }

    private static String alarm(String id, String type, String utc, String did, int channel) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The time text is parsed as UTC, and the milliseconds are divided by 1000 to give whole
        // epoch seconds.
        long seconds = f.parse(utc).getTime() / 1000;
        // The keys are id, alarmtype, time, did and cid, all as JSON strings, including the
        // channel number.
        return "{\"id\":\"" + id + "\",\"alarmtype\":\"" + type + "\",\"time\":\"" + seconds + "\",\"did\":\"" + did
                + "\",\"cid\":\"" + channel + "\"}";
    }

    private ListView openTab() throws Exception {
        main.findViewById(R.id.main_tab_events).performClick();
        // The list view exists only after the tab's fragment is shown, so the lookup waits for it.
        AppTestSupport.idleUntil(() -> main.findViewById(R.id.event_list) != null);
        return (ListView) main.findViewById(R.id.event_list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row from the adapter instead of reading a laid-out child, so any position
        // can be checked without measuring the list.
        return list.getAdapter().getView(position, null, list);
    }

    private void clickRow(ListView list, int position) throws Exception {
        // Moving the clock one second keeps each click outside the half-second window in which a
        // repeat is ignored.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        list.performItemClick(row(list, position), position, position);
        AppTestSupport.idleUntil(() -> true);
    }

    /** The screens ignore a click that comes within half a second of the last one. */
    private void click(int id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        main.findViewById(id).performClick();
    }

    private static void confirmDialog() {
        // Presses confirm on the alert dialog kept in BaseFragment's static field; the deletes
        // below happen only after this.
        BaseFragment.mMyaAlertDialog.findViewById(R.id.confirm_btn).performClick();
    }

    @Test
    public void aPushedAlarmIsListedWithItsTimeAndTypeAndCountedUnread() throws Exception {
        // Channel 1 is the device's second channel, which the row lists with the suffix 02.
        push(alarm("7", "VideoMotion", "2026-12-16 10:00:00", sn, 1));

        TextView badge = (TextView) main.findViewById(R.id.main_unread_count);
        assertEquals("1", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        // The notification text is the motion type's label, four spaces, then the device name.
        assertEquals(main.getString(R.string.event_type_motion_detect) + "    Stand-in camera",
                shown.extras.getString(Notification.EXTRA_TEXT));

        ListView list = openTab();
        assertEquals(1, list.getAdapter().getCount());
        View row = row(list, 0);
        assertEquals("2026-12-16 10:00:00", text(row, R.id.event_date));
        assertEquals(main.getString(R.string.event_type_motion_detect), text(row, R.id.event_type));
        assertEquals("Stand-in camera", text(row, R.id.event_devicename));
        assertEquals("Stand-in camera 02", text(row, R.id.event_channel));
        // The row's unread marker stays visible until the event is opened or marked read.
        assertEquals(View.VISIBLE, row.findViewById(R.id.event_state).getVisibility());
    }

    @Test
    public void anAlarmOfAnUnknownDeviceIsDropped() throws Exception {
        // Both an alarm naming a serial that is not in the store and a message that is not JSON
        // leave no stored event and no notification.
        push(alarm("8", "VideoMotion", "2026-12-16 10:00:00", "NOT-MY-DEVICE", 0));
        push("not json");

        assertEquals(0, EventManager.instance().getEventCount());
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        ListView list = openTab();
        // With no events, the list is hidden and the empty view is shown instead.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.event_noitem).getVisibility());
    }

    @Test
    public void theAlarmTypeFilterShowsOnlyThatType() throws Exception {
        // Three alarms, one of each type, five minutes apart, so each filter choice can leave
        // exactly one row.
        push(alarm("1", "VideoMotion", "2026-12-16 10:00:00", sn, 0));
        push(alarm("2", "VideoBlind", "2026-12-16 10:05:00", sn, 0));
        push(alarm("3", "StorageFailure", "2026-12-16 10:10:00", sn, 0));
        ListView list = openTab();
        assertEquals(3, list.getAdapter().getCount());

        click(R.id.list_down);
        // The popup is private to EventsTabFragment, so it is read by reflection from the fragment
        // found in the activity.
        Field field = EventsTabFragment.class.getDeclaredField("mPopupWindow");
        field.setAccessible(true);
        PopupWindow popup = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof EventsTabFragment) {
                popup = (PopupWindow) field.get(f);
            }
        }
        assertTrue(popup.isShowing());
        ListView types = (ListView) popup.getContentView().findViewById(R.id.alarmtype_listview);
        // The type list has five entries. Index 2 leaves only the VideoBlind alarm and index 4
        // only the StorageFailure one, shown as the other type.
        assertEquals(5, types.getAdapter().getCount());
        types.performItemClick(types.getAdapter().getView(2, null, types), 2, 2);

        // Choosing a type closes the popup, narrows the list and names the type in the header.
        assertFalse(popup.isShowing());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("2026-12-16 10:05:00", text(row(list, 0), R.id.event_date));
        assertEquals(main.getString(R.string.event_type_video_tampering),
                ((TextView) main.findViewById(R.id.list_category)).getText().toString());

        types.performItemClick(types.getAdapter().getView(4, null, types), 4, 4);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(main.getString(R.string.event_type_other), text(row(list, 0), R.id.event_type));
    }

    @Test
    public void markingSelectedEventsReadClearsTheUnreadCount() throws Exception {
        push(alarm("1", "VideoMotion", "2026-12-16 10:00:00", sn, 0));
        push(alarm("2", "VideoMotion", "2026-12-16 10:05:00", sn, 0));
        ListView list = openTab();
        TextView badge = (TextView) main.findViewById(R.id.main_unread_count);
        // Both alarms are unread, so the badge shows 2.
        assertEquals("2", badge.getText().toString());

        click(R.id.list_edit);
        // In edit mode the mark-read button stays disabled until a row is selected.
        assertFalse(main.findViewById(R.id.edit_hasread).isEnabled());
        clickRow(list, 0);
        assertTrue(main.findViewById(R.id.edit_hasread).isEnabled());
        click(R.id.edit_hasread);

        assertEquals(main.getString(R.string.event_read_success), ShadowToast.getTextOfLatestToast());
        // Only the selected row is marked read, so the count drops from 2 to 1 and the edit bar
        // closes.
        assertEquals("1", badge.getText().toString());
        // newest first: the row read is the 10:05 alarm
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.event_state).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.event_state).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.list_edit_layout).getVisibility());
    }

    @Test
    public void selectAllAndDeleteEmptiesTheList() throws Exception {
        push(alarm("1", "VideoMotion", "2026-12-16 10:00:00", sn, 0));
        push(alarm("2", "VideoBlind", "2026-12-16 10:05:00", sn, 1));
        ListView list = openTab();

        click(R.id.list_edit);
        click(R.id.list_select_all);
        click(R.id.edit_delete);
        confirmDialog();

        assertEquals(main.getString(R.string.event_delete_success), ShadowToast.getTextOfLatestToast());
        assertEquals(0, EventManager.instance().getEventCount());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.event_noitem).getVisibility());
        // With no unread events left, the badge is hidden rather than showing 0.
        assertEquals(View.GONE, ((TextView) main.findViewById(R.id.main_unread_count)).getVisibility());
    }

    @Test
    public void aLongPressDeletesOneEvent() throws Exception {
        push(alarm("1", "VideoMotion", "2026-12-16 10:00:00", sn, 0));
        push(alarm("2", "VideoBlind", "2026-12-16 10:05:00", sn, 1));
        ListView list = openTab();

        // Calls the long-click listener directly. Row 0 is the newer 10:05 alarm, so after
        // confirming, only the 10:00 one is left.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
        confirmDialog();

        assertEquals(1, list.getAdapter().getCount());
        assertEquals("2026-12-16 10:00:00", text(row(list, 0), R.id.event_date));
    }

    @Test
    public void openingAnEventPlaysAroundTheAlarmTimeAndMarksItRead() throws Exception {
        // 12:30 is where a 12-hour pattern would have read the hour as 00
        push(alarm("42", "VideoMotion", "2026-12-16 12:30:00", sn, 2));
        ListView list = openTab();

        // Opening a row starts the player for a result and marks the event read.
        clickRow(list, 0);

        Intent play = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(EventsPlayFragmentActivity.class.getName(), play.getComponent().getClassName());
        Bundle info = play.getBundleExtra("eventinfo");
        // The window is checked by formatting in the default time zone; the channel, alarm id and
        // serial travel in the same eventinfo bundle.
        SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // the default push time level 1 plays 30 s either side
        assertEquals("2026-12-16 12:29:30", local.format((Date) info.getSerializable("startTime")));
        assertEquals("2026-12-16 12:30:30", local.format((Date) info.getSerializable("endTime")));
        assertEquals(2, ((Channel) info.getSerializable("channel")).getNum());
        assertEquals("42", info.getString("strAlarmId"));
        assertEquals(sn, info.getString("strDevId"));
        // A getChecked value of 1 marks the stored event read, so its row marker turns invisible;
        // opening the event also hides the main menu.
        assertEquals(1, EventManager.instance().getAllEvents().get(0).getChecked());
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.event_state).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.main_menu).getVisibility());
    }

    @Test
    public void theEventPlayerPlaysTheDeviceRecordOfTheAlarm() throws Exception {
        // the alarm is stored in UTC, the player reads it as local time
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date alarmAt = local.parse("2026-12-16 10:00:00");
        // Registers a record file from 09:59:45 to 10:10:00 local time, so an alarm at 10:00:00
        // falls inside it.
        INetSDK.addRecordFileForTest(1, 1, TimeUtils.Date2NetTime(local.parse("2026-12-16 09:59:45")),
                TimeUtils.Date2NetTime(local.parse("2026-12-16 10:10:00")));
        // The local 10:00:00 is pushed written as UTC, so when the player reads it back as local
        // time it lands on the record.
        push(alarm("5", "VideoMotion", utc.format(alarmAt), sn, 1));
        clickRow(openTab(), 0);
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;

        EventsPlayFragmentActivity player = Robolectric.buildActivity(EventsPlayFragmentActivity.class, open).setup().get();
        // it opens on the live view of the alarm's channel
        assertTrue(player.findViewById(R.id.event_play_preview_btn).isSelected());
        assertTrue(player.getSupportFragmentManager().findFragmentById(R.id.event_play_content) instanceof PreviewFragment);
        PlayWindow live = (PlayWindow) player.findViewById(R.id.playWindow);
        // Live view of channel 1 has to be streaming before playback is switched on.
        assertTrue(AppTestSupport.idleUntil(() -> live.isStreamPlayed(0)));
        assertEquals(1, ((DirectRTCamera) live.getCamera(0)).getChannel());
        // The clock moves on so that the playback click is not dropped as a repeat.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        player.findViewById(R.id.event_play_playback_btn).performClick();
        AppTestSupport.idleUntil(() -> player.getSupportFragmentManager().findFragmentById(R.id.event_play_content) instanceof PlaybackFragment);
        PlayWindow window = (PlayWindow) player.findViewById(R.id.playback_window);
        assertTrue(AppTestSupport.idleUntil(() -> window.isStreamPlayed(0)));

        assertTrue(player.findViewById(R.id.event_play_playback_btn).isSelected());
        assertFalse(player.findViewById(R.id.event_play_preview_btn).isSelected());
        // getCurTime is in seconds, so the alarm's milliseconds are divided by 1000 and the
        // position must lie within 30 s either side of it.
        long playingAt = window.getCurTime(0);
        assertTrue("plays from " + new Date(playingAt * 1000),
                playingAt >= alarmAt.getTime() / 1000 - 30 && playingAt <= alarmAt.getTime() / 1000 + 30);
    }

    @Test
    public void theEventPlayersPictureTabShowsThePicturesAroundTheAlarm() throws Exception {
        SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // A picture file timed ten seconds after the alarm, so it falls in the span the picture
        // tab looks at.
        NET_TIME taken = TimeUtils.Date2NetTime(local.parse("2026-12-16 10:00:10"));
        INetSDK.addRecordFileForTest(0, INetSDK.PICTURE_FILE, taken, taken);
        push(alarm("6", "VideoMotion", "2026-12-16 10:00:00", sn, 0));
        clickRow(openTab(), 0);
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        EventsPlayFragmentActivity player = Robolectric.buildActivity(EventsPlayFragmentActivity.class, open).setup().get();

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        player.findViewById(R.id.event_play_picture_btn).performClick();
        // The picture tab has loaded once its source view exists and holds a drawable.
        assertTrue(AppTestSupport.idleUntil(() -> player.findViewById(R.id.source) != null
                && ((ImageView) player.findViewById(R.id.source)).getDrawable() != null));

        assertTrue(player.findViewById(R.id.event_play_picture_btn).isSelected());
        assertTrue(player.getSupportFragmentManager().findFragmentById(R.id.event_play_content) instanceof PlaybackPictureFragment);
    }

    @Test
    public void aFaceAlarmShowsThePictureTheDeviceTook() throws Exception {
        SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        NET_TIME taken = TimeUtils.Date2NetTime(local.parse("2026-12-16 10:00:01"));
        // Only the 10:00:00 face alarm has a picture, taken one second later; the 11:00:00 alarm
        // has none.
        INetSDK.addRecordFileForTest(1, INetSDK.PICTURE_FILE, taken, taken);
        push(alarm("3", "FaceDetection", "2026-12-16 10:00:00", sn, 1));
        push(alarm("4", "FaceDetection", "2026-12-16 11:00:00", sn, 1));
        ListView list = openTab();

        // Newest first, so row 1 is the 10:00 alarm, the one with the picture.
        View withPicture = row(list, 1);
        ImageView face = (ImageView) withPicture.findViewById(R.id.event_image);
        assertEquals(View.VISIBLE, face.getVisibility());
        assertTrue(AppTestSupport.idleUntil(() -> face.getDrawable() != null));
        // The thumbnail is saved in the face detection folder under the serial, named by the alarm
        // time as yyyyMMddHHmmss followed by thumb.jpg.
        File thumb = new File(SDsolutionUtility.getFaceDetection() + sn + "/20261216100000thumb.jpg");
        assertTrue(thumb.exists());

        ImageView none = (ImageView) row(list, 0).findViewById(R.id.event_image);
        // The sleep and the idle give any background load time to end, so an empty image here
        // means no picture was found.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(none.getDrawable());
        assertFalse(new File(SDsolutionUtility.getFaceDetection() + sn + "/20261216110000thumb.jpg").exists());
    }

    @Test
    public void tappingTheAlarmNotificationOpensTheEventsTabAndTheEvent() throws Exception {
        String msg = alarm("9", "VideoBlind", "2026-12-16 10:00:00", sn, 3);
        push(msg);
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Unwraps the notification's pending intent into the intent it would start.
        Intent tapped = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());

        MainActivity opened = Robolectric.buildActivity(MainActivity.class, tapped).setup().get();
        // The main screen selects the events tab and then starts the player, so the wait ends once
        // that start is recorded.
        AppTestSupport.idleUntil(() -> shadowOf(opened).peekNextStartedActivityForResult() != null);

        assertTrue(opened.findViewById(R.id.main_tab_events).isSelected());
        Intent play = shadowOf(opened).getNextStartedActivityForResult().intent;
        assertEquals(EventsPlayFragmentActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("9", play.getBundleExtra("eventinfo").getString("strAlarmId"));
        // The player receives the pushed alarm's id and its channel, 3.
        assertEquals(3, ((Channel) play.getBundleExtra("eventinfo").getSerializable("channel")).getNum());
    }

    @Test
    public void tappingTheNotificationOfAnAlarmWithoutATimeOpensTheEventsTab() throws Exception {
        // An alarm without a time field still yields a notification, and tapping it opens the
        // events tab, where the alarm is listed.
        push("{\"id\":\"12\",\"alarmtype\":\"VideoMotion\",\"did\":\"" + sn + "\",\"cid\":\"0\"}");
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tapped = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();

        MainActivity opened = Robolectric.buildActivity(MainActivity.class, tapped).setup().get();
        AppTestSupport.idleUntil(() -> opened.findViewById(R.id.event_list) != null);
        // One more idle lets the list fill after its view has been found.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(opened.findViewById(R.id.main_tab_events).isSelected());
        assertEquals(1, ((ListView) opened.findViewById(R.id.event_list)).getAdapter().getCount());
    }

    @Test
    public void whenSignedOutTheAlarmNotificationLeadsThroughLoginToTheEvent() throws Exception {
        // Marks the app signed out, so the notification leads to the login screen instead of the
        // main one.
        SharedPreferAppUtility.setLoginingAndState(false, false);
        push(alarm("11", "VideoMotion", "2026-12-16 10:00:00", sn, 2));
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tapped = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(LoginActivity.class.getName(), tapped.getComponent().getClassName());

        Properties p = AppTestSupport.standIn();
        Activity login = Robolectric.buildActivity(LoginActivity.class, tapped).setup().get();
        ((EditText) login.findViewById(R.id.editUsername)).setText(p.getProperty("cloud.account"));
        ((EditText) login.findViewById(R.id.editPassword)).setText(p.getProperty("cloud.password"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        login.findViewById(R.id.btnlogin).performClick();
        // After login, the main screen started by the login screen still leads to the alarm's
        // event, as when signed in.
        Intent next = AppTestSupport.waitForStartedActivity(login);
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        AppTestSupport.idleUntil(() -> shadowOf(opened).peekNextStartedActivityForResult() != null);

        assertTrue(opened.findViewById(R.id.main_tab_events).isSelected());
        Intent play = shadowOf(opened).getNextStartedActivityForResult().intent;
        assertEquals("11", play.getBundleExtra("eventinfo").getString("strAlarmId"));
    }

    @Test
    public void theStoreKeepsTheFiftyNewestAlarms() throws Exception {
        // Pushes 52 alarms one minute apart, ids 0 to 51. The store keeps 50 of them and drops the
        // two oldest, 10:00 and 10:01.
        for (int i = 0; i < 52; i++) {
            push(alarm(String.valueOf(i), "VideoMotion", String.format(Locale.US, "2026-12-16 10:%02d:00", i), sn, 0));
        }
        assertEquals(50, EventManager.instance().getEventCount());
        ListView list = openTab();
        assertEquals(50, list.getAdapter().getCount());
        // Newest first: row 0 is minute 51 and row 49 is minute 02.
        assertEquals("2026-12-16 10:51:00", text(row(list, 0), R.id.event_date));
        assertEquals("2026-12-16 10:02:00", text(row(list, 49), R.id.event_date));
    }

    @Test
    public void eventsOfADeletedDeviceArePurgedWhenTheTabOpens() throws Exception {
        push(alarm("1", "VideoMotion", "2026-12-16 10:00:00", sn, 0));
        // Deleting the device leaves its event stored until the tab opens and purges events of
        // devices no longer in the store.
        DeviceManager.instance().delDeviceBySN(sn);

        ListView list = openTab();

        assertEquals(0, EventManager.instance().getEventCount());
        assertEquals(View.GONE, list.getVisibility());
        assertNull(DeviceManager.instance().getDeviceBySN(sn));
        // This only checks that the empty view exists, not whether it is visible.
        assertNotNull(main.findViewById(R.id.event_noitem));
    }

    @Test
    public void aFaceAlarmInTheOldFormatListsItsTimeAsSent() throws Exception {
        // The old format is a single msg string split by "::" into fields that carry the serial,
        // the type and a time.
        push("{\"msg\":\"x::" + sn + "::1::FaceDetection::1765879200\"}");
        ListView list = openTab();

        View row = row(list, 0);
        // The time is listed exactly as it was sent, without formatting, and a face alarm in this
        // format shows no image.
        assertEquals("1765879200", text(row, R.id.event_date));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.event_image).getVisibility());
    }
}
