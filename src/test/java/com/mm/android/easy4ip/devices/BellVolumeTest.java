/*
 * Robolectric tests of the doorbell ring-volume page, each opening BellVolumeSettingActivity for a
 * device signed in with the "Doorbell" ability. The initial selection appears only after queued
 * work, so tests wait for the medium marker before acting. One test picks high, saves, and reopens
 * the page to see high read back. Another picks high and presses back, expecting the page to stay
 * open. The last stores a different password for the device and expects the network-failure toast.
 */
package com.mm.android.easy4ip.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.BellVolumeSettingActivity;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The doorbell's ring volume, kept on the device. */
@RunWith(RobolectricTestRunner.class)
public class BellVolumeTest {
    private String sn;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
        sn = DeviceSettingsTestSupport.signInWithDevice("Doorbell");
    }

    /**
     * Builds a fresh page on each call, so a second call in the same test shows whatever the first
     * one saved.
     */
    private Activity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BellVolumeSettingActivity.class).putExtra("devSN", sn);
        return Robolectric.buildActivity(BellVolumeSettingActivity.class, intent).setup().get();
    }

    @Test
    public void aHighVolumeIsSavedOnTheBell() throws Exception {
        Activity volume = open();
        View medium = volume.findViewById(R.id.volume_medium_iv);
        // Medium is the starting level these tests expect; acting before it is selected would race
        // the page's load.
        assertTrue(AppTestSupport.idleUntil(medium::isSelected));
        volume.findViewById(R.id.volume_high_rl).performClick();
        volume.findViewById(R.id.title_right).performClick();
        assertTrue(AppTestSupport.idleUntil(volume::isFinishing));

        Activity again = open();
        View high = again.findViewById(R.id.volume_high_iv);
        assertTrue(AppTestSupport.idleUntil(high::isSelected));
    }

    @Test
    public void backAfterPickingAnotherVolumeAsksToSaveAndStays() throws Exception {
        Activity volume = open();
        View medium = volume.findViewById(R.id.volume_medium_iv);
        assertTrue(AppTestSupport.idleUntil(medium::isSelected));
        volume.findViewById(R.id.volume_high_rl).performClick();
        // Back is sent as a down and then an up event, as a hardware key arrives, so the
        // activity's key handling sees a complete press.
        volume.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        volume.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // With an unsaved choice pending, the page must not finish on back.
        assertFalse(volume.isFinishing());
    }

    @Test
    public void aBellThatCannotBeReachedShowsTheNetworkText() throws Exception {
        Device stored = DeviceManager.instance().getDeviceBySN(sn);
        // A mismatched password stored for the device makes the page's request fail, which the
        // page reports with the network-failure toast.
        stored.setPassWord("not-the-password");
        DeviceManager.instance().updateDevice(stored);
        open();
        assertTrue(AppTestSupport.idleUntil(() ->
                "The network is not working. Try again later".equals(ShadowToast.getTextOfLatestToast())));
    }
}
