/*
 * Handles taps on a CommonTitle's two buttons for a PreviewFragment. The right button moves the
 * split layout on through SplitController. The left button backs out by finishing the activity or
 * popping the fragment back stack. The constructor registers this object on both buttons, and the
 * two icon methods sync the right button's icon and tags to a split type.
 */
package com.mm.android.easy4ip.preview.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.preview.controller.SplitController;
import com.mm.common.title.CommonTitle;
import com.mm.common.title.TitleClickListener;

public class PreviewTitleClickListener implements TitleClickListener {

	private CommonTitle commonTitle;
	private SplitController splitController;
	private PreviewFragment fragment;

	public PreviewTitleClickListener(CommonTitle title, PreviewFragment fragment) {
		this.commonTitle = title;
		this.fragment = fragment;
		commonTitle.setRightListener(this);
		commonTitle.setLeftListener(this);
		splitController = new SplitController(fragment);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_right) {
			splitController.nextSplit(v);
		} else if (v.getId() == R.id.title_left) {
			FragmentActivity activity = fragment.getActivity();
			// With back-stack entries and openWay 1, openWay is reset to -1 and the activity
			// finishes with result 101 instead of popping. Otherwise the top entry is popped, and
			// with an empty stack the activity just finishes.
			if (activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
				if (fragment.getOpenWay() == 1) {
					fragment.setOpenWay(-1);
					activity.setResult(101);
					activity.finish();
				} else {
					activity.getSupportFragmentManager().popBackStack();
				}
			} else {
				activity.finish();
			}
		}
	}

	/**
	 * 设置标题右侧分屏显示正确的图标
	 */
	public void setTitleRightIconForSplitCount(int splitType) {
		int realSplitCount = SplitController.getSplitCount(splitType);
		int type = SplitController.selectorIndexForSplitCount(realSplitCount);
		commonTitle.setRightIcon(SplitController.getSelector(realSplitCount,
				false));
		View view = commonTitle.findViewById(R.id.title_right);
		// The selector index and a false land tag are stored on the right button view itself, next
		// to the icon that was just set.
		view.setTag(R.id.SplitIndex, type);
		view.setTag(R.id.land, false);
		fragment.setSplitMode(SplitController.getSplitCount(splitType));
	}

	/**
	 * 设置标题右侧分屏显示正确的图标
	 */
	public void updateTitleRightIconForSplitCount(int splitType) {
		// Same steps as setTitleRightIconForSplitCount, except the fragment's split mode is left
		// unchanged.
		int realSplitCount = SplitController.getSplitCount(splitType);
		int type = SplitController.selectorIndexForSplitCount(realSplitCount);
		commonTitle.setRightIcon(SplitController.getSelector(realSplitCount,
				false));
		View view = commonTitle.findViewById(R.id.title_right);
		view.setTag(R.id.SplitIndex, type);
		view.setTag(R.id.land, false);
	}
}
