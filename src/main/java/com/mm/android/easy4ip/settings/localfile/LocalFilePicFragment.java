/*
 * Shows local photos in a grid and acts on the grid's selection through LocalFileManager, starting
 * from path and thumbnail lists that createInstance hands in or that saved state restores.
 * onCreate refreshes the manager's photo data and binds a StickyPhotoAdapter before the base
 * onCreate runs. onActivityCreated and onConfigurationChanged set 3 columns in portrait and 6
 * otherwise, and record the orientation in is_port. Tapping an item opens
 * LocalFilePicReviewFragment inside BaseSingleFragmentActivity. Share, delete and onActionJudge
 * each first turn the adapter's selection set into photo paths.
 */
package com.mm.android.easy4ip.settings.localfile;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.easy4ip.settings.localfile.adapter.StickyPhotoAdapter;
import com.mm.common.baseClass.BaseSingleFragmentActivity;

import java.util.ArrayList;

public class LocalFilePicFragment extends GridBaseFragment {

	/**
	 * Static flag: when true, onCreate calls updatePhotoData and then clears the flag.
	 */
	public static boolean mIsNeedRefresh = false;
	/**
	 * Holds the instance made by the latest createInstance call. Each instance installs its own
	 * edit-mode listener in onActivityCreated unless createInstance was given one.
	 */
	private static LocalFilePicFragment fragment = null;
	
	/**
	 * Set only by the listener overload of createInstance, so that onActivityCreated does not
	 * replace the caller's listener with the default one.
	 */
	private boolean mHasCallerListener = false;
	
	/**
	 * Written by onActivityCreated and onConfigurationChanged, and passed to the review screen
	 * under "is_port".
	 */
	private boolean is_port = false;
	/**
	 * Leaves mHasCallerListener false, so the default edit-mode listener is installed in
	 * onActivityCreated.
	 */
	public static LocalFilePicFragment createInstance(Context context, final ArrayList<String> inputData, final ArrayList<String> inputThumbData) {
		fragment = new LocalFilePicFragment();
		fragment.mInputData = inputData;
		fragment.mInputThumbData = inputThumbData;
		return fragment;
	}
	
	public static LocalFilePicFragment createInstance(Context context, final ArrayList<String> inputData, final ArrayList<String> inputThumbData, GridViewEventListener listener) {
		fragment = new LocalFilePicFragment();
		fragment.mInputData = inputData;
		fragment.mInputThumbData = inputThumbData;
		fragment.setGridViewEventListener(listener);
		fragment.mHasCallerListener = true;
		return fragment;
	}
	
	/**
	 * Linear search using equals, returning the first match or -1. For example, "b" in
	 * ["a","b","b"] gives 1. path must be non-null because equals is called on it.
	 */
	private int getIndex(String path,ArrayList<String> listFile){

		for(int i = 0 ; i < listFile.size() ; i ++){
			if(path.equals(listFile.get(i))){
				return i;
			}
		}
		return -1;
	}

	@Override
	protected void gotoDetail(final int position) {
		
		// The grid position is used twice: to fetch the path from the manager and to fetch the
		// adapter's getPathDate key, whose path list becomes the review set. If the path is not in
		// that list, index stays -1 and nothing opens.
		String path = LocalFileManager.get(getActivity()).getPhotoPath(position);
		ArrayList<String> listSelectPaths =LocalFileManager.get(getActivity()).getPhotoSelectPaths(mAdapter.getPathDate(position)); 
		int index = getIndex(path,listSelectPaths);
		if(index >= 0){
			// LocalFilePicReviewFragment.initDate reads "paths", "index" and "is_port".
			// "className" carries that fragment's fully qualified name for the host activity.
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("paths", listSelectPaths);
			bundle.putInt("index", index);
			bundle.putBoolean("is_port", is_port);
			bundle.putString("className","com.mm.android.easy4ip.settings.localfile.LocalFilePicReviewFragment");
			Intent intent  = new Intent();
			intent.putExtras(bundle);
			intent.setClass(getActivity(), BaseSingleFragmentActivity.class);
			// Request code 0; the review screen's goBack always answers with RESULT_CANCELED.
			startActivityForResult(intent, 0);
		}
	}

	

	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTitle();
		mActionBar.setItemVisibility(0, View.VISIBLE);
		mActionBar.setItemVisibility(2, View.GONE);
		// Compares display height to width. Only a strictly taller display counts as portrait (3
		// columns), so a square display gets 6 columns.
		if (getActivity().getWindowManager().getDefaultDisplay().getHeight() > getActivity().getWindowManager().getDefaultDisplay()
				.getWidth()) {
			mGrid.setNumColumns(3);
			is_port = true;
		} else {
			is_port = false;
			mGrid.setNumColumns(6);
		}
		// The default listener reacts only to entering edit mode, and onChangeEditMode(false) is
		// ignored. Leaving edit mode happens through setEditMode(false), as in onActionDelete.
		if (!mHasCallerListener) {
			setGridViewEventListener(new GridViewEventListener() {
				@Override
				public void onChangeEditMode(boolean currentMode) {
					if (currentMode == true) {
						setEditMode(currentMode);
					}
				}
			});
		}
	}

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Restores the lists only when createInstance supplied none, which is the recreation case.
		// The keys match onSaveInstanceState.
		if (mInputData == null && savedInstanceState != null) {
			mInputData = savedInstanceState.getStringArrayList("input");
			mInputThumbData = savedInstanceState.getStringArrayList("inputThumb");
		}
		if (mIsNeedRefresh) {
			LocalFileManager.get(getActivity()).updatePhotoData();
			mIsNeedRefresh = false;
		}
		LocalFileManager.get(getActivity()).updatePhotoData();
		// The adapter is bound only when both lists exist and the fragment has an activity.
		// Otherwise the grid has no StickyPhotoAdapter from here.
		if (mInputData != null && mInputThumbData != null && getActivity() != null) {
			StickyPhotoAdapter sticky_adapter=  				new StickyPhotoAdapter(getActivity(), mInputData, mInputThumbData) ;
			bindAdapter(sticky_adapter);
			
			
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so that onCreate can rebuild the adapter after recreation.
		outState.putStringArrayList("input", mInputData);
		outState.putStringArrayList("inputThumb", mInputThumbData);
	}

	@Override
	public void onActionShare() {
		super.onActionShare();
		ArrayList<Uri> imageUris = new ArrayList<Uri>();
		
		ArrayList<String> seletePaths = LocalFileManager.get(getActivity())
				.getSelectedPhotos(mAdapter.getSelectSet());

		if (seletePaths != null && seletePaths.size() != 0) {
			// Add data to the intent, the receiving app will decide
			// what to do with it.
			for (String url : seletePaths) {

				imageUris.add(Uri.parse("file://" + url));

			}
			Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
		

			intent.setType("image/*");
			startActivity(intent);
		}
	}

	@Override
	public void onActionDelete() {
		ArrayList<String> seletePaths = LocalFileManager.get(getActivity())
				.getSelectedPhotos(mAdapter.getSelectSet());
		// Thumbnails come from the same selection set, so both lists line up for deletePhotos.
		ArrayList<String> seleteThumbPaths = LocalFileManager.get(getActivity())
				.getSelectedPhotoThumbs(mAdapter.getSelectSet());

		if (seletePaths != null && seletePaths.size() != 0) {
			LocalFileManager.get(getActivity()).deletePhotos(seletePaths,
					seleteThumbPaths);
	
			// After deleting, clears every selection, redraws the grid and leaves edit mode. None
			// of this happens when nothing was selected.
			mAdapter.changeAllSelect(false);
			mAdapter.notifyDataSetChanged();
			if (getEditMode()) {
				setEditMode(false);
			}
		}
	}

	@Override
	public boolean onActionJudge() {
		ArrayList<String> seletePaths = LocalFileManager.get(getActivity())
				.getSelectedPhotos(mAdapter.getSelectSet());
		// True when at least one selected item resolves to a photo path.
		if (seletePaths != null && seletePaths.size() != 0) {
			return true;
		}
		return false;
	}
	
	@Override
	public void handleMessege(Message msg) {
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Uses the reported orientation rather than display size: ORIENTATION_PORTRAIT gives 3
		// columns, and any other value gives 6.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			mGrid.setNumColumns(3);
			is_port = true;
		} else {
			is_port = false;
			mGrid.setNumColumns(6);
		}
	}
}
