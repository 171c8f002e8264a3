/*
 * Full-screen, swipeable review of a list of photo paths shown in a host activity. onCreateView
 * calls initDate to read the "paths", "index" and "is_port" arguments, then builds a
 * JazzyViewPager with a PhotoViewPagerAdapter and jumps to the start page. The title shows
 * "position/total" and is refreshed on each page selection. Both the back key and the title's left
 * button call goBack, which finishes the activity with RESULT_CANCELED. The orientation flag is
 * forwarded to the activity at start and on every configuration change.
 */
package com.mm.android.easy4ip.settings.localfile;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.settings.localfile.adapter.PhotoViewPagerAdapter;
import com.mm.common.baseClass.BaseFragment;
import com.mm.common.inject.InjectView;
import com.mm.common.title.CommonTitle;
import com.mm.common.title.TitleClickListener;
import com.mm.jazzyviewpager.JazzyViewPager;

import java.util.ArrayList;

public class LocalFilePicReviewFragment extends BaseFragment implements ViewPager.OnPageChangeListener{


	
	/**
	 * Static reference to the live fragment, set in onCreate and cleared in onDestroy.
	 */
	public static LocalFilePicReviewFragment instance=null;
	private ArrayList<String> mFilePaths = new ArrayList<String>();
	/**
	 * Current page. It starts from the "index" argument, is updated by onPageSelected and drives
	 * the title counter.
	 */
	private int mTempPosition;
	private JazzyViewPager mViewpager;
	private PhotoViewPagerAdapter mAdapter;
	
	@InjectView(R.id.localfile_pic_review_title)
	private CommonTitle mTitle;

	

	

	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.localfile_pic_review_fragment, container, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		// initDate must run before initViewElement, because the adapter and setCurrentItem use
		// mFilePaths and mTempPosition.
		View view =	super.onCreateView(inflater, container, savedInstanceState);
		this.setOnBackKeyLister(new onKeyDownLister() {

			@Override
			public boolean onBackPressed() {
				goBack();
				// Returning true marks the back press as handled.
				return true;
	 		}
		});
		initDate();
		initViewElement(view);
		return view;
	}
	
	private void initViewElement(View view) {
		initTitle();
		mViewpager = (JazzyViewPager) view.findViewById(R.id.viewpager);
		mViewpager.setFadeEnabled(true);
		mViewpager.setTransitionEffect(JazzyViewPager.TransitionEffect.Stack);
		mAdapter = new PhotoViewPagerAdapter(getActivity(), mFilePaths,mViewpager);
		mViewpager.setAdapter(mAdapter);
		mViewpager.setOnPageChangeListener(this);
		// Called after setAdapter so that the pager has pages to jump to.
		mViewpager.setCurrentItem(mTempPosition);
	}
	
	private void initTitle() {
			
		mTitle.setLeftVisibility(View.VISIBLE);
		mTitle.setLeftListener(new TitleClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		mTitle.setRightVisibility(View.GONE);
		updateTitle();
	}
	
	
	
	
	
	

	public void goBack() {
		// RESULT_CANCELED goes back to the grid that started this screen with
		// startActivityForResult.
		getActivity().setResult(Activity.RESULT_CANCELED);
		getActivity().finish();
		System.gc();
	}

	/**
	 * A null list becomes empty, and an index past the end is clamped to the last page: index 5
	 * with 3 paths gives 2. With no paths the index becomes -1, and updateTitle shows "0/0".
	 */
	private void initDate(){
		mTempPosition	= getArguments().getInt("index", 0);
		mFilePaths = getArguments().getStringArrayList("paths");
		sendMsgToActivity(getArguments().getBoolean("is_port"));
		if (mFilePaths == null) {
			mFilePaths = new ArrayList<String>();
		}
		if (mTempPosition >= mFilePaths.size()) {
			mTempPosition = mFilePaths.size() - 1;
		}		
	}
	private void sendMsgToActivity(boolean is_port){
		Bundle bundle = new Bundle();
		bundle.putBoolean("is_port", is_port);
		// Sends the orientation flag to the activity in a bundle under "is_port", with message
		// code 204 and target R.id.main_fragment.
		sendToActivity(204, bundle, R.id.main_fragment);
		
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	
	}
	@Override
	public void onPageSelected(int position) {
		mTempPosition = position;
		updateTitle();
	}




private void updateTitle(){
	if (mFilePaths == null || mFilePaths.size() == 0){
		mTitle.setTitleText("0/0");
		
	}else{
		// Shown one-based, for example page 0 of 4 reads "1/4".
		mTitle.setTitleText( (mTempPosition + 1) + "/" + mFilePaths.size());
	
	}
}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the back-key listener so that it no longer calls goBack once the view is gone.
		this.setOnBackKeyLister(null);
		
	
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
		System.gc();
		
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Portrait sends true; every other orientation sends false.
		if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			sendMsgToActivity(true);
		}else{
			sendMsgToActivity(false);
		}
	}
	@Override
	public void handleMessege(Message msg) {
	}
	
	@Override
	public void onResume() {
		super.onResume();

	}
}
