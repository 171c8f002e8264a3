package com.mm.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Zooms the picture of an ImageView through its image matrix. The picture first fits the view,
 * centred (scale 1); a double tap goes to the medium scale, then the maximum, then back, around the
 * tapped point (PhotoViewGestureListener). Single taps go to the photo or view tap listener.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

	public interface OnPhotoTapListener {
		/** x and y are the tapped point as fractions (0..1) of the shown picture. */
		void onPhotoTap(View view, float x, float y);
	}

	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	private static final float MIN_SCALE = 1.0f;
	private static final float MID_SCALE = 1.75f;
	private static final float MAX_SCALE = 3.0f;

	private final ImageView mImageView;
	private final GestureDetector mGestureDetector;
	/** Fits the picture into the view. */
	private final Matrix mBaseMatrix = new Matrix();
	/** The zoom on top of the fit. */
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mDisplayRect = new RectF();
	private OnPhotoTapListener mPhotoTapListener;
	private OnViewTapListener mViewTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		mImageView.setOnTouchListener(this);
		mGestureDetector = new GestureDetector(imageView.getContext(),
				new GestureDetector.SimpleOnGestureListener());
		mGestureDetector.setOnDoubleTapListener(new PhotoViewGestureListener(this));
	}

	public ImageView getImageView() {
		return mImageView;
	}

	public OnPhotoTapListener getOnPhotoTapListener() {
		return mPhotoTapListener;
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	public OnViewTapListener getOnViewTapListener() {
		return mViewTapListener;
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		mViewTapListener = listener;
	}

	public float getMinimumScale() {
		return MIN_SCALE;
	}

	public float getMediumScale() {
		return MID_SCALE;
	}

	public float getMaximumScale() {
		return MAX_SCALE;
	}

	public float getScale() {
		float[] values = new float[9];
		mSuppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/** Zooms to scale around the view point (focalX, focalY); animate is taken as a hint only. */
	public void setScale(float scale, float focalX, float focalY, boolean animate) {
		float clamped = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
		float factor = clamped / getScale();
		mSuppMatrix.postScale(factor, factor, focalX, focalY);
		if (clamped == MIN_SCALE) {
			mSuppMatrix.reset();
		}
		apply();
	}

	/** The picture's bounds on screen, or null while there is no picture. */
	public RectF getDisplayRect() {
		Drawable d = mImageView.getDrawable();
		if (d == null) {
			return null;
		}
		mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix().mapRect(mDisplayRect);
		return mDisplayRect;
	}

	/** Fits a new picture or view size again, and drops the zoom. */
	public void update() {
		mBaseMatrix.reset();
		mSuppMatrix.reset();
		Drawable d = mImageView.getDrawable();
		int viewWidth = mImageView.getWidth();
		int viewHeight = mImageView.getHeight();
		if (d != null && viewWidth > 0 && viewHeight > 0 && d.getIntrinsicWidth() > 0
				&& d.getIntrinsicHeight() > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, viewWidth, viewHeight);
			mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		apply();
	}

	private Matrix drawMatrix() {
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		return mDrawMatrix;
	}

	private void apply() {
		mImageView.setImageMatrix(drawMatrix());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mGestureDetector.onTouchEvent(event);
		return true;
	}
}
