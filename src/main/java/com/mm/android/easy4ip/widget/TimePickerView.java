/*
 * A multi-column wheel picker: each inner list of mData becomes a vertical column of text rows,
 * each one fifth of the view's height, and the columns share the width equally. ViewDragHelper
 * routes drags to a column and keeps it at a fixed x. On release the column snaps to whole rows,
 * by flick speed or to the nearer row. When motion stops, the row in the band between the two
 * drawn lines is stored in result under the column index and reported to the listener. result is
 * also read by onLayout to restore positions and by the color helpers to highlight choices;
 * setData and setSelectIndexs must run before the view is sized for them to show.
 */
package com.mm.android.easy4ip.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class TimePickerView extends LinearLayout {
	private static final int DEFAULT_TEXT_NO_SELECT_COLOR = Color.BLACK;
	private static final int DEFAULT_TEXT_SELECT_COLOR = Color.RED;
	private static final int DEFAULT_TEXT_SIZE = 14;
	private static final int DEFAULT_LINE_HEIGHT = 1;
	private static final int DEFAULT_LINE_COLOR = Color.GREEN;

	private ViewDragHelper mHelper;

	private Paint mPaint;
	private int itemHeight;
	private ArrayList<ArrayList<String>> mData = new ArrayList<ArrayList<String>>();
	private ArrayList<View> canMoveViews = new ArrayList<View>();
	private SparseArray<String> result = new SparseArray<String>();
	private View mDragView;
	private int mTextSelectColor = DEFAULT_TEXT_SELECT_COLOR;
	private int mTextNoSelectColor = DEFAULT_TEXT_NO_SELECT_COLOR;
	private int mTextSize = DEFAULT_TEXT_SIZE;
	private boolean isFling = false;

	private OnItemSelectListener mListener;

	private ViewDragHelper.Callback mCallBack = new ViewDragHelper.Callback() {

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			// Pins each column to its own slot, index * width / columns, so horizontal drags never
			// move it: width 300 with 3 columns puts column 1 at 100.
			return canMoveViews.indexOf(child) * getWidth() / mData.size();
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			// Limits top to between -(height - 3 * itemHeight) and 2 * itemHeight, so only rows 0
			// to last can reach the band; with itemHeight 40 and 10 rows that is -280 to 80.
			if (top < -(child.getHeight() - itemHeight * 3)) {
				top = -(child.getHeight() - itemHeight * 3);
			} else if (top > itemHeight * 2) {
				top = itemHeight * 2;
			}
			return top;
		}

		@Override
		public void onViewCaptured(View capturedChild, int activePointerId) {
			super.onViewCaptured(capturedChild, activePointerId);
			// Kept so STATE_IDLE knows which column just stopped.
			mDragView = capturedChild;
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onViewDragStateChanged(int state) {
			super.onViewDragStateChanged(state);
			switch (state) {
			// 闲置状态
			case ViewDragHelper.STATE_IDLE:
				// The band's top is 2 * itemHeight, so the row in it is 2 - top / itemHeight: top
				// -40 gives row 3. Old highlights are cleared before result changes so only the
				// new value turns red. Nothing is stored unless a listener is set.
				isFling = false;
				if (mListener != null) {
					int index = canMoveViews.indexOf(mDragView);
					int sel = 2 - mDragView.getTop() / itemHeight;
					changeNoSelectColor();
					result.put(index, mData.get(index).get(sel));
					changeSelectColor();
					mListener.select(result);
				}
				break;
			case ViewDragHelper.STATE_DRAGGING:
				break;
			case ViewDragHelper.STATE_SETTLING:
				// While settling, tryCaptureView refuses new captures until the state returns to
				// idle.
				isFling = true;
				break;
			default:
				break;
			}

		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			super.onViewReleased(releasedChild, xvel, yvel);
			int top;
			// Speed is divided by 1000 and truncated, so only 2000 px/s and up counts as a flick,
			// adding speed / 1000 - 1 rows. With yvel 3500, top -50 and itemHeight 40: -50 / 40 =
			// -1, plus 2 gives row 1, top 40.
			if ((int) Math.abs(yvel) / 1000 > 1) {
				if (yvel > 0) {
					top = releasedChild.getTop() / itemHeight +
							((int) Math.abs(yvel) / 1000 - 1);
					top *= itemHeight;
				} else {
					top = releasedChild.getTop() / itemHeight -
							((int) Math.abs(yvel) / 1000 - 1);
					top *= itemHeight;
				}
			} else {
				// A slow release snaps to the nearer row: away from zero once more than half a row
				// has passed, otherwise it truncates toward zero.
				if (Math.abs(releasedChild.getTop()) % itemHeight > itemHeight / 2) {
					if (releasedChild.getTop() > 0) {
						top = (releasedChild.getTop() / itemHeight + 1) * itemHeight;
					} else {
						top = (releasedChild.getTop() / itemHeight - 1) * itemHeight;
					}
				} else {
					top = (releasedChild.getTop() / itemHeight) * itemHeight;
				}
			}

			// The snap can overshoot the ends, so the same bounds as clampViewPositionVertical are
			// applied again.
			if (top < -(releasedChild.getHeight() - itemHeight * 3)) {
				top = -(releasedChild.getHeight() - itemHeight * 3);
			}
			if (top > itemHeight * 2) {
				top = itemHeight * 2;
			}
			// Starts the settle animation; the invalidate makes computeScroll run, which keeps
			// stepping it.
			mHelper.smoothSlideViewTo(releasedChild, releasedChild.getLeft(), top);
			ViewCompat.postInvalidateOnAnimation(TimePickerView.this);
		}

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return !isFling && canMoveViews.contains(child);
		}

	};

	public TimePickerView(Context context) {
		this(context, null);
	}

	public TimePickerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TimePickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
		mHelper = ViewDragHelper.create(this, mCallBack);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Columns are rebuilt here at each size, so setData must be called before the view is first sized.
		itemHeight = h / 5;
		initView();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// super.onLayout puts every column at top 0. Each one with a stored value is then offset so
		// that value sits in the band: index 0 moves down 2*itemHeight.
		if (canMoveViews.size() != 0 && result.size() != 0) {
			// All rows are reset first so only stored values end up red. A value at row 4 with
			// itemHeight 40 is offset by (2 - 4) * 40 = -80.
			clearState();
			for (int i = 0; i < canMoveViews.size(); i++) {
				// Columns with no stored value stay at top 0, which leaves row 2 in the band.
				if (result.indexOfKey(i) < 0) {
					continue;
				}
				ViewGroup view = (ViewGroup) canMoveViews.get(i);
				view.offsetTopAndBottom((2 - mData.get(i).indexOf(
						result.get(i)))
						* itemHeight);
				((TextView) view.getChildAt(mData.get(i).indexOf(
						result.get(i)))).setTextColor(mTextSelectColor);
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The lines are drawn after the children so they lie over the text, at the band's top and
		// bottom edges.
		super.dispatchDraw(canvas);
		canvas.save();
		canvas.translate(0, itemHeight * 2);
		canvas.drawLine(0, 0, getWidth(), 0, mPaint);
		canvas.translate(0, itemHeight);
		canvas.drawLine(0, 0, getWidth(), 0, mPaint);
		canvas.restore();
	}

	private int Dp2Px(float dp) {
		// Rounds to the nearest pixel: density 2.0 and 1 dp gives 2.5, cast to 2.
		return (int) ((getContext().getResources().getDisplayMetrics().density
				* dp + 0.5f));
	}

	private TextView createItemView(String str) {
		// A null entry becomes an empty row, so the column keeps its row count and offsets.
		if (str == null) {
			str = "";
		}
		TextView tv = new TextView(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
		tv.setLayoutParams(params);
		tv.setText(str);
		// Size and unselected color are applied only when rows are built, so setters affect the
		// next rebuild.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
		tv.setTextColor(mTextNoSelectColor);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	private void initPaint() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(DEFAULT_LINE_COLOR);
		mPaint.setStyle(Style.STROKE);
		mPaint.setStrokeWidth(Dp2Px(DEFAULT_LINE_HEIGHT));
	}

	// 静态布局
	private void initView() {
		// The columns are rebuilt from scratch, so earlier drag offsets and colors are dropped.
		removeAllViews();
		canMoveViews.clear();
		if (mData.size() != 0) {
			for (int i = 0; i < mData.size(); i++) {
				// 初始化每列视图
				LinearLayout layout = new LinearLayout(getContext());
				layout.setOrientation(LinearLayout.VERTICAL);
				// 初始化每列中的每个view
				int allHeight = 0;
				for (String str : mData.get(i)) {
					layout.addView(createItemView(str));
					allHeight += itemHeight;
				}
				canMoveViews.add(layout);
				// Width 0 with weight 1 gives each column an equal share; its height is rows *
				// itemHeight, which the vertical clamp depends on.
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						0, allHeight, 1);
				addView(layout, param);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The helper decides whether a drag is taken from the child rows.
		return mHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mHelper.processTouchEvent(event);
		// Returning true keeps the rest of the gesture coming to the helper.
		return true;
	}

	@Override
	public void computeScroll() {
		// Called on each frame while settling; it re-posts itself until continueSettling reports
		// the slide is done.
		if (mHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	public void clearState() {
		// Every row in every column goes back to the unselected color, not only the stored
		// choices.
		for (int i = 0; i < canMoveViews.size(); i++) {
			ViewGroup view = (ViewGroup) canMoveViews.get(i);
			for (int j = 0; j < view.getChildCount(); j++) {
				TextView tv = (TextView) view.getChildAt(j);
				tv.setTextColor(mTextNoSelectColor);
			}
		}
	}

	private void changeSelectColor() {
		// A column with no entry in result yet is skipped. Values are found by indexOf, so a
		// duplicate string resolves to its first row.
		if (canMoveViews.size() != 0 && result.size() != 0) {
			for (int i = 0; i < canMoveViews.size(); i++) {
				if (result.indexOfKey(i) < 0) {
					continue;
				}
				ViewGroup view = (ViewGroup) canMoveViews.get(i);
				TextView tv = (TextView) view.getChildAt(mData.get(i).indexOf(
						result.get(i)));
				tv.setTextColor(mTextSelectColor);
			}
		}
	}

	private void changeNoSelectColor() {
		// Must run while result still holds the old values, since it finds rows by those strings.
		if (canMoveViews.size() != 0 && result.size() != 0) {
			for (int i = 0; i < canMoveViews.size(); i++) {
				if (result.indexOfKey(i) < 0) {
					continue;
				}
				ViewGroup view = (ViewGroup) canMoveViews.get(i);
				TextView tv = (TextView) view.getChildAt(mData.get(i).indexOf(
						result.get(i)));
				tv.setTextColor(mTextNoSelectColor);
			}
		}
	}

	public interface OnItemSelectListener {
		void select(SparseArray<String> result);
	}

	public void setData(ArrayList<ArrayList<String>> data) {
		// A null list is ignored; otherwise the outer list is replaced, and the columns change at
		// the next onSizeChanged.
		if (data != null) {
			mData.clear();
			mData.addAll(data);
		}

	}

	public void setListener(OnItemSelectListener listener) {
		this.mListener = listener;
	}

	public void setLineColor(int color) {
		// The line paint is used at the next draw; nothing here invalidates the view.
		mPaint.setColor(color);
	}

	public void setLineHeight(int height) {
		mPaint.setStrokeWidth(Dp2Px(height));
	}

	public void setTextSelectColor(int color) {
		mTextSelectColor = color;
	}

	public void setTextNoSelectColor(int color) {
		mTextNoSelectColor = color;
	}

	public void setTextSize(int sp) {
		mTextSize = sp;
	}

	public void setSelectIndexs(int[] indexs) {
		// indexs needs an entry for each column, each within that column's row count. The chosen
		// strings, not the indices, are stored; onLayout applies them.
		for (int i = 0; i < mData.size(); i++) {
			result.put(i, mData.get(i).get(indexs[i]));
		}
	}

}
