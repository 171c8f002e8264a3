package com.mm.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.GridView;

import com.mm.android.easy4ip.settings.localfile.adapter.StickyLocalAdapter;

/**
 * A grid whose items are grouped by day: the day of the first visible item stays written over the
 * top of the grid while it scrolls.
 */
public class StickyGridHeadersGridView extends GridView {

	private final Paint mHeaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean mHeadersIgnorePadding;

	public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
	}

	/** True draws the header from the grid's edge, false inside its padding. */
	public void setHeadersIgnorePadding(boolean ignorePadding) {
		mHeadersIgnorePadding = ignorePadding;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!(getAdapter() instanceof StickyLocalAdapter) || getAdapter().getCount() == 0
				|| getFirstVisiblePosition() < 0) {
			return;
		}
		String day = ((StickyLocalAdapter) getAdapter()).getPathDate(getFirstVisiblePosition());
		float left = mHeadersIgnorePadding ? 0 : getPaddingLeft();
		float top = mHeadersIgnorePadding ? 0 : getPaddingTop();
		float height = mHeaderPaint.getTextSize() * 1.6f;
		mHeaderPaint.setColor(Color.argb(0xcc, 0xff, 0xff, 0xff));
		canvas.drawRect(left, top, getWidth(), top + height, mHeaderPaint);
		mHeaderPaint.setColor(Color.DKGRAY);
		canvas.drawText(day, left + height / 3, top + height * 0.7f, mHeaderPaint);
	}
}
