/*
 * Video grid with sharing, deleting and MP4 export of the selected files; the fragment itself
 * listens to the export task. onCreate binds a StickyVideoAdapter from the input lists or saved
 * state, then refreshes the manager's video data. At creation the grid has 3 columns in portrait
 * and 4 otherwise; on a configuration change it has 2 and 4. Tapping an item looks up its video on
 * a background thread and opens FilePlaybackFragment in BaseSingleFragmentActivity. Export shows
 * mExportPop; progress updates it, and onExportResult dismisses it and leaves edit mode, after a
 * toast delayed by two seconds unless the export was cancelled.
 */
package com.mm.android.easy4ip.settings.localfile;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.settings.localfile.adapter.StickyVideoAdapter;
import com.mm.buss.dav2mp4.ExportVideoTask;
import com.mm.common.baseClass.BaseSingleFragmentActivity;
import com.mm.logic.utility.SDsolutionUtility;
import com.mm.logic.utility.TimeUtils;

import java.util.ArrayList;

public class LocalFileVideoFragment extends GridBaseFragment implements
		ExportVideoTask.ExportListener {

	/**
	 * Holds the instance made by the latest createInstance call. onActivityCreated installs its
	 * edit-mode listener on its own instance unless the caller supplied a listener.
	 */
	private static LocalFileVideoFragment fragment = null;

	/**
	 * Set only when the caller passes a listener, so that onActivityCreated keeps the caller's
	 * listener.
	 */
	private boolean mHasCallerListener = false;

	public static LocalFileVideoFragment createInstance(Context context,
			final ArrayList<String> inputData,
			final ArrayList<String> inputThumbData) {
		fragment = new LocalFileVideoFragment();
		fragment.mInputData = inputData;
		fragment.mInputThumbData = inputThumbData;
		return fragment;
	}

	public static LocalFileVideoFragment createInstance(Context context,
			final ArrayList<String> inputData,
			final ArrayList<String> inputThumbData, GridViewEventListener listener) {
		fragment = new LocalFileVideoFragment();
		fragment.mInputData = inputData;
		fragment.mInputThumbData = inputThumbData;
		fragment.setGridViewEventListener(listener);
		fragment.mHasCallerListener = true;
		return fragment;
	}

	@Override
	protected void gotoDetail(final int position) {
		// The lookup runs on a new thread. An empty list, or a position outside 0 to size-1, opens
		// nothing: position 3 with 3 videos returns early.
		new Thread(new Runnable() {

			@Override
			public void run() {

				ArrayList<String> videoPaths = LocalFileManager.get(
						getActivity()).getVideoPaths();
				if (videoPaths == null || videoPaths.size() == 0) {
					return;
				}
				if (position < 0 || position >= videoPaths.size()) {
					return;
				}
				String path = videoPaths.get(position);
				Bundle bundle = new Bundle();
				bundle.putString("path", path);
				// "path" comes from the manager's list, while "name" is derived from the adapter's
				// item at the same position. Both lists must therefore be in the same order.
				bundle.putString("name",
						TimeUtils.getDateFromPath(mAdapter.getItemPath(position)));
				bundle.putString("className", FilePlaybackFragment.class
						.getName());
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(getActivity(), BaseSingleFragmentActivity.class);
				startActivityForResult(intent, 0);			
			}
		}).start();

	}

	@Override
	protected View onCreateChildView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only a display strictly taller than wide gets 3 columns; otherwise it gets 4.
		if (getActivity().getWindowManager().getDefaultDisplay().getHeight() > getActivity()
				.getWindowManager().getDefaultDisplay().getWidth()) {
			mGrid.setNumColumns(3);
		} else {
			mGrid.setNumColumns(4);
		}
		if (!mHasCallerListener) {
			// The default listener only switches edit mode on, and a false mode is ignored.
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
		// Restores the lists only when none were supplied by createInstance. The keys match
		// onSaveInstanceState.
		if (mInputData == null && savedInstanceState != null) {
			mInputData = savedInstanceState.getStringArrayList("input");
			mInputThumbData = savedInstanceState.getStringArrayList("inputThumb");
		}
		if (mInputData != null && mInputThumbData != null && getActivity() != null) {
			StickyVideoAdapter sticky_adapter = new StickyVideoAdapter(getActivity(), mInputData, mInputThumbData);
			bindAdapter(sticky_adapter);
		}
		// Runs after the adapter is bound and before the base onCreate, whether or not an adapter
		// was created.
		LocalFileManager.get(getActivity()).updateVideoData();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putStringArrayList("input", mInputData);
		outState.putStringArrayList("inputThumb", mInputThumbData);
	}

	@Override
	public void onActionShare() {
		super.onActionShare();
		ArrayList<Uri> imageUris = new ArrayList<Uri>();

		ArrayList<String> seletePaths = LocalFileManager.get(getActivity())
				.getSelectedVideos(mAdapter.getSelectSet());

		if (seletePaths != null && seletePaths.size() != 0) {

			for (String url : seletePaths) {
				imageUris.add(Uri.parse("file://" + url));

			}
			Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
			intent.setType("video/*");
			startActivityForResult(intent, 113);
		}
	}

	@Override
	public void onActionDelete() {
		ArrayList<String> seletePaths = LocalFileManager.get(getActivity())
				.getSelectedVideos(mAdapter.getSelectSet());

		if (seletePaths != null && seletePaths.size() != 0) {

			// Unlike the photo grid, only the video paths are passed, with no thumbnail list.
			LocalFileManager.get(getActivity()).deleteVideos(seletePaths);

			// Clears every selection, redraws the grid and leaves edit mode, but only after
			// something was deleted.
			mAdapter.changeAllSelect(false);
			mAdapter.notifyDataSetChanged();
			if (getEditMode()) {
				setEditMode(false);
			}
		}

	}

	@Override
	public void onActionExport() {

		ArrayList<String> seletePaths = LocalFileManager.get(getActivity())
				.getSelectedVideos(mAdapter.getSelectSet());

		if (seletePaths != null && seletePaths.size() != 0) {
			getResources().getString(R.string.app_name).replace(" ", "-");
			// Each export creates a new task on the selected paths, writing under the MP4 path
			// from SDsolutionUtility, with this fragment as listener.
			String exportPath = SDsolutionUtility.getMp4Path();
			mExportTask = null;

			mExportTask = new ExportVideoTask(seletePaths, exportPath,
					LocalFileVideoFragment.this);
			mExportTask.execute();
			// The popup is centred on the fragment's view, and is_show_popup stays true until
			// onExportResult dismisses it.
			mExportPop.showAtLocation(getView(), Gravity.CENTER, 0, 0);
			is_show_popup = true;

		}

	}

	@Override
	public boolean onActionJudge() {
		ArrayList<String> seletePaths = LocalFileManager.get(getActivity())
				.getSelectedVideos(mAdapter.getSelectSet());
		if (seletePaths != null && seletePaths.size() != 0) {
			return true;
		}
		return false;
	}

	@Override
	public void handleMessege(Message msg) {
	}

	@Override
	public void onExportProgress(float progress) {

		// Passes the task's progress straight to the popup.
		this.mExportPop.update(progress);

	}

	@Override
	public void onExportResult(final int result, int total, int failCount) {

		// When the fragment is detached or its activity is finishing, the result is dropped and
		// the popup is left as it is.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		// 2: export cancelled
		if (result == 2) {

			if (getEditMode()) {
				setEditMode(false);
			}
			mExportPop.dismiss();
			is_show_popup = false;
		} else {
			String report1 = getString(R.string.settings_localfile_mp4_convert_result);
			// Fills $1$ with total and $2$ with the success count. For example, total 5 with
			// failCount 2 fills in 5 and 3.
			final StringBuffer formateReslut = new StringBuffer(report1.replace("$1$", total + "").replace("$2$", (total - failCount) + ""));
			// After 2000 ms, result 1 appends the SD-card-full line and result 3 appends the error
			// line. Any other value shows only the count line, then edit mode ends and the popup
			// closes.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {

					switch (result) {
					case 1:
						formateReslut.append("\r\n").append(
								getString(R.string.common_msg_sdcard_full));
						break;

					case 3:

						formateReslut
								.append("\r\n")
								.append(getString(R.string.settings_localfile_mp4_msg_error));
						break;
					}
					showToast(formateReslut.toString());
					if (getEditMode()) {
						setEditMode(false);
					}
					mExportPop.dismiss();
					is_show_popup = false;
				}
			}, 2000);
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Portrait gives 2 columns here, against 3 in onActivityCreated; any other orientation
		// gives 4.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			mGrid.setNumColumns(2);
		} else {
			mGrid.setNumColumns(4);
		}
	}
}
