/*
 * Checks the smart tracking page of a one-channel device whose capabilities include smartTrack and
 * ZoomFocus. open goes through the settings hub's tracking row and builds ZoomFocusActivity from
 * the started intent, then waits until the tracking icon can be clicked. The test turns tracking
 * on and sees the zoom and focus row appear already selected. It then turns that row off and opens
 * the page again to find both choices kept.
 */
package com.mm.android.easy4ip.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.ZoomFocusActivity;
import com.mm.db.ChannelManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Smart tracking with automatic zoom and focus of one channel, kept on the device. */
@RunWith(RobolectricTestRunner.class)
public class ZoomFocusTest {
    private String sn;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
        sn = DeviceSettingsTestSupport.signInWithDevice("CloudUpgrade,smartTrack,ZoomFocus");
        // Gives the device its single channel, named Gate; the hub passes that channel's number,
        // 0, as channelNum.
        ChannelManager.instance().addChannelsByDeviceSN(sn, new String[]{"Gate"});
    }

    /** The hub's tracking row of a one-channel device with ZoomFocus. */
    private Activity open() throws Exception {
        Activity hub = DeviceSettingsTestSupport.openHub(sn);
        hub.findViewById(R.id.device_settings_intelligent_tracking_layout).performClick();
        Intent intent = shadowOf(hub).getNextStartedActivity();
        assertEquals(0, intent.getIntExtra("channelNum", -1));
        Activity page = Robolectric.buildActivity(ZoomFocusActivity.class, intent).setup().get();
        View track = page.findViewById(R.id.device_settings_smart_track_icon);
        // Waits for the icon to become clickable before the caller touches it; the result of the
        // wait is not asserted.
        AppTestSupport.idleUntil(track::isClickable);
        return page;
    }

    @Test
    public void turningTrackingOnAlsoTurnsOnZoomAndFocusAndASecondChangeIsKept() throws Exception {
        Activity page = open();
        assertFalse(page.findViewById(R.id.device_settings_smart_track_icon).isSelected());
        // While tracking is off, the zoom and focus row is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.device_settings_zoom_focus_layout).getVisibility());

        page.findViewById(R.id.device_settings_smart_track_icon).performClick();
        // The Saved toast marks the tracking change as stored; only after it are the row's
        // visibility and selection checked.
        assertTrue(AppTestSupport.idleUntil(() -> "Saved".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, page.findViewById(R.id.device_settings_zoom_focus_layout).getVisibility());
        View zoom = page.findViewById(R.id.device_settings_zoom_focus_img);
        assertTrue(zoom.isSelected());
        zoom.performClick();
        // Turning zoom and focus off is a second, separate change, so the test waits until the
        // image loses its selection.
        assertTrue(AppTestSupport.idleUntil(() -> !zoom.isSelected()));

        // A new page has to show tracking on and zoom and focus off, which proves that both
        // changes were kept beyond the first page.
        Activity again = open();
        assertTrue(AppTestSupport.idleUntil(() -> again.findViewById(R.id.device_settings_smart_track_icon).isSelected()
                && !again.findViewById(R.id.device_settings_zoom_focus_img).isSelected()));
    }
}
