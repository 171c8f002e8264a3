package com.mm.android.easy4ip.plaback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.easy4ip.MainActivity;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.plaback.fragment.PlaybackFragment;
import com.mm.logic.utility.TimeUtils;
import com.mm.progressbar.timebar.DateSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        PlaybackTestSupport.click(main.findViewById(R.id.start_time_text));
        PopupWindow calendar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        if (day.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            calendar.getContentView().findViewById(R.id.calendar_prev).performClick();
        }
        GridView days = calendar.getContentView().findViewById(R.id.calendar_days);
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int position = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day.get(Calendar.DAY_OF_MONTH) - 1;
        days.performItemClick(null, position, position);
        calendar.getContentView().findViewById(R.id.calendar_confirm).performClick();

        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TimePicker time = picker.getContentView().findViewById(R.id.time_picker);
        time.setCurrentHour(hour);
        time.setCurrentMinute(0);
        picker.getContentView().findViewById(R.id.time_picker_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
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
        assertEquals(TimeUtils.Date2String(new Date(start.getTime() + 3600_000L), "yyyy-MM-dd HH:mm"),
                ((TextView) main.findViewById(R.id.end_time_text)).getText().toString());
        Date recordStart = new Date(start.getTime() + 10 * 60_000L);
        PlaybackTestSupport.deviceRecord(1, recordStart, new Date(start.getTime() + 40 * 60_000L));

        PlaybackTestSupport.click(main.findViewById(R.id.playback_start_playback));
        PlaybackFragment player = PlaybackTestSupport.player(main);
        assertNotNull(player);
        TextView title = player.getView().findViewById(R.id.float_title);
        assertTrue(AppTestSupport.idleUntil(() -> title.getText().length() > 0));
        assertEquals("Stand-in camera-Stand-in camera 02", title.getText().toString());

        DateSeekBar bar = player.getView().findViewById(R.id.dateSeekBar);
        long startOfDay = TimeUtils.NetTimeToDataEX(TimeUtils.Date2NetTime(start)).getTime();
        long recordOffset = (recordStart.getTime() - startOfDay) / 1000;
        assertEquals(recordOffset, bar.getProgress());
        PlaybackTestSupport.play(3);
        assertEquals(recordOffset + 3, bar.getProgress());
    }
}
