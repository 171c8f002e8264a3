package com.mm.android.easy4ip.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;

/** The column picker, shown in a bare activity (no screen of the app uses it). Rows are 100px high at 300x500. */
@RunWith(RobolectricTestRunner.class)
public class TimePickerViewTest {
    TimePickerView picker;
    final SparseArray<String> chosen = new SparseArray<>();

    @Before
    public void setUp() {
        ArrayList<ArrayList<String>> data = new ArrayList<>();
        for (int c = 0; c < 3; c++) {
            ArrayList<String> column = new ArrayList<>();
            for (int r = 0; r < 10; r++) {
                column.add(c + ":" + r);
            }
            data.add(column);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        picker = new TimePickerView(activity);
        picker.setData(data);
        picker.setListener(result -> chosen.put(0, result.get(0)));
        activity.setContentView(picker, new ViewGroup.LayoutParams(300, 500));
        ShadowLooper.idleMainLooper();
        // the columns are built while the first layout runs; the next one sizes them
        picker.requestLayout();
        ShadowLooper.idleMainLooper();
    }

    /** Drags the first column through the given y positions, 100ms apart, lets go and lets it settle. */
    void drag(int... ys) {
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, 50, ys[i], 0));
        }
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * (ys.length - 1), MotionEvent.ACTION_UP, 50, ys[ys.length - 1], 0));
        for (int i = 0; i < 30; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            picker.computeScroll();
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void aSecondSizeChangeKeepsOneColumnPerList() {
        picker.setLayoutParams(new FrameLayout.LayoutParams(300, 400));
        ShadowLooper.idleMainLooper();
        assertEquals(3, picker.getChildCount());
    }

    @Test
    public void draggingOneColumnWithNoPresetSelectionReportsIt() {
        // down one row: the row above the band's comes into it
        drag(250, 350);
        picker.requestLayout();
        ShadowLooper.idleMainLooper();
        assertEquals("0:1", chosen.get(0));
        assertEquals(100, picker.getChildAt(0).getTop());
    }

    @Test
    public void aSlowReleasePastHalfARowSnapsToTheNearerRow() {
        // up 170px, then slowly down 10px: let go at top -160, moving down; -200 is the nearer row
        drag(400, 230, 235, 240);
        assertEquals(-200, picker.getChildAt(0).getTop());
        assertEquals("0:4", chosen.get(0));
    }
}
