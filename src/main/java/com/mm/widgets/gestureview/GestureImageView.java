/*
 * Shows the picture through mMatrix. fit() resets it to the whole picture centred at scale 1; a
 * pinch scales it around the fingers' focus point; a drag moves it only while zoomed; a double tap
 * calls fit() again; a confirmed single tap goes to the listener. mScale is the zoom relative to
 * the fitted picture, so every fit() resets it along with the matrix.
 */
package com.mm.widgets.gestureview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * A picture that can be zoomed with two fingers (up to four times) and moved while zoomed; a
 * double tap zooms back out and a single tap is reported to the listener.
 */
public class GestureImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private final Matrix mMatrix = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;
	private float mScale = 1f;
	private OnGestureClickListener mListener;

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = Math.max(1f, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
				// The matrix is scaled by the ratio of the new clamped scale to the old one, so
				// its total zoom stays mScale times the fit: at 3 with a factor of 2 the clamp
				// gives 4 and the ratio is 4/3.
				mMatrix.postScale(scale / mScale, scale / mScale, detector.getFocusX(), detector.getFocusY());
				mScale = scale;
				setImageMatrix(mMatrix);
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mListener != null) {
					mListener.onClick(GestureImageView.this);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				fit();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (mScale > 1f) {
					mMatrix.postTranslate(-distanceX, -distanceY);
					setImageMatrix(mMatrix);
				}
				return true;
			}
		});
	}

	public void setOnGestureClickListener(OnGestureClickListener listener) {
		mListener = listener;
	}

	/** Shows bitmap fitted into the view; null clears it. */
	public void setBitmap(Bitmap bitmap) {
		setImageBitmap(bitmap);
		fit();
	}

	private void fit() {
		mScale = 1f;
		mMatrix.reset();
		// With no drawable, or before layout gives a size, the matrix stays identity;
		// onSizeChanged calls fit again once the size is known.
		if (getDrawable() != null && getWidth() > 0 && getHeight() > 0) {
			// The smaller ratio fits the whole picture: a 200x100 bitmap in a 400x400 view gets 2,
			// is 400x200, and moves down (400 - 200) / 2 = 100 to be centred.
			float scale = Math.min((float) getWidth() / getDrawable().getIntrinsicWidth(),
					(float) getHeight() / getDrawable().getIntrinsicHeight());
			mMatrix.postScale(scale, scale);
			mMatrix.postTranslate((getWidth() - getDrawable().getIntrinsicWidth() * scale) / 2,
					(getHeight() - getDrawable().getIntrinsicHeight() * scale) / 2);
		}
		setImageMatrix(mMatrix);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// Consuming every event keeps the later moves and lifts of a gesture coming to both
		// detectors.
		return true;
	}

	public interface OnGestureClickListener {
		void onClick(View v);
	}
}
