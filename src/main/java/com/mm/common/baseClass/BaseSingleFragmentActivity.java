/*
 * Hosts one fragment named by the launching intent's "className" extra and hands it the whole
 * extras bundle as its arguments. With no name, the screen closes at once. The back key goes first
 * to BaseFragment.onBackKeyDown, and the activity handles it only when that returns false.
 */
package com.mm.common.baseClass;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.mm.android.easy4ip.R;

/**
 * Shows one fragment full screen: the class named by the "className" extra, which gets all the
 * extras as its arguments.
 */
public class BaseSingleFragmentActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.base_single_fragment_layout);
		super.onCreate(savedInstanceState);
		// This runs only on first creation, because after a restore the fragment manager brings
		// back the earlier fragment itself.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			String className = extras == null ? null : extras.getString("className");
			if (className == null) {
				finish();
				return;
			}
			Fragment fragment = Fragment.instantiate(this, className, extras);
			getSupportFragmentManager().beginTransaction().add(R.id.single_fragment_content, fragment)
					.commitAllowingStateLoss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && BaseFragment.onBackKeyDown()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
