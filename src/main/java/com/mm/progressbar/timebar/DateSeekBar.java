package com.mm.progressbar.timebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A day-long time bar under a fixed centre cursor. The progress is the cursor's time in seconds from
 * the start date; the recorded stretches (ClipRect) are filled. Dragging scrolls the day under the
 * cursor and reports the time let go at; pinching zooms: at scale s the bar shows MAX / s seconds.
 */
public class DateSeekBar extends View {

	/** Seconds of the whole bar at scale 1: one day. */
	public static final float MAX = 24 * 3600f;
	/** The most zoomed view shows one minute. */
	private static final float MAX_SCALE = MAX / 60;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final ScaleGestureDetector mScaleDetector;
	private final SimpleDateFormat mTimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
	private final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

	private Date mStartDate = new Date();
	private List<ClipRect> mClipRects = new ArrayList<ClipRect>();
	private float mProgress;
	private float mScale = 1f;
	private int mWinIndex;
	private boolean mCanTouch = true;
	/** 0 portrait: the date is written under the bar; 1 landscape: a thin bar without the date. */
	private int mOrientation;
	private float mLastX;
	private OnDateSeekBarChangeListener mListener;

	private int mFillBgColor = Color.DKGRAY;
	private int mFillColor = Color.rgb(0x4c, 0xaf, 0x50);
	private int mThumbColor = Color.WHITE;
	private int mScaleTextColor = Color.WHITE;
	private int mDateTextColor = Color.WHITE;

	public DateSeekBar(Context context) {
		this(context, null);
	}

	public DateSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				setScale(mScale * detector.getScaleFactor());
				return true;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
				if (mListener != null) {
					mListener.onStopZoom(DateSeekBar.this, mScale);
				}
			}
		});
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
	}

	public void setOnSeekBarChangeListener(OnDateSeekBarChangeListener listener) {
		mListener = listener;
	}

	/** The window this bar stands for; reported as the offset when a drag ends. */
	public void setWinIndex(int winIndex) {
		mWinIndex = winIndex;
	}

	/** The listener of the play screens, told in times rather than bar positions. */
	public void setOnSeekBarChangeListener(OnSeekChangeListener listener) {
		mListener = listener;
	}

	public Date getStartDate() {
		return mStartDate;
	}

	/** The start date in milliseconds. */
	public long getStartTime() {
		return mStartDate.getTime();
	}

	/** The end of the bar's day in milliseconds (the start date plus MAX seconds). */
	public long getEndTime() {
		return mStartDate.getTime() + (long) (MAX * 1000);
	}

	/** Seconds since the epoch under the cursor. */
	public long getCurTime() {
		return mStartDate.getTime() / 1000 + (long) mProgress;
	}

	public int getClipRectCounts() {
		return mClipRects.size();
	}

	public void setStartDate(Date startDate) {
		mStartDate = startDate;
		invalidate();
	}

	public void setClipRects(List<ClipRect> clipRects) {
		mClipRects = clipRects == null ? new ArrayList<ClipRect>() : clipRects;
		invalidate();
	}

	public void setScale(float scale) {
		mScale = Math.max(1f, Math.min(MAX_SCALE, scale));
		invalidate();
	}

	/** Seconds from the start date under the cursor. */
	public void setProgress(long progress) {
		mProgress = progress;
		invalidate();
	}

	/** Seconds from the start date under the cursor. */
	public long getProgress() {
		return (long) mProgress;
	}

	/** While false (e.g. during a recording) touches do not move the bar. */
	public void setCanTouch(boolean canTouch) {
		mCanTouch = canTouch;
	}

	/** Back to an empty bar: no records, the cursor at the start date. */
	public void clear() {
		mClipRects = new ArrayList<ClipRect>();
		mProgress = 0;
		invalidate();
	}

	public void setOrientation(int orientation) {
		mOrientation = orientation;
		invalidate();
	}

	public void setFillBgColor(int color) {
		mFillBgColor = color;
	}

	public void setFillColoe(int color) {
		mFillColor = color;
	}

	public void setThumbColor(int color) {
		mThumbColor = color;
	}

	public void setScaleTextColrt(int color) {
		mScaleTextColor = color;
	}

	public void setDateTextColor(int color) {
		mDateTextColor = color;
	}

	/** Seconds shown across the width. */
	private float span() {
		return MAX / mScale;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mCanTouch || getWidth() == 0) {
			return false;
		}
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			setPressed(true);
			if (mListener != null) {
				mListener.onStartTrackingTouch(this, mScale, mProgress);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
				float dx = event.getX() - mLastX;
				mLastX = event.getX();
				// The day moves with the finger, so the cursor goes back in time when dragging right.
				mProgress -= dx * span() / getWidth();
				invalidate();
				if (mListener != null) {
					mListener.onProgressChanged(this, mScale, mProgress);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			if (mListener != null) {
				mListener.onStopTrackingTouch(this, mStartDate.getTime() / 1000 + (long) mProgress, mWinIndex);
			}
			return true;
		case MotionEvent.ACTION_POINTER_UP:
			mLastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
			return true;
		default:
			return true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		float barHeight = mOrientation == 0 ? height * 2 / 3f : height;
		float secondsPerPixel = span() / Math.max(1, width);
		float left = mProgress - width / 2f * secondsPerPixel;

		mPaint.setColor(mFillBgColor);
		canvas.drawRect(0, 0, width, barHeight, mPaint);

		for (ClipRect clip : mClipRects) {
			mPaint.setColor(clip.getColor() != 0 ? clip.getColor() : mFillColor);
			float x1 = (clip.getStart() - left) / secondsPerPixel;
			float x2 = (clip.getEnd() - left) / secondsPerPixel;
			if (x2 >= 0 && x1 <= width) {
				canvas.drawRect(Math.max(0, x1), 0, Math.min(width, x2), barHeight, mPaint);
			}
		}

		// A tick with its time every sixth of the span, on whole steps of the start date.
		long step = Math.max(1, (long) (span() / 6));
		mPaint.setColor(mScaleTextColor);
		for (long t = (long) Math.floor(left / step) * step; t <= left + span(); t += step) {
			float x = (t - left) / secondsPerPixel;
			canvas.drawLine(x, barHeight - barHeight / 4, x, barHeight, mPaint);
			canvas.drawText(mTimeFormat.format(new Date(mStartDate.getTime() + t * 1000)), x + 2, mPaint.getTextSize(), mPaint);
		}

		mPaint.setColor(mThumbColor);
		canvas.drawRect(width / 2f - 1, 0, width / 2f + 1, barHeight, mPaint);

		if (mOrientation == 0) {
			mPaint.setColor(mDateTextColor);
			Date cursor = new Date(mStartDate.getTime() + (long) mProgress * 1000);
			canvas.drawText(mDateFormat.format(cursor) + " " + mTimeFormat.format(cursor),
					width / 2f - mPaint.measureText("0000-00-00 00:00:00") / 2, height - 4, mPaint);
		}
	}

	public interface OnDateSeekBarChangeListener {
		/** While dragging: the scale and the cursor's seconds from the start date. */
		void onProgressChanged(DateSeekBar bar, float scale, float shiftScale);

		void onStopZoom(DateSeekBar bar, float curScale);

		void onStartTrackingTouch(DateSeekBar bar, float scale, float shiftScale);

		/** time: seconds since the epoch under the cursor; offset: the bar's window index. */
		void onStopTrackingTouch(DateSeekBar bar, long time, int offset);
	}

	/**
	 * The play screens' listener: the bar's reports as times. A drag reports the time under the
	 * cursor (milliseconds) while it moves and the time let go at (seconds since the epoch) with
	 * the window index; a pinch reports the new scale.
	 */
	public interface OnSeekChangeListener extends OnDateSeekBarChangeListener {
		void onSeekProgress(DateSeekBar seekBar, long seekTime, float speedAnim, float showGestureAnim);

		void onSeekTimeChanged(DateSeekBar seekBar, long seekTimeSeconds, int seekMode);

		void onScaleChanged(DateSeekBar seekBar, float newScale);

		void onSeekScrolled(DateSeekBar seekBar, float deltaX, float deltaY);

		void onSeekStart(DateSeekBar seekBar);

		void onSeekEnd(DateSeekBar seekBar);

		@Override
		default void onProgressChanged(DateSeekBar bar, float scale, float shiftScale) {
			onSeekProgress(bar, bar.getStartTime() + (long) (shiftScale * 1000), scale, 0);
		}

		@Override
		default void onStopZoom(DateSeekBar bar, float curScale) {
			onScaleChanged(bar, curScale);
		}

		@Override
		default void onStartTrackingTouch(DateSeekBar bar, float scale, float shiftScale) {
			onSeekStart(bar);
		}

		@Override
		default void onStopTrackingTouch(DateSeekBar bar, long time, int offset) {
			onSeekTimeChanged(bar, time, offset);
			onSeekEnd(bar);
		}
	}
}
