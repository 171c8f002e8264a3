/*
 * GridView that drops any touch-down arriving within 500 ms of the previous one, so quick repeated
 * taps do not reach its items; every other event is dispatched as usual.
 */
package com.mm.android.easy4ip.preview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 快速点击的时候，防止触发item键
 *
 */
public class HandleFastClickGridView extends GridView {

	private double lastClickTime = 0;

	public HandleFastClickGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean isFastClick = false;
		switch (ev.getActionMasked() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (System.currentTimeMillis() - lastClickTime < 500) {
				isFastClick = true;
			}
			// Stamped even for a rejected tap, so a run of taps each under 500 ms apart keeps
			// being dropped.
			lastClickTime = System.currentTimeMillis();
			if (!isFastClick) {
				return super.dispatchTouchEvent(ev);
			}
			break;
		default:
			return super.dispatchTouchEvent(ev);
		}
		// Only a fast down gets here; true reports it as consumed without passing it to the grid.
		return isFastClick;

	}

}
