/*
 * Draws a gray track, a filled stretch for each ClipRect and a white thumb at mProgress, mapping
 * every value as value * width / mMax. Progress stays within 0..mMax whether set by code or moved
 * by touch. Down and move place the thumb under the finger, and up or cancel leaves it where it
 * is. The listener receives the raw touch coordinates, not the progress, and can read getProgress
 * for that.
 */
package com.mm.android.easy4ip.plabackimage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mm.progressbar.timebar.ClipRect;

import java.util.ArrayList;
import java.util.List;

/**
 * A seek bar over a time window of max seconds: the stretches with pictures are filled, the thumb
 * follows the progress and can be dragged.
 */
public class DVRSeekBar extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Starts at 1, and setMax keeps it at least 1, so the divisions in onDraw and moveTo never
	 * divide by zero.
	 */
	private long mMax = 1;
	private long mProgress;
	private List<ClipRect> mClipRects = new ArrayList<ClipRect>();
	private OnDVRSeekBarChangeListener mListener;

	public DVRSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSeekBarChangeListener(OnDVRSeekBarChangeListener listener) {
		mListener = listener;
	}

	public void setMax(long max) {
		mMax = Math.max(1, max);
		postInvalidate();
	}

	/** Seconds from the start of the window. */
	public void setProgress(long progress) {
		// With max 3600, -5 becomes 0 and 4000 becomes 3600.
		mProgress = Math.max(0, Math.min(mMax, progress));
		postInvalidate();
	}

	public long getProgress() {
		return mProgress;
	}

	public void setClipRects(List<ClipRect> clipRects) {
		// The list is kept, not copied, so the caller's later changes appear at the next draw.
		mClipRects = clipRects;
		postInvalidate();
	}

	public void clear() {
		mClipRects = new ArrayList<ClipRect>();
		mProgress = 0;
		postInvalidate();
	}

	private void moveTo(float x) {
		// Scales x over the width, e.g. width 600, max 3600 and x 150 give 900 seconds; a drag
		// past either edge clamps to 0 or max, and the width floor of 1 guards a view not yet laid
		// out.
		mProgress = Math.max(0, Math.min(mMax, (long) (x / Math.max(1, getWidth()) * mMax)));
		// Touch events arrive on the UI thread, so a direct invalidate is enough here.
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			moveTo(event.getX());
			if (mListener != null) {
				mListener.onStartTrackingTouch(this, event.getX(), event.getY());
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			moveTo(event.getX());
			if (mListener != null) {
				mListener.onProgressChanged(this, event.getX(), event.getY());
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			if (mListener != null) {
				mListener.onStopTrackingTouch(this);
			}
			return true;
		default:
			return true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth();
		float middle = getHeight() / 2f;
		// The track is a sixth of the height, at least 2 pixels; the thumb's radius is 1.5 times
		// that.
		float line = Math.max(2, getHeight() / 6f);
		mPaint.setColor(Color.GRAY);
		canvas.drawRect(0, middle - line / 2, width, middle + line / 2, mPaint);
		mPaint.setColor(Color.rgb(0x3b, 0xc2, 0xa0));
		for (ClipRect clip : mClipRects) {
			// A picture is an instant: it is drawn at least two pixels wide.
			float x1 = clip.getStart() * width / mMax;
			// With width 600 and max 3600, a clip from 900 to 900 spans pixels 150 to 152.
			float x2 = Math.max(x1 + 2, clip.getEnd() * width / mMax);
			canvas.drawRect(x1, middle - line / 2, x2, middle + line / 2, mPaint);
		}
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(mProgress * width / mMax, middle, line * 1.5f, mPaint);
	}

	public interface OnDVRSeekBarChangeListener {
		void onStartTrackingTouch(DVRSeekBar seekBar, float x, float y);

		void onProgressChanged(DVRSeekBar seekBar, float x, float y);

		void onStopTrackingTouch(DVRSeekBar seekBar);
	}
}
