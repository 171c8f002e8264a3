/*
 * First-run walkthrough made of a pager of four inflated guide pages, each with its own login
 * button. onCreate reads a stored first-login flag; when it is already false, it goes straight to
 * the login screen and finishes without building any views. Tapping any page's login button clears
 * that flag and then opens login, so later launches skip the guide. The activity also registers
 * itself with the web view activity class as its back listener, and opens login with a slide
 * transition when that callback passes true.
 */
package com.mm.android.easy4ip.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.userlogin.LoginActivity;
import com.mm.android.easy4ip.utility.SharedPreferAppUtility;
import com.mm.buss.userlogin.CommonWebViewActivity;
import com.mm.common.baseClass.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener,CommonWebViewActivity.backListener{

	private List<View> views;
	
	private ViewPager viewPager;
	private ViewPagerAdapter vpAdapter;
	
	private CommonWebViewActivity mWeb;
	
	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		if (!SharedPreferAppUtility.getIsFirstLogin()) { // the guide shows until its login is tapped once
			goLogin();
			// Returning here skips setContentView and all view setup on an activity that is
			// already finishing.
			return;
		}
		setContentView(R.layout.guide_layout);
		
		initData();
		initViews();
	}
	
	private void initData() {
		mWeb = new CommonWebViewActivity();
		CommonWebViewActivity.setListener(this);
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(this);
		
		views = new ArrayList<View>();
		
		View guideView_one = inflater.inflate(R.layout.guide_new_one, null);
		View guideView_two = inflater.inflate(R.layout.guide_new_two, null);
		View guideView_three = inflater.inflate(R.layout.guide_new_three, null);
		View guideView_four = inflater.inflate(R.layout.guide_new_four, null);
		
		views.add(guideView_one);
		views.add(guideView_two);
		views.add(guideView_three);
		views.add(guideView_four);
		
		// Each page gets its own goSignListener instance, and all four behave the same, so login
		// is reachable from any page.
		guideView_one.findViewById(R.id.guide_one_login).setOnClickListener(new goSignListener());
		guideView_two.findViewById(R.id.guide_two_login).setOnClickListener(new goSignListener());
		guideView_three.findViewById(R.id.guide_three_login).setOnClickListener(new goSignListener());
		guideView_four.findViewById(R.id.guide_four_login).setOnClickListener(new goSignListener());
		
		viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		vpAdapter = new ViewPagerAdapter(views, this);
		viewPager.setAdapter(vpAdapter);
		viewPager.setOnPageChangeListener(this);
	}

	private void goLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		// Finishing removes the guide from the back stack, so pressing Back on the login screen
		// does not return here.
		finish();
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	@Override
	public void onPageSelected(int pos) {}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackListener(boolean flog) {
		// Unlike goLogin, this path neither finishes the guide nor clears the first-login flag, so
		// the guide can still show on the next launch.
		if(flog){
			Intent intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
		}
	}
	
	private class goSignListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// The flag is written before navigating, so the guide is skipped next time even if
			// login is never completed.
			SharedPreferAppUtility.setIsFirstLogin(false);
			goLogin();
		}
	}
}
