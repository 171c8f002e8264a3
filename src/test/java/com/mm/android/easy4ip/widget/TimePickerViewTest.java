package com.mm.android.easy4ip.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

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

    @Test
    public void aSecondSizeChangeKeepsOneColumnPerList() {
        picker.setLayoutParams(new FrameLayout.LayoutParams(300, 400));
        ShadowLooper.idleMainLooper();
        assertEquals(3, picker.getChildCount());
    }
}
