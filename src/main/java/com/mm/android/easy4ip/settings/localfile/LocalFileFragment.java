/*
 * Tab screen with a video tab and a photo tab, each a child fragment that shows paths held by
 * LocalFileManager. initDate loads both path sets before the view is shown. Video paths are
 * refreshed at once if they are empty, while photo paths are refreshed by a background
 * QueryFilesTask. Until that query finishes, the photo tab stays blocked. mNeedGoPhoto remembers a
 * photo-tab request made during the query so that the completion callback can honour it.
 */
package com.mm.android.easy4ip.settings.localfile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.settings.localfile.task.QueryFilesTask;
import com.mm.common.baseClass.BaseTabFragment;

import java.util.ArrayList;

public class LocalFileFragment extends BaseTabFragment {

	/**
	 * Set to the live fragment in onResume and cleared in onDestroy.
	 */
	public static LocalFileFragment instance = null;

	private ArrayList<String> mThumbs;
	private ArrayList<String> mVideos;
	private ArrayList<String> mPhotos;
	private ArrayList<String> mPhotoThumbs;
	/**
	 * Set by the tab handlers; tells the query callback whether the user asked for the photo tab
	 * while loading.
	 */
	private boolean mNeedGoPhoto = false;
	/**
	 * True from the start of the photo query until its callback runs; showTwoFragment returns
	 * early while it is set.
	 */
	private boolean mIsQueryData = false;

	private Button mTitleSelectAll;

	private Fragment videoFragment;
	private Fragment picFragment;

	private void initDate() {
		mThumbs = LocalFileManager.get(getActivity()).getVideoThumbPaths();
		mVideos = LocalFileManager.get(getActivity()).getVideoPicPaths();
		// An empty or missing video list triggers a rescan that runs on this thread before the
		// lists are read again.
		if (mThumbs == null || mVideos == null || mThumbs.size() == 0) {
			LocalFileManager.get(getActivity()).updateVideoData();
			mThumbs = LocalFileManager.get(getActivity()).getVideoThumbPaths();
			mVideos = LocalFileManager.get(getActivity()).getVideoPicPaths();
		}

		mPhotos = LocalFileManager.get(getActivity()).getPhotoPaths();
		mPhotoThumbs = LocalFileManager.get(getActivity())
				.getPhotoThumbsPath();

		// The photo rescan runs in QueryFilesTask so it does not block view creation.
		if (mPhotos == null || mPhotoThumbs == null || mPhotos.size() == 0
				|| mPhotoThumbs.size() == 0) {
			QueryFilesTask task = new QueryFilesTask(LocalFileManager
					.get(getActivity()), "photo", new QueryFilesTask.OnFilePathsUpdated() {

				@Override
				public void onFilePathUpdated() {
					mIsQueryData = false;
					// The callback updates the lists and may switch tabs only while the fragment
					// is visible; otherwise it only clears the loading flag.
					if (isVisible()) {
						mPhotos = LocalFileManager.get(getActivity())
								.getPhotoPaths();
						mPhotoThumbs = LocalFileManager.get(getActivity())
								.getPhotoThumbsPath();
						if (mNeedGoPhoto) {
							switchContent(picFragment);
						}
					}
				}
			});
			mIsQueryData = true;
			task.execute();
		}
		// Both child fragments are built here from the lists as they are at this point.
		videoFragment = LocalFileVideoFragment.createInstance(this.getActivity(), mVideos,
				mThumbs);
		picFragment = LocalFilePicFragment.createInstance(this.getActivity(), mPhotos,
				mPhotoThumbs);
	}

	private void initTitle() {
		mTitleSelectAll = (Button) rootView
				.findViewById(R.id.settings_localfile_selectall);
		title_left = (Button) rootView
				.findViewById(R.id.settings_localfile_back);
		title_right = (Button) rootView
				.findViewById(R.id.settings_localfile_manage);
		tab_One = (Button) rootView.findViewById(R.id.settings_localfile_tagvideo);
		tab_Two = (Button) rootView.findViewById(R.id.settings_localfile_tagphoto);
	}

	private void initViewElement(View view) {
		initTitle();
	}

	/**
	 * Resets the title to its view-mode look before swapping tabs. Unlike the grid's
	 * switchContent, this does not add to the back stack, so back does not return to the previous
	 * tab.
	 */
	private void switchContent(Fragment fragment) {
		title_left.setVisibility(View.VISIBLE);
		mTitleSelectAll.setVisibility(View.GONE);
		mTitleSelectAll.setSelected(false);
		title_right.setBackgroundResource(R.drawable.mydevice_alledit_selector);
		title_right.setText(null);
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		ft.replace(R.id.settings_localfile_fragmentcontent, fragment);
		ft.commitAllowingStateLoss();
	}

	@Override
	public void handleMessege(Message msg) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// On result 113, whichever child fragment is showing leaves edit mode.
		if (requestCode == 113) {
			Fragment currentFragment = getChildFragmentManager()
					.findFragmentById(R.id.settings_localfile_fragmentcontent);
			if (currentFragment != null
					&& currentFragment instanceof LocalFilePicFragment) {
				boolean isEdit = ((LocalFilePicFragment) currentFragment)
						.getEditMode();
				if (isEdit) {
					((LocalFilePicFragment) currentFragment)
							.setEditMode(false);
				}
			}

			if (currentFragment != null
					&& currentFragment instanceof LocalFileVideoFragment) {
				boolean isEdit = ((LocalFileVideoFragment) currentFragment)
						.getEditMode();
				if (isEdit) {
					((LocalFileVideoFragment) currentFragment)
							.setEditMode(false);
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected View onCreateTabView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.settings_localfile, container,
				false);
		initDate();
		initViewElement(rootView);
		switchContent(videoFragment);

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the static reference so the destroyed fragment is not kept reachable through it.
		if (instance != null) {
			instance =null;
		}
		System.gc();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	protected void onLeftButtonClick(View v) {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			activity.getSupportFragmentManager().popBackStack();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (instance == null) {
			instance = this;
		}
	}

	@Override
	protected void onRightButtonClick(View v) {


	}

	@Override
	protected void showOneFragment(View v) {
		mNeedGoPhoto = false;
		switchContent(videoFragment);

	}

	@Override
	protected void showTwoFragment(View v) {
		// The request is recorded before the early return, so a photo query still running can open
		// this tab when it finishes.
		mNeedGoPhoto = true;
		if (mIsQueryData) {
			return;
		}
		switchContent(picFragment);
	}

}
