/*
 * Checks what the play screens' tool bars hand to their listeners when their buttons are clicked.
 * VerticalToolBar reports an int code and VideoControlBar a string key. Each test builds a bar in
 * the Robolectric application context, clicks the buttons in a fixed order and compares the
 * collected list as a string, so the id order and the expected list must change together.
 */
package com.mm.android.playmodule;

import static org.junit.Assert.assertEquals;

import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.playmodule.ui.VerticalToolBar;
import com.mm.android.playmodule.ui.VideoControlBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The play screens' tool bars: what each tap reports. */
@RunWith(RobolectricTestRunner.class)
public class PlayToolBarsTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
    }

    @Test
    public void theVerticalToolBarReportsEachToolAsItsCode() {
        VerticalToolBar bar = new VerticalToolBar(RuntimeEnvironment.getApplication());
        List<Integer> codes = new ArrayList<>();
        // Records only the code; the clicked view is ignored.
        bar.setToolBarListener((view, code) -> codes.add(code));
        for (int id : new int[] {R.id.live_play, R.id.record_play, R.id.four_split, R.id.definition,
                R.id.sound, R.id.full_screen, R.id.iv_play_speed}) {
            bar.findViewById(id).performClick();
        }
        // In click order: live_play 8, record_play 9, four_split 0, definition 1, sound 3,
        // full_screen 2, iv_play_speed 13.
        assertEquals("[8, 9, 0, 1, 3, 2, 13]", codes.toString());
    }

    @Test
    public void theControlBarReportsEachButtonByKey() {
        VideoControlBar bar = new VideoControlBar(RuntimeEnvironment.getApplication());
        List<String> keys = new ArrayList<>();
        // Records only the key string that each button reports.
        bar.setListener((view, key) -> keys.add(key));
        for (int id : new int[] {R.id.iv_pt, R.id.iv_pic, R.id.iv_record, R.id.iv_sound_alarm}) {
            bar.findViewById(id).performClick();
        }
        // One key per id, in click order, from PTZ to sound alarm.
        assertEquals("[control_btn_ptz, control_btn_pic, control_btn_record, control_btn_sound_alarm]", keys.toString());
    }
}
