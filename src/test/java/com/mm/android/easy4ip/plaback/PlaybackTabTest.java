/*
 * Robolectric test of the playback tab in MainActivity, using PlaybackTestSupport for taps,
 * channel and storage picks and seeded records. chooseStart and chooseEnd walk the calendar popup
 * and then the time-picker popup to set the window, and dayPosition finds a day's cell in the
 * calendar grid. The tests cover a device window that plays and moves the time bar, cloud clips
 * listed and played, rules on channel and window length, and the cloud answers and calendar marks.
 */
package com.mm.android.easy4ip.plaback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.easy4ip.MainActivity;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.plaback.fragment.PlaybackFragment;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.CloudVideo;
import com.mm.logic.utility.TimeUtils;
import com.mm.progressbar.timebar.DateSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;

import static org.robolectric.Shadows.shadowOf;

/** The playback tab: choose channel, storage and time window, then the player opens. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTabTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
    }

    /** Yesterday at hour:00 through the calendar and the time picker; the end follows one hour later. */
    private static Date chooseStart(MainActivity main, int hour) {
        // Tapping the start text opens the calendar, which is then the latest popup.
        PlaybackTestSupport.click(main.findViewById(R.id.start_time_text));
        PopupWindow calendar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        // The calendar opens on the current month, so when yesterday falls in the previous month
        // (for example on March 1) it is stepped back once.
        if (day.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            calendar.getContentView().findViewById(R.id.calendar_prev).performClick();
        }
        clickDay(calendar, day);
        // Confirming the day opens the time picker, which replaces the calendar as the latest
        // popup.
        calendar.getContentView().findViewById(R.id.calendar_confirm).performClick();

        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TimePicker time = picker.getContentView().findViewById(R.id.time_picker);
        time.setCurrentHour(hour);
        time.setCurrentMinute(0);
        picker.getContentView().findViewById(R.id.time_picker_confirm).performClick();
        // Lets the tab apply the chosen time before the texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The expected value is rebuilt from the same day at hour:00:00.000 to match what the tab
        // shows.
        day.set(Calendar.HOUR_OF_DAY, hour);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTime();
    }

    @Test
    public void aWindowWithDeviceRecordsPlaysAndTheTimeBarFollowsThePlayer() throws Exception {
        MainActivity main = PlaybackTestSupport.signInWithDevice();
        PlaybackTestSupport.openTab(main);
        PlaybackTestSupport.pickChannel(main, 1);
        Date start = chooseStart(main, 10);
        assertEquals(TimeUtils.Date2String(start, "yyyy-MM-dd HH:mm"),
                ((TextView) main.findViewById(R.id.start_time_text)).getText().toString());
        // The end text follows on its own, one hour after the start.
        assertEquals(TimeUtils.Date2String(new Date(start.getTime() + 3600_000L), "yyyy-MM-dd HH:mm"),
                ((TextView) main.findViewById(R.id.end_time_text)).getText().toString());
        Date recordStart = new Date(start.getTime() + 10 * 60_000L);
        // A record from 10 to 40 minutes into the window on channel 1.
        PlaybackTestSupport.deviceRecord(1, recordStart, new Date(start.getTime() + 40 * 60_000L));

        PlaybackTestSupport.click(main.findViewById(R.id.playback_start_playback));
        PlaybackFragment player = PlaybackTestSupport.player(main);
        assertNotNull(player);
        TextView title = player.getView().findViewById(R.id.float_title);
        assertTrue(AppTestSupport.idleUntil(() -> title.getText().length() > 0));
        // The title joins the device name and the channel name, and channel index 1 appears as 02.
        assertEquals("Stand-in camera-Stand-in camera 02", title.getText().toString());

        DateSeekBar bar = player.getView().findViewById(R.id.dateSeekBar);
        long startOfDay = TimeUtils.NetTimeToDataEX(TimeUtils.Date2NetTime(start)).getTime();
        // Progress counts seconds from the start of that day: with a 10:00 start the record begins
        // at 10:10, giving 10 × 3600 + 600 = 36600.
        long recordOffset = (recordStart.getTime() - startOfDay) / 1000;
        assertEquals(recordOffset, bar.getProgress());
        PlaybackTestSupport.play(3);
        // Three seconds of play move the bar by exactly 3.
        assertEquals(recordOffset + 3, bar.getProgress());

        // The tab bar is hidden under the player and back once the player's title closes it.
        assertEquals(View.GONE, main.findViewById(R.id.main_menu).getVisibility());
        // The player's left title button closes it, and the tab bar then comes back.
        PlaybackTestSupport.click(player.getView().findViewById(R.id.title_left));
        assertTrue(AppTestSupport.idleUntil(() -> main.findViewById(R.id.main_menu).getVisibility() == View.VISIBLE));
        assertTrue(main.findViewById(R.id.playback_start_playback).isShown());
    }

    @Test
    public void cloudClipsOfTheWindowAreListedAndOnePlays() throws Exception {
        MainActivity main = PlaybackTestSupport.signInWithDevice();
        String sn = PlaybackTestSupport.serial();
        // Gives channel 0 a cloud package; without one the clips are not fetched.
        Easy4IpComponentApi.setCloudPackageForTest(sn, 0, 30);
        long now = System.currentTimeMillis();
        // Four 5-minute clips starting 50, 40, 30 and 20 minutes ago, all inside the default
        // last-hour window.
        for (int i = 0; i < 4; i++) {
            Easy4IpComponentApi.addCloudRecordForTest(sn, 0,
                    TimeUtils.Date2String(new Date(now - (50 - 10 * i) * 60_000L), PlaybackTestSupport.DATE_TIME),
                    TimeUtils.Date2String(new Date(now - (45 - 10 * i) * 60_000L), PlaybackTestSupport.DATE_TIME));
        }
        // A clip far outside the window; the expected count of 4 leaves it out.
        Easy4IpComponentApi.addCloudRecordForTest(sn, 0, "2001-01-01 10:00:00", "2001-01-01 10:05:00");
        PlaybackTestSupport.openTab(main);
        PlaybackTestSupport.pickChannel(main, 0);
        PlaybackTestSupport.pickCloud(main);
        assertEquals(main.getString(R.string.playback_position_cloud),
                ((TextView) main.findViewById(R.id.playback_saveposition_selected_text)).getText().toString());

        PlaybackTestSupport.click(main.findViewById(R.id.playback_start_playback));
        PlaybackFragment player = PlaybackTestSupport.player(main);
        GridView clips = player.getView().findViewById(R.id.cloud_record_gridlist);
        assertEquals(4, clips.getAdapter().getCount());
        // The first item is the clip that starts 50 minutes ago.
        assertEquals(TimeUtils.Date2String(new Date(now - 50 * 60_000L), PlaybackTestSupport.DATE_TIME),
                ((CloudVideo) clips.getAdapter().getItem(0)).getmBeginTime());
        // One row of all clips; the expand button turns it into a grid of three columns and back.
        assertEquals(4, clips.getNumColumns());
        View expand = player.getView().findViewById(R.id.cloud_record_expand);
        assertEquals(View.VISIBLE, expand.getVisibility());
        PlaybackTestSupport.click(expand);
        assertEquals(3, clips.getNumColumns());
        PlaybackTestSupport.click(expand);
        assertEquals(4, clips.getNumColumns());

        // The item click below bypasses the click helper, so the guard interval is waited out by
        // hand.
        PlaybackTestSupport.waitOverClickGuard();
        // Position 1 is the clip that starts 40 minutes ago.
        clips.performItemClick(null, 1, 0);
        TextView title = player.getView().findViewById(R.id.float_title);
        assertTrue(AppTestSupport.idleUntil(() -> title.getText().length() > 0));
        // For a cloud clip the title starts with the serial instead of the device name; channel 0
        // shows as 01.
        assertEquals(sn + "-Stand-in camera 01", title.getText().toString());
    }

    @Test
    public void aWindowNeedsAChannelAndAnEndWithin24HoursAfterItsStart() throws Exception {
        MainActivity main = PlaybackTestSupport.signInWithDevice();
        PlaybackTestSupport.openTab(main);
        PlaybackTestSupport.click(main.findViewById(R.id.playback_start_playback));
        // Without a picked channel, start only shows a toast.
        assertEquals(main.getString(R.string.playback_select_channel), ShadowToast.getTextOfLatestToast());

        Date start = chooseStart(main, 10);
        TextView end = main.findViewById(R.id.end_time_text);
        String oneHourLater = end.getText().toString();
        // A rejected end leaves the end as it was and the picker open until it is cancelled.
        cancelPicker(chooseEnd(main, start, -1, 11));
        // An end one day before the start is rejected as invalid.
        assertEquals(main.getString(R.string.playback_time_invalid), ShadowToast.getTextOfLatestToast());
        assertEquals(oneHourLater, end.getText().toString());
        cancelPicker(chooseEnd(main, start, 1, 11));
        // An end 25 hours after the start is rejected as too long.
        assertEquals(main.getString(R.string.playback_time_too_long), ShadowToast.getTextOfLatestToast());
        assertEquals(oneHourLater, end.getText().toString());
        chooseEnd(main, start, 1, 10);
        // Exactly 24 hours after the start is accepted and becomes the end text.
        assertEquals(TimeUtils.Date2String(new Date(start.getTime() + 24 * 3600_000L), "yyyy-MM-dd HH:mm"), end.getText().toString());
    }

    private static void cancelPicker(PopupWindow picker) {
        // Closes the time picker that a rejected end leaves open.
        picker.getContentView().findViewById(R.id.time_picker_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks days after start's day and hour:00 as the end through the end calendar and picker. */
    private static PopupWindow chooseEnd(MainActivity main, Date start, int days, int hour) {
        PlaybackTestSupport.click(main.findViewById(R.id.end_time_text));
        PopupWindow calendar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Calendar day = Calendar.getInstance();
        day.setTime(start);
        day.add(Calendar.DAY_OF_MONTH, days);
        Calendar shown = Calendar.getInstance();
        shown.setTime(start);
        // Counts the month steps from the start's month, where the end calendar is taken to open.
        // For example, Dec 31 plus one day gives (1) × 12 + 0 − 11 = 1, which means one tap on
        // next.
        int months = (day.get(Calendar.YEAR) - shown.get(Calendar.YEAR)) * 12 + day.get(Calendar.MONTH) - shown.get(Calendar.MONTH);
        for (int i = 0; i < Math.abs(months); i++) {
            calendar.getContentView().findViewById(months < 0 ? R.id.calendar_prev : R.id.calendar_next).performClick();
        }
        clickDay(calendar, day);
        calendar.getContentView().findViewById(R.id.calendar_confirm).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TimePicker time = picker.getContentView().findViewById(R.id.time_picker);
        time.setCurrentHour(hour);
        time.setCurrentMinute(0);
        picker.getContentView().findViewById(R.id.time_picker_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is returned so the caller can cancel it when the end is rejected.
        return picker;
    }

    private static void clickDay(PopupWindow calendar, Calendar day) {
        GridView days = calendar.getContentView().findViewById(R.id.calendar_days);
        // The click goes to the day's cell position in the grid.
        days.performItemClick(null, dayPosition(day), 0);
    }

    /** Grid position of a day: blank cells up to the first weekday of its month, then the days. */
    private static int dayPosition(Calendar day) {
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The grid starts on Sunday: for a month whose 1st is a Wednesday there are 4 − 1 = 3
        // blank cells, so day 10 is at 3 + 10 − 1 = 12.
        return first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day.get(Calendar.DAY_OF_MONTH) - 1;
    }

    @Test
    public void theCloudAnswersWithoutPackageOrClipsAndMarksTheDaysWithClips() throws Exception {
        MainActivity main = PlaybackTestSupport.signInWithDevice();
        String sn = PlaybackTestSupport.serial();
        PlaybackTestSupport.openTab(main);
        PlaybackTestSupport.pickChannel(main, 1);
        PlaybackTestSupport.pickCloud(main);

        // No package for the channel: the cloud is not asked for clips.
        PlaybackTestSupport.click(main.findViewById(R.id.playback_start_playback));
        // The answer arrives asynchronously, so the test waits for a toast.
        assertTrue(AppTestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(main.getString(R.string.playback_get_failed), ShadowToast.getTextOfLatestToast());

        Easy4IpComponentApi.setCloudPackageForTest(sn, 1, 30);
        // Clears the earlier toast so the wait below only ends on the new one.
        ShadowToast.reset();
        PlaybackTestSupport.click(main.findViewById(R.id.playback_start_playback));
        assertTrue(AppTestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(main.getString(R.string.playback_no_record), ShadowToast.getTextOfLatestToast());

        // A clip of channel 1 this month marks its day in the calendar.
        Calendar clipDay = Calendar.getInstance();
        String day = TimeUtils.Date2String(clipDay.getTime(), "yyyy-MM-dd");
        // A 10-minute clip today on channel 1; the start calendar opens on this month.
        Easy4IpComponentApi.addCloudRecordForTest(sn, 1, day + " 00:10:00", day + " 00:20:00");
        PlaybackTestSupport.click(main.findViewById(R.id.start_time_text));
        PopupWindow calendar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView days = calendar.getContentView().findViewById(R.id.calendar_days);
        assertTrue(AppTestSupport.idleUntil(() -> {
            // The grid is measured and laid out at a fixed size on each poll so its cells exist as
            // children once the marks arrive.
            days.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
            days.layout(0, 0, 700, 1000);
            // Child indexes count from the first visible position, so it is subtracted from the
            // day's grid position.
            View cell = days.getChildAt(dayPosition(clipDay) - days.getFirstVisiblePosition());
            return cell != null && cell.getBackground() != null;
        }));
        // Takes another cell, position 0 unless that is the clip's day, and it must have no mark.
        View otherDay = days.getChildAt(dayPosition(clipDay) == 0 ? 1 : 0);
        assertEquals(null, otherDay.getBackground());
    }
}
