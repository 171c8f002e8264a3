/*
 * Checks, through Robolectric, time zone and daylight saving settings reached from the settings
 * hub for a device signed in with "CloudUpgrade,CloudStorage". openFromHub clicks the hub's time
 * zone row, builds TimeZoneConfigActivity from the started intent and waits until its UTC label is
 * filled. Child screens are not run to completion: the tests take each started intent and hand a
 * result back with receiveResult, as the system would on return. Saving goes through the title's
 * right button, which finishes the page only when the settings are accepted.
 */
package com.mm.android.easy4ip.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.SelectTimeZoneActivity;
import com.mm.android.easy4ip.devices.setting.view.SettingActivity;
import com.mm.android.easy4ip.devices.setting.view.TimeZoneConfigActivity;
import com.mm.android.logic.utility.CityHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The device's time zone and daylight saving time, kept on the device. */
@RunWith(RobolectricTestRunner.class)
public class TimeZoneTest {
    private String sn;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
        sn = DeviceSettingsTestSupport.signInWithDevice("CloudUpgrade,CloudStorage");
    }

    private Activity openFromHub() throws Exception {
        Intent hubIntent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("devSN", sn);
        Activity hub = Robolectric.buildActivity(SettingActivity.class, hubIntent).setup().get();
        hub.findViewById(R.id.device_settings_time_zone_config).performClick();
        Intent intent = shadowOf(hub).getNextStartedActivity();
        assertEquals(TimeZoneConfigActivity.class.getName(), intent.getComponent().getClassName());
        Activity zone = Robolectric.buildActivity(TimeZoneConfigActivity.class, intent).setup().get();
        // The wait's outcome is not asserted, so a label still empty after waiting is left to the
        // caller's own checks.
        AppTestSupport.idleUntil(() -> !text(zone, R.id.device_settings_timezone_utc).isEmpty());
        return zone;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Finds a city by exact name in CityHelper's list and returns its id, which the tests use both
     * as a list position and as the index for getCityByIndex; an unknown name fails with that name
     * as the message.
     */
    private static int indexOf(String city) {
        for (CityHelper.City c : CityHelper.getHelper().getCityList(org.robolectric.RuntimeEnvironment.getApplication())) {
            if (c.getName().equals(city)) {
                return c.getId();
            }
        }
        throw new AssertionError(city);
    }

    @Test
    public void aTimeZonePickedFromTheListIsSavedOnTheDevice() throws Exception {
        Activity zone = openFromHub();
        // Before any pick the label shows a prompt instead of a zone.
        assertEquals("Please choose", text(zone, R.id.device_settings_timezone_utc));
        zone.findViewById(R.id.device_settings_time_zone).performClick();
        Intent pick = shadowOf(zone).getNextStartedActivity();
        assertEquals(SelectTimeZoneActivity.class.getName(), pick.getComponent().getClassName());

        Activity list = Robolectric.buildActivity(SelectTimeZoneActivity.class, pick).setup().get();
        ListView cities = list.findViewById(R.id.time_zone_list);
        int berlin = indexOf("Berlin");
        // Clicking Berlin's item finishes the list with a result intent; handing that back makes
        // the label show Berlin's offset, (GMT+01:00).
        cities.performItemClick(null, berlin, berlin);
        assertTrue(list.isFinishing());
        shadowOf(zone).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals("(GMT+01:00)Berlin", text(zone, R.id.device_settings_timezone_utc));

        // Saving waits until the page finishes and shows the Saved toast; reopening then rereads
        // the zone from the device.
        zone.findViewById(R.id.title_right).performClick();
        assertTrue(AppTestSupport.idleUntil(zone::isFinishing));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        Activity again = openFromHub();
        assertEquals("(GMT+01:00)Berlin", text(again, R.id.device_settings_timezone_utc));
    }

    @Test
    public void aDaylightSavingTimeOfHalfAnHourIsRefused() throws Exception {
        Activity zone = openFromHub();
        zone.findViewById(R.id.device_settings_time_zone).performClick();
        Intent pick = shadowOf(zone).getNextStartedActivity();
        // Berlin is handed back directly as the city extra, without running the list screen.
        shadowOf(zone).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("city", CityHelper.getHelper().getCityByIndex(org.robolectric.RuntimeEnvironment.getApplication(), indexOf("Berlin"))));
        // The switch turns daylight saving on, and the range picker is then started with a default
        // start of 03-01 00:00.
        zone.findViewById(R.id.summer_time_switch).performClick();
        zone.findViewById(R.id.summer_time_select).performClick();
        Intent range = shadowOf(zone).getNextStartedActivity();
        assertEquals("03-01 00:00", range.getStringExtra("from_time"));

        // A range from 10:30 to 11:00 on the same day lasts half an hour, so saving is refused
        // with a toast and the page stays open.
        shadowOf(zone).receiveResult(range, Activity.RESULT_OK,
                new Intent().putExtra("beginSumTime", "03-01 10:30").putExtra("endSumTime", "03-01 11:00"));
        zone.findViewById(R.id.title_right).performClick();
        assertEquals("Daylight saving time must last more than one hour", ShadowToast.getTextOfLatestToast());
        assertFalse(zone.isFinishing());

        // A range from 03-01 10:30 to 11-01 10:30 is accepted; reopening shows the switch on and
        // the stored start time.
        shadowOf(zone).receiveResult(range, Activity.RESULT_OK,
                new Intent().putExtra("beginSumTime", "03-01 10:30").putExtra("endSumTime", "11-01 10:30"));
        zone.findViewById(R.id.title_right).performClick();
        assertTrue(AppTestSupport.idleUntil(zone::isFinishing));
        Activity again = openFromHub();
        assertTrue(((android.widget.ImageView) again.findViewById(R.id.summer_time_switch)).isSelected());
        assertEquals("03-01 10:30", text(again, R.id.date_time_from));
    }
}
