/*
 * A GridView that draws grey divider lines over its children after they are drawn, and drops
 * touch-down events that come too soon after the previous one. The constructor reads three pixel
 * sizes from the view's styled attributes: divider length, vertical gap and horizontal gap.
 * dispatchDraw then uses them to place one horizontal line per row and one vertical line between
 * neighbouring cells. dispatchTouchEvent keeps the time of the last down event in a field shared
 * across calls.
 */
package com.mm.widgets.gridview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.mm.widgets.R;

public class LineGridView extends GridView {
	private static final String TAG = "LineGridView";
	/**
	 * 垂直分割线线高度
	 */
	int verticalDividerSpace;
	
	/**
	 * 垂直间隔
	 */
	int verticalSpace;
	
	/**
	 * 水平间隔
	 */
	int horizontalSpace;
	
	/**
	 * Starts at 0, so the first down event is always far enough from it to pass through.
	 */
	private double lastClickTime = 0;

	public LineGridView(Context mContext, AttributeSet attrs) {
		super(mContext, attrs);
		    
			TypedArray mTypedArray = mContext.obtainStyledAttributes(attrs, R.styleable.LineGridView);     
			int height = 0;
			int verticalSpace = 1;
			int hotizontalSpace = 2;
			
			// Reads the attributes at styleable indexes 0, 1 and 2; each defaults to 0 pixels when
			// not set.
			verticalDividerSpace = mTypedArray.getDimensionPixelOffset(height, 0);
			this.verticalSpace = mTypedArray.getDimensionPixelOffset(verticalSpace, 0);
			this.horizontalSpace = mTypedArray.getDimensionPixelOffset(hotizontalSpace, 0);
			
			// Recycled because the TypedArray is not used after these three reads.
			mTypedArray.recycle();
		    	 
		}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first so the lines appear on top of them.
		super.dispatchDraw(canvas);
		Paint mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.parseColor("#d6d6d6"));
		
		int itemCount = getChildCount();
		int column = getNumColumns();

		if ( itemCount > 0 ) {
			View mFirstChild = getChildAt(0);
			// A divider longer than a cell would reach past the row, so it is cut to the first
			// child's height.
			if ( verticalDividerSpace > mFirstChild.getHeight() ) {
				verticalDividerSpace = mFirstChild.getHeight();
			}
		}
		for ( int i = 0 ; i < itemCount ; i++ ) {
			View mChild = getChildAt(i);
			// Column is taken from the child index, e.g. with 3 columns, child 4 is in column 1.
			int realColumn = i % column; // 列下标
			int right = mChild.getRight();
			int bottom = mChild.getBottom();
			int top = mChild.getTop();
			// Centres the divider in the cell: height 80 and divider 40 give an offset of 20, so
			// the line runs from top+20 to top+60.
			int heightOffset = ( mChild.getHeight() - verticalDividerSpace) / 2;
			
			// 画水平分隔线
			if ( realColumn == 0 && i != itemCount - 1) {
				// Drawn once per row, below it and centred in the vertical gap: bottom 100 with a
				// gap of 4 puts the line at y 102.
				canvas.drawLine(0, verticalSpace / 2 + bottom, getWidth(), verticalSpace / 2 + bottom, mPaint);
			}
			
			// 画垂直分割线
			if ( realColumn < column - 1 && i != itemCount - 1) {
				// Placed to the right of every cell except the last column, centred in the
				// horizontal gap.
				canvas.drawLine(horizontalSpace / 2 + right, top + heightOffset, 
						horizontalSpace / 2 + right, top + heightOffset + verticalDividerSpace, mPaint);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = false;
		/**
		 * 解决add二次触发的问题
		 */
		int action = ev.getActionMasked() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN) {
			// The time is stored on every down, swallowed ones included. With downs at 0, 300 and
			// 900 ms, the second is dropped (300 < 500) and the third passes (600 since the last).
			boolean doubleClick = System.currentTimeMillis() - lastClickTime < 500;
			lastClickTime = System.currentTimeMillis();
			if (doubleClick) {
				// Reports the event as handled without passing it on, so children never see this
				// press.
				result = true;
			} else {
				result = super.dispatchTouchEvent(ev);
			}
		} else {
			result = super.dispatchTouchEvent(ev);
		}
		return result;
	}
	
}
