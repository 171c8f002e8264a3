/*
 * Drives three alarm-box activities and the TableView widget under Robolectric, each test starting
 * after AppTestSupport.resetAll. One test opens the warnings box, picks the outdoor state in the
 * "choose" fragment and checks the banner's text and colour. Another follows a searched serial
 * from PartsCaptureActivity into PartsAddActivity through the started intent, then fills the part
 * name from the common-names table. The last two check how many cells the table holds after a
 * second layout, and that an empty TableView measures zero high.
 */
package com.mm.android.easy4ip.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.preview.activity.PartsAddActivity;
import com.mm.android.easy4ip.preview.activity.PartsCaptureActivity;
import com.mm.android.easy4ip.preview.activity.WarningsBoxActivity;
import com.mm.android.easy4ip.preview.fragment.ChooseBoxFragment;
import com.mm.android.easy4ip.widget.TableView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The alarm box screens (declared in the manifest; nothing in the app opens them yet). */
@RunWith(RobolectricTestRunner.class)
public class AlarmBoxTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts from whatever resetAll restores rather than
        // from what an earlier test left behind.
        AppTestSupport.resetAll();
    }

    @Test
    public void choosingAwayTurnsTheBannerGreen() throws Exception {
        WarningsBoxActivity box = Robolectric.buildActivity(WarningsBoxActivity.class).setup().get();
        assertEquals(box.getString(R.string.preview_athome), ((TextView) box.findViewById(R.id.state_text)).getText().toString());
        box.findViewById(R.id.state_layout).performClick();
        // The fragment appears only after the click has been handled, so the lookup by the
        // "choose" tag waits until idleUntil has seen it; without the wait the cast on the next
        // line could get null.
        AppTestSupport.idleUntil(() -> box.getSupportFragmentManager().findFragmentByTag("choose") != null);
        ChooseBoxFragment choice = (ChooseBoxFragment) box.getSupportFragmentManager().findFragmentByTag("choose");
        PreviewTestSupport.pause();
        choice.getView().findViewById(R.id.outdoor).performClick();
        assertEquals(box.getString(R.string.preview_outdoor), ((TextView) box.findViewById(R.id.state_text)).getText().toString());
        // The colour is read from the layout's ColorDrawable background, so the cast fails if the
        // background becomes any other drawable type; 0xff00ff00 is the ARGB value with full alpha
        // and full green.
        assertEquals(0xff00ff00, ((ColorDrawable) box.findViewById(R.id.state_layout).getBackground()).getColor());
    }

    @Test
    public void aSearchedSerialIsNamedFromTheCommonNames() throws Exception {
        PartsCaptureActivity capture = Robolectric.buildActivity(PartsCaptureActivity.class).setup().get();
        capture.findViewById(R.id.title_right).performClick();
        assertEquals(View.VISIBLE, capture.findViewById(R.id.edit).getVisibility());
        PreviewTestSupport.pause();
        capture.findViewById(R.id.search).performClick();
        // The search click must start PartsAddActivity and finish the capture screen; the recorded
        // intent is reused below as the add screen's launch intent, as if the system had started
        // it.
        Intent next = shadowOf(capture).getNextStartedActivity();
        assertEquals(PartsAddActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(capture.isFinishing());

        PartsAddActivity add = Robolectric.buildActivity(PartsAddActivity.class, next).setup().get();
        assertEquals("123445566", ((TextView) add.findViewById(R.id.serial)).getText().toString());
        ViewGroup table = add.findViewById(R.id.tableview);
        // The expected name is the array element at index 1, matching the table child clicked, so
        // the test relies on the cells following the array order.
        String second = add.getResources().getStringArray(R.array.parts_common_names)[1];
        table.getChildAt(1).performClick();
        assertEquals(second, ((EditText) add.findViewById(R.id.parts_name)).getText().toString());
    }

    @Test
    public void aNameTypedOnTwoLinesLeavesOneCellPerCommonName() throws Exception {
        PartsAddActivity add = Robolectric.buildActivity(PartsAddActivity.class).setup().get();
        // the taller name field moves the table down, which lays it out again
        ((EditText) add.findViewById(R.id.parts_name)).setText("Front door\nby the garage");
        // Gives the posted layout passes time to run; counting cells straight after setText would
        // miss the second layout that the test is about.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ViewGroup table = add.findViewById(R.id.tableview);
        // The expected count is the common-names array length, so cells added again on the second
        // layout would make the child count larger than the array.
        assertEquals(add.getResources().getStringArray(R.array.parts_common_names).length, table.getChildCount());
    }

    @Test
    public void aTableWithoutTitlesMeasuresNoHeight() throws Exception {
        TableView table = new TableView(RuntimeEnvironment.getApplication());
        // An exact width of 1100 px with an unspecified height leaves the height entirely to
        // TableView; with no titles set it must come out as 0.
        table.measure(View.MeasureSpec.makeMeasureSpec(1100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(0, table.getMeasuredHeight());
    }
}
