/*
 * Follows the white light's brightness from the device settings hub to the level picker and back.
 * The hub's row opens WhiteLightSettingActivity, which shows the device's current level as text.
 * Its brightness row opens LightBrightnessSettingActivity, where picking level 3 and pressing the
 * title's right button saves the choice. The stored value is then read directly through
 * LightBrightnessRequest, as a percent, and the light page is paused and resumed to show the new
 * level.
 */
package com.mm.android.easy4ip.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.model.LightBrightnessRequest;
import com.mm.android.easy4ip.devices.setting.view.LightBrightnessSettingActivity;
import com.mm.android.easy4ip.devices.setting.view.SettingActivity;
import com.mm.android.easy4ip.devices.setting.view.WhiteLightSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The white light's brightness: read from the device as a level, a new level sent in percent. */
@RunWith(RobolectricTestRunner.class)
public class WhiteLightTest {
    private String sn;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
        // The device carries the CloudUpgrade and WhiteLight capabilities, so the hub offers the
        // white light row clicked below.
        sn = DeviceSettingsTestSupport.signInWithDevice("CloudUpgrade,WhiteLight");
    }

    /**
     * Returns a TextView's text as a String; the cast throws if the id names another kind of view.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void levelThreeIsSentAsSeventyFivePercent() throws Exception {
        Intent hubIntent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("devSN", sn);
        Activity hub = Robolectric.buildActivity(SettingActivity.class, hubIntent).setup().get();
        hub.findViewById(R.id.device_settings_white_light_setting).performClick();
        Intent lightIntent = shadowOf(hub).getNextStartedActivity();
        assertEquals(WhiteLightSettingActivity.class.getName(), lightIntent.getComponent().getClassName());

        ActivityController<WhiteLightSettingActivity> light =
                Robolectric.buildActivity(WhiteLightSettingActivity.class, lightIntent).setup();
        // The device starts at level 2, which shows both in this text and in the selected second
        // option of the picker.
        assertTrue(AppTestSupport.idleUntil(() -> "Brightness level 2".equals(text(light.get(), R.id.light_brightness_setting_value))));
        light.get().findViewById(R.id.light_brightness_setting).performClick();
        Intent levelIntent = shadowOf(light.get()).getNextStartedActivity();
        assertEquals(LightBrightnessSettingActivity.class.getName(), levelIntent.getComponent().getClassName());

        Activity level = Robolectric.buildActivity(LightBrightnessSettingActivity.class, levelIntent).setup().get();
        View two = level.findViewById(R.id.white_light_setting_2);
        // The picker selects the current level only once it has loaded, hence the wait before
        // clicking another level.
        assertTrue(AppTestSupport.idleUntil(two::isSelected));
        level.findViewById(R.id.white_light_setting_3).performClick();
        level.findViewById(R.id.title_right).performClick();
        assertTrue(AppTestSupport.idleUntil(level::isFinishing));
        // Level 3 is stored as 75 percent, read back synchronously with toBlocking().first()
        // instead of through any screen.
        assertEquals(75, (int) new LightBrightnessRequest().getBrightness(sn).toBlocking().first().getData());

        // Pausing and resuming the light page must refresh its text. The assertion does not wait,
        // so the new level has to be shown as soon as resume returns.
        light.pause().resume();
        assertEquals("Brightness level 3", text(light.get(), R.id.light_brightness_setting_value));
    }
}
