package com.mm.android.easy4ip.settings;

import static com.mm.android.easy4ip.settings.LocalSettingsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.easy4ip.MainActivity;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.me.config.ConfigActivity;
import com.mm.android.easy4ip.me.settings.TimePeriodActivity;
import com.mm.android.easy4ip.settings.common.CommonSpinnerActivity;
import com.mm.android.easy4ip.utility.SharedPreferAccountUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The "me" screens that no screen opens yet, started on their own (declared in the manifest only). */
@RunWith(RobolectricTestRunner.class)
public class MeScreensTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
        main = AppTestSupport.signIn();
    }

    @Test
    public void theFunctionConfigStoresThePickedPtzStepAndCaptureMode() {
        Activity config = Robolectric.buildActivity(ConfigActivity.class, new Intent(main, ConfigActivity.class)).setup().get();
        for (int[] rowAndIndex : new int[][] { { R.id.ptz_length, 3 }, { R.id.capture_mode, 1 } }) {
            tap(config.findViewById(rowAndIndex[0]));
            Intent pickIntent = shadowOf(config).getNextStartedActivity();
            assertEquals(CommonSpinnerActivity.class.getName(), pickIntent.getComponent().getClassName());
            Activity picker = Robolectric.buildActivity(CommonSpinnerActivity.class, pickIntent).setup().get();
            ListView list = picker.findViewById(R.id.list);
            shadowOf(list).populateItems();
            shadowOf(list).performItemClick(rowAndIndex[1]);
            shadowOf(config).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        }
        assertEquals(4, SharedPreferAccountUtility.getPTZStep());
        assertEquals(1, SharedPreferAccountUtility.getCaptureMode());
        tap(config.findViewById(R.id.me_function_config_title).findViewById(R.id.title_left));
        assertTrue(config.isFinishing());
    }

    private Activity period(String from, String to) {
        Intent intent = new Intent(main, TimePeriodActivity.class).putExtra("fromPeriod", from).putExtra("toPeriod", to);
        return Robolectric.buildActivity(TimePeriodActivity.class, intent).setup().get();
    }

    @Test
    public void aChangedPeriodIsReturnedOnSave() {
        Activity screen = period("08:30", "22:00");
        tap(screen.findViewById(R.id.period_from_layout));
        TimePicker picker = screen.findViewById(R.id.period_from_time_picker);
        assertEquals(View.VISIBLE, picker.getVisibility());
        picker.setHour(9);
        picker.setMinute(15);
        assertEquals("09:15", ((TextView) screen.findViewById(R.id.period_from_time)).getText().toString());
        tap(screen.findViewById(R.id.me_settings_period_title).findViewById(R.id.title_right));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("09:15", shadowOf(screen).getResultIntent().getStringExtra("beginTime"));
        assertEquals("22:00", shadowOf(screen).getResultIntent().getStringExtra("endTime"));
    }

    @Test
    public void aPeriodThatStartsWhereItEndsIsRefused() {
        Activity screen = period("08:30", "08:30");
        tap(screen.findViewById(R.id.me_settings_period_title).findViewById(R.id.title_right));
        assertFalse(screen.isFinishing());
        assertEquals(screen.getString(R.string.me_settings_period_title) + ": "
                + screen.getString(R.string.me_settings_period_same), ShadowToast.getTextOfLatestToast());
    }
}
