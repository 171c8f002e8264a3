/*
 * GridView sized in code by expand and measured at full content height, so every row is laid out
 * at once. expand either fills the screen with three stretched columns or puts size fixed-width
 * columns on one row whose total width can exceed the screen. It never intercepts touches, and
 * holds a current position and per-item check marks for its callers.
 */
package com.mm.android.easy4ip.preview.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.mm.android.easy4ip.MyApplication;
import com.mm.android.easy4ip.R;
import com.mm.common.utility.UIUtility;

public class PreviewGridView extends GridView {

	public static final String TAG = "MyGridView";

	int currentPosition = -1;

	boolean multiSelected = true;

	SparseArray<SparseBooleanArray> sparseArray = new SparseArray<>();

	@TargetApi(11)
	public PreviewGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void expand(boolean single, boolean customize, int size) {
		if (customize) {
			float density = getResources().getDisplayMetrics().density;
			int screenWidth = getResources().getDisplayMetrics().widthPixels;
			ViewGroup.LayoutParams params = getLayoutParams();
			// Three columns after taking 4 dp three times: at 1080 px and density 3, (1080 - 36) /
			// 3 = 348 px each.
			int columnWidth = (int) ((screenWidth - 4 * density * 3) / 3);
			setColumnWidth(columnWidth);
			params.width = screenWidth;
			int numColumns = 3;
			setNumColumns(numColumns);
			params.height = LayoutParams.WRAP_CONTENT;
			setLayoutParams(params);
			setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		} else {
			ViewGroup.LayoutParams params = getLayoutParams();
			int screenWidth = getResources().getDisplayMetrics().widthPixels;
			float density = getResources().getDisplayMetrics().density;
			int columnWidth = 0;
			if (!single) {
				// About 2.2 columns fit the screen after 9 dp is removed, so the next column shows
				// only partly.
				columnWidth = (int) ((screenWidth - UIUtility.dip2px(MyApplication.getInstance(), 9)) / 2.2);
				setColumnWidth(columnWidth);
				params.width = (int) ((columnWidth + 3 * density) * size);
				params.height = LayoutParams.WRAP_CONTENT;
			} else {
				columnWidth = (int) ((screenWidth - 4 * density * 3) / 3);
				// With 348 px columns, four items give (348 + 9) * 4 = 1428 px, each column plus 3
				// dp.
				params.width = (int) ((columnWidth + 3 * density) * size);
				params.height = LayoutParams.WRAP_CONTENT;
				setColumnWidth(columnWidth);
			}
			setLayoutParams(params);
			// One column per item keeps every item on a single row.
			setNumColumns(size);
			setStretchMode(GridView.NO_STRETCH);
		}
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Children always receive touches, and ancestors are allowed to intercept again.
		requestDisallowInterceptTouchEvent(false);
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold; AT_MOST with it makes
		// the grid measure all rows instead of scrolling itself.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	public void setItemState(View view, boolean selected, boolean on) {
		View img = view.findViewById(R.id.check);
		// GONE rather than INVISIBLE, so an unselected check mark takes no space.
		int visibility = selected ? View.VISIBLE : View.GONE;
		img.setVisibility(visibility);
	}
}
