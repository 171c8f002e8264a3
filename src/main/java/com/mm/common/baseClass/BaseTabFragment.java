/*
 * Base fragment for a screen with a left and a right title button and two tabs. One listener
 * routes title clicks to abstract handlers and switches tabs. A subclass builds the view in
 * onCreateTabView, and tab one is selected as soon as the view is created.
 */
package com.mm.common.baseClass;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mm.common.utility.UIUtility;

public abstract class BaseTabFragment extends BaseFragment{
	protected View rootView;
	
	protected Button title_left;
	protected Button title_right;
	protected Button tab_One;
	protected Button tab_Two;
	
	/**
	 * True while tab one is selected, so a click on the tab that is already selected is ignored.
	 */
	protected boolean mIsTabOne = true;
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(title_left == v){
				onLeftButtonClick(v);
			}else if(title_right == v){
				onRightButtonClick(v);
			}else if (tab_One == v) {
				if(!mIsTabOne){
					// Fast repeated taps do not switch tabs.
					if(!UIUtility.isFastDoubleClick()){
						showTabOneFragment(v);
					}
				}
			}else if(tab_Two == v){
				if(mIsTabOne){	
					if(!UIUtility.isFastDoubleClick()){
						showTabTwoFragment(v);
					}
				}
			}
		}
	};
	
	private void showTabOneFragment(View v){
		tab_One.setSelected(true);
		tab_Two.setSelected(false);
		mIsTabOne = true;
		showOneFragment(v);
	}
	
	private void showTabTwoFragment(View v){
		tab_One.setSelected(false);
		tab_Two.setSelected(true);
		mIsTabOne = false;
		showTwoFragment(v);
	}

	protected abstract void onLeftButtonClick(View v);
	
	protected abstract void onRightButtonClick(View v);

	protected abstract void showOneFragment(View view);

	protected abstract void showTwoFragment(View view);
	
	protected abstract View onCreateTabView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
	
	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// onCreateTabView must assign the four buttons, because listeners are set on them right
		// after it returns.
		rootView = onCreateTabView(inflater, container, savedInstanceState);
		
		title_left.setOnClickListener(onClickListener);
		title_right.setOnClickListener(onClickListener);
		tab_One.setOnClickListener(onClickListener);
		tab_Two.setOnClickListener(onClickListener);
		
		// Starts on tab one, which also calls showOneFragment.
		showTabOneFragment(tab_One);
		
		return rootView;
	}
}
