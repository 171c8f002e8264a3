/*
 * Builds each me-area screen straight from an explicit intent on top of a signed-in main screen
 * and checks what it stores or returns. The function config keeps its picker choices in the
 * account preferences. The period screen returns its times as result extras and refuses equal
 * ones. The live share editor saves its text, and the picture row offers a camera or album choice.
 * Picker results are delivered by hand with receiveResult.
 */
package com.mm.android.easy4ip.settings;

import static com.mm.android.easy4ip.settings.LocalSettingsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.easy4ip.MainActivity;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.me.config.ConfigActivity;
import com.mm.android.easy4ip.me.liveshareconfig.CopyEditorActivity;
import com.mm.android.easy4ip.me.liveshareconfig.LiveShareConfigActivity;
import com.mm.android.easy4ip.me.liveshareconfig.presenter.CopyEditorPresenter;
import com.mm.android.easy4ip.me.settings.TimePeriodActivity;
import com.mm.android.easy4ip.settings.common.CommonSpinnerActivity;
import com.mm.android.easy4ip.utility.SharedPreferAccountUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        // Each pair is a row and the list index to tap: ptz index 3 gives step 4, capture index 1
        // gives mode 1.
        for (int[] rowAndIndex : new int[][] { { R.id.ptz_length, 3 }, { R.id.capture_mode, 1 } }) {
            tap(config.findViewById(rowAndIndex[0]));
            Intent pickIntent = shadowOf(config).getNextStartedActivity();
            assertEquals(CommonSpinnerActivity.class.getName(), pickIntent.getComponent().getClassName());
            Activity picker = Robolectric.buildActivity(CommonSpinnerActivity.class, pickIntent).setup().get();
            ListView list = picker.findViewById(R.id.list);
            shadowOf(list).populateItems();
            shadowOf(list).performItemClick(rowAndIndex[1]);
            // The picker's result is delivered to config as its activity result.
            shadowOf(config).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        }
        assertEquals(4, SharedPreferAccountUtility.getPTZStep());
        assertEquals(1, SharedPreferAccountUtility.getCaptureMode());
        // The title's left button closes the screen.
        tap(config.findViewById(R.id.me_function_config_title).findViewById(R.id.title_left));
        assertTrue(config.isFinishing());
    }

    private Activity period(String from, String to) {
        // The start and end times are passed as HH:mm strings in the fromPeriod and toPeriod
        // extras.
        Intent intent = new Intent(main, TimePeriodActivity.class).putExtra("fromPeriod", from).putExtra("toPeriod", to);
        return Robolectric.buildActivity(TimePeriodActivity.class, intent).setup().get();
    }

    @Test
    public void aChangedPeriodIsReturnedOnSave() {
        Activity screen = period("08:30", "22:00");
        // Tapping the from row reveals its time picker.
        tap(screen.findViewById(R.id.period_from_layout));
        TimePicker picker = screen.findViewById(R.id.period_from_time_picker);
        assertEquals(View.VISIBLE, picker.getVisibility());
        picker.setHour(9);
        picker.setMinute(15);
        // The label follows the picker with a zero-padded hour: 9 and 15 read 09:15.
        assertEquals("09:15", ((TextView) screen.findViewById(R.id.period_from_time)).getText().toString());
        // Save is the title's right button: it finishes with RESULT_OK, beginTime holds the new
        // time, and the untouched end keeps 22:00.
        tap(screen.findViewById(R.id.me_settings_period_title).findViewById(R.id.title_right));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("09:15", shadowOf(screen).getResultIntent().getStringExtra("beginTime"));
        assertEquals("22:00", shadowOf(screen).getResultIntent().getStringExtra("endTime"));
    }

    @Test
    public void aPeriodThatStartsWhereItEndsIsRefused() {
        Activity screen = period("08:30", "08:30");
        // With equal start and end, save keeps the screen open and shows the period title, ": "
        // and the same-time message as a toast.
        tap(screen.findViewById(R.id.me_settings_period_title).findViewById(R.id.title_right));
        assertFalse(screen.isFinishing());
        assertEquals(screen.getString(R.string.me_settings_period_title) + ": "
                + screen.getString(R.string.me_settings_period_same), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLiveShareTextIsKeptAndThePictureOffersCameraAndAlbum() {
        Activity share = Robolectric.buildActivity(LiveShareConfigActivity.class, new Intent(main, LiveShareConfigActivity.class)).setup().get();
        tap(share.findViewById(R.id.live_share_copy_editor));
        Intent editIntent = shadowOf(share).getNextStartedActivity();
        assertEquals(CopyEditorActivity.class.getName(), editIntent.getComponent().getClassName());
        Activity editor = Robolectric.buildActivity(CopyEditorActivity.class, editIntent).setup().get();
        View save = editor.findViewById(R.id.me_copy_editor_title).findViewById(R.id.title_right);
        ((EditText) editor.findViewById(R.id.me_copy_editor_content)).setText("   ");
        assertFalse(save.isEnabled());
        ((EditText) editor.findViewById(R.id.me_copy_editor_content)).setText("Watch my garden live");
        tap(save);
        assertTrue(editor.isFinishing());
        // The saved text lands in the presenter's preferences file under its copy key.
        assertEquals("Watch my garden live", editor.getSharedPreferences(CopyEditorPresenter.PREFS, 0)
                .getString(CopyEditorPresenter.KEY_COPY, null));

        tap(share.findViewById(R.id.live_share_thumbnail));
        // The thumbnail shows a popup, read back as the application's latest popup window.
        PopupWindow choice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(choice.getContentView().findViewById(R.id.popwindow_take_photo));
        Intent camera = shadowOf(share).getNextStartedActivity();
        // Taking a photo starts the camera capture intent and closes the popup.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertFalse(choice.isShowing());
    }
}
