package com.mm.jazzyviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

/**
 * A ViewPager that animates the change of page. The adapter registers each page's view with
 * setObjectForPosition; the transition effect then moves the pages as they scroll.
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		/** Pages slide side by side, as in a plain ViewPager. */
		Standard,
		/** The page on the left stays in place while the next one slides over it. */
		Stack
	}

	private final SparseArray<View> mObjects = new SparseArray<View>();
	private TransitionEffect mEffect = TransitionEffect.Standard;
	private boolean mFadeEnabled;

	public JazzyViewPager(Context context) {
		this(context, null);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		mEffect = effect;
	}

	/** While set, the leaving page fades out as it scrolls away. */
	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
	}

	public void setObjectForPosition(View view, int position) {
		mObjects.put(position, view);
	}

	public void removeObjectForPosition(int position) {
		mObjects.remove(position);
	}

	public View findViewFromObject(int position) {
		return mObjects.get(position);
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		View left = findViewFromObject(position);
		View right = findViewFromObject(position + 1);
		if (mEffect == TransitionEffect.Stack && left != null) {
			// the left page is held where it was while the right one scrolls over it
			left.setTranslationX(offset > 0 ? offsetPixels : 0);
		}
		if (mFadeEnabled) {
			if (left != null) {
				left.setAlpha(1 - offset);
			}
			if (right != null) {
				right.setAlpha(offset);
			}
		}
		super.onPageScrolled(position, offset, offsetPixels);
	}
}
