/*
 * Settings tab screen: it inflates settings_tab_view, shows the stored user address, and turns
 * each row click, wired by InjectClickListener, into navigation. The device, collect, local
 * setting, password and about rows open activities through the hosting activity, while the local
 * file row adds a fragment over this one on the back stack. While visible the fragment is the
 * registered back-key listener and keeps the main menu shown; hiding or destroying it drops the
 * listener, and visibility changes reach the host as message 201 carrying a visibility value.
 */
package com.mm.android.easy4ip.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.settings.collect.SettingsCollectActivity;
import com.mm.android.easy4ip.settings.localfile.LocalFileFragment;
import com.mm.android.easy4ip.settings.localsetting.LocalSettingActivity;
import com.mm.android.easy4ip.settings.localsetting.SettingsPasswordActivity;
import com.mm.android.easy4ip.settings.localsetting.about.SettingsAboutActivity;
import com.mm.android.easy4ip.settings.mydevice.SettingsMydeviceActivity;
import com.mm.android.easy4ip.utility.SharedPreferAppUtility;
import com.mm.common.baseClass.BaseFragment;
import com.mm.common.inject.InjectClickListener;
import com.mm.common.inject.InjectView;

public class SettingsTabFragment extends BaseFragment implements BaseFragment.onKeyDownLister{

	/**
	 * Bound by InjectView from the inflated layout; filled with the stored user address in
	 * initViewElement.
	 */
	@InjectView(value=R.id.settings_emailaddress_text)
	private TextView mUserAddress;
	
	
	@InjectView(R.id.settings_mydevice)
	private View mMyDevice;  	 // 我的设备
	@InjectView(R.id.settings_collect)
	private View mCollect;    	// 我的收藏
	@InjectView(R.id.settings_localfile)
	private View mLocalFile;	// 本地文件
	
	@InjectView(R.id.settings_configuration)
	private View mConfiguration; 	// 本地设置
	@InjectView(R.id.settings_password)
	private View mPassword;			// 修改密码
	@InjectView(R.id.settings_about)
	private View mAbout;
	
	
	/**
	 * Captured in initViewElement; every activity-launching click handler starts its screen
	 * through it.
	 */
	private Activity mActivity;
	
	

	@Override
	protected View onCreateChildView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching to container; placing the view is left to the caller.
		return inflater.inflate(R.layout.settings_tab_view, container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		return view;
	}
	
	/**
	 * Clears the back-key listener so the host no longer routes back presses to a destroyed
	 * fragment.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		setOnBackKeyLister(null);
		hindProgressDialog();
		Log.i("Debug", "SettingsTabFragment onDestroy");
	}
	
	@Override
	public void handleMessege(Message msg) {}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding the tab, as the local file transaction does, hides the main menu; popping back
		// shows it again.
		setMainMenuVisbility(hidden?View.GONE:View.VISIBLE);
		if (!hidden) {
			// Only a visible tab handles back; a hidden one must not take presses meant for the
			// fragment shown over it.
			setOnBackKeyLister(this);
		} else {
			setOnBackKeyLister(null);
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// onHiddenChanged is not called for the first display, so the listener is registered here
		// too.
		setOnBackKeyLister(this);
		initViewElement(view);
	}

	private void initViewElement(View view) {
		// Sends VISIBLE under the same 201 code that setMainMenuVisbility uses.
		isHideParentBottom(false);
		mActivity = getActivity();
		mUserAddress.setText(SharedPreferAppUtility.getUserAddress());
	}
	
	@InjectClickListener(R.id.settings_mydevice)
	private void myDevice(View v) {
		Intent intent = new Intent();
		intent.setClass(mActivity, SettingsMydeviceActivity.class);
		// Started from the activity, so the result for request code 0 goes to the activity's
		// onActivityResult, not to this fragment.
		mActivity.startActivityForResult(intent, 0);
	}

	@InjectClickListener(R.id.settings_collect)
	private void collect(View v) {
		Intent intent = new Intent();
		intent.setClass(mActivity, SettingsCollectActivity.class);
		mActivity.startActivity(intent);
	}

	@InjectClickListener(R.id.settings_localfile)
	private void localfile(View v) {
		LocalFileFragment fileFragment = new LocalFileFragment();
		fileFragment.setArguments(null);
		// LocalFileFragment is added into main_content over this hidden fragment rather than
		// replacing it, so this view is kept.
		FragmentTransaction transaction = getActivity().getSupportFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(R.anim.fragment_enter,
				R.anim.fragment_exit, R.anim.fragment_pop_enter,
				R.anim.fragment_pop_exit);
		// Back stack entry lets back undo both the hide and the add, restoring this tab.
		transaction.addToBackStack(null);
		transaction.hide(this);
		transaction.add(R.id.main_content, fileFragment);
		// Allows the commit even after state is saved, at the cost of losing the change if state
		// is restored.
		transaction.commitAllowingStateLoss();
	}

	@InjectClickListener(R.id.settings_configuration)
	private void configuration(View v) {
		Log.i("info", "configuration");
		Intent intent = new Intent();
		intent.setClass(mActivity, LocalSettingActivity.class);
		mActivity.startActivityForResult(intent, 0);
		// Must follow startActivity so the slide animations apply to that transition.
		mActivity.overridePendingTransition(R.anim.activity_right,R.anim.activity_left);
	}

	@InjectClickListener(R.id.settings_password)
	private void password(View v) {
		Intent intent = new Intent();
		intent.setClass(mActivity, SettingsPasswordActivity.class);
		mActivity.startActivity(intent);
		mActivity.overridePendingTransition(R.anim.activity_right,R.anim.activity_left);
	}

	@InjectClickListener(R.id.settings_about)
	private void about(View v) {
		Intent intent = new Intent();
		intent.setClass(mActivity, SettingsAboutActivity.class);
		mActivity.startActivity(intent);
		mActivity.overridePendingTransition(R.anim.activity_right,R.anim.activity_left);
	}

	/**
	 * Returns true each time it is asked while registered.
	 */
	@Override
	public boolean onBackPressed() {
		return true;
	}

	private void setMainMenuVisbility(int state) {
		Bundle parames = new Bundle();
		parames.putInt("visibility", state);
		// Message 201 carries View.GONE or View.VISIBLE under the key "visibility", tagged with
		// this fragment's id.
		postToActivity(201, parames,getId());
	}
	
	private void isHideParentBottom(boolean hide) {
		Bundle parames = new Bundle();
		// false maps to VISIBLE and true to GONE, so the posted value matches
		// setMainMenuVisbility's format.
		int state = hide ? View.GONE : View.VISIBLE;
		parames.putInt("visibility", state);
		postToActivity(201, parames,getId());
	}
}
