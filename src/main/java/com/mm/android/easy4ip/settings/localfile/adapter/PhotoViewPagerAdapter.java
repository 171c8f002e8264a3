package com.mm.android.easy4ip.settings.localfile.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.mm.jazzyviewpager.JazzyViewPager;
import com.mm.photoview.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * One zoomable page per photo file, loaded by the image loader. Each page is registered with the
 * pager so that its transition moves it.
 */
public class PhotoViewPagerAdapter extends PagerAdapter {

	private final Context mContext;
	/**
	 * Held, not copied; getCount reads its size on each call.
	 */
	private final ArrayList<String> mPaths;
	private final JazzyViewPager mPager;

	public PhotoViewPagerAdapter(Context context, ArrayList<String> paths, JazzyViewPager pager) {
		mContext = context;
		mPaths = paths;
		mPager = pager;
	}

	@Override
	public int getCount() {
		return mPaths.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PhotoView photo = new PhotoView(mContext);
		ImageLoader.getInstance().displayImage("file://" + mPaths.get(position), photo);
		container.addView(photo, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mPager.setObjectForPosition(photo, position);
		return photo;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		// Dropping the position keeps the pager from animating a view that has left the container.
		mPager.removeObjectForPosition(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
