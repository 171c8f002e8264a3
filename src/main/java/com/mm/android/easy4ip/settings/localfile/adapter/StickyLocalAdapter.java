package com.mm.android.easy4ip.settings.localfile.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.mm.logic.utility.FileUtils;

import java.util.ArrayList;
import java.util.BitSet;

/**
 * Base of the local-file grids: the file paths with their thumbnails, grouped by day (the sticky
 * headers), and the edit mode with the selected positions.
 */
public abstract class StickyLocalAdapter extends BaseAdapter {

	protected final Context mContext;
	protected final ArrayList<String> mPaths;
	protected final ArrayList<String> mThumbs;
	private final BitSet mSelectSet = new BitSet();
	private boolean mEditMode;
	private OnDataSetEmptyChanged mEmptyListener;

	public StickyLocalAdapter(Context context, ArrayList<String> paths, ArrayList<String> thumbs) {
		mContext = context;
		mPaths = paths;
		mThumbs = thumbs;
	}

	public void setDataSetEmptyListener(OnDataSetEmptyChanged listener) {
		mEmptyListener = listener;
	}

	/** The day of the file at position, the key of its header group. */
	public String getPathDate(int position) {
		return FileUtils.getPathName(mPaths.get(position));
	}

	@Override
	public int getCount() {
		return mPaths.size();
	}

	@Override
	public Object getItem(int position) {
		return mPaths.get(position);
	}

	public String getItemPath(int position) {
		return mPaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public boolean getEditMode() {
		return mEditMode;
	}

	public void setEditMode(boolean editMode) {
		mEditMode = editMode;
		notifyDataSetChanged();
	}

	public void changeItemSelect(int position) {
		mSelectSet.flip(position);
		notifyDataSetChanged();
	}

	public void changeAllSelect(boolean select) {
		mSelectSet.clear();
		if (select) {
			mSelectSet.set(0, getCount());
		}
	}

	public boolean isHaveSelected() {
		return !mSelectSet.isEmpty();
	}

	public boolean isAllSelected() {
		return getCount() > 0 && mSelectSet.cardinality() == getCount();
	}

	protected boolean isSelected(int position) {
		return mSelectSet.get(position);
	}

	public BitSet getSelectSet() {
		return mSelectSet;
	}

	@Override
	public void notifyDataSetChanged() {
		// Files may have gone since the selection was made.
		if (mSelectSet.length() > getCount()) {
			mSelectSet.clear(getCount(), mSelectSet.length());
		}
		super.notifyDataSetChanged();
		if (mEmptyListener != null) {
			mEmptyListener.isDataSedEmpty(getCount() == 0);
		}
	}

	public interface OnDataSetEmptyChanged {
		void isDataSedEmpty(boolean isEmpty);
	}
}
