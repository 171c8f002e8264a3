/*
 * Adapts a fixed list of prepared views to a ViewPager: each page's view is added to the container
 * when instantiated and removed when destroyed, and the view itself serves as the page key.
 */
package com.mm.android.easy4ip.guide;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the guide: one prepared view each.
 */
public class ViewPagerAdapter extends PagerAdapter {

	private final List<View> mViews;

	/**
	 * The context is not kept; the list is held as given, so later changes to it change the pages.
	 */
	public ViewPagerAdapter(List<View> views, Context context) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(mViews.get(position));
		return mViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
