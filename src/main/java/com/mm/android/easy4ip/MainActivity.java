package com.mm.android.easy4ip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.mm.android.easy4ip.plaback.fragment.PlayabckTabFragment;
import com.mm.android.easy4ip.settings.SettingsTabFragment;
import com.mm.common.baseClass.BaseFragment;
import com.mm.common.baseClass.BaseFragmentActivity;
import com.mm.common.baseClass.IEventHandler;
import com.mm.logic.utility.CloudVideo;

import java.util.ArrayList;

/**
 * The main screen: a tab bar over the content area R.id.main_content, where each tab shows its
 * fragment. Fragments report to it through handleFragmentEvent: 201 shows or hides the tab bar,
 * 204 switches R.id.main_fragment between portrait and landscape, 210 shows the unread event count.
 */
public class MainActivity extends BaseFragmentActivity implements IEventHandler {

	public static final String EXIT_ACTION = "com.mm.android.easy4ip.EXIT";

	/** Result code for LoginActivity: the user logged out, so the saved password is cleared. */
	public static final int RESULT_LOGOUT = 100;

	private static final int[] TAB_IDS = { R.id.main_tab_preview, R.id.main_tab_playback,
			R.id.main_tab_events, R.id.main_tab_settings };

	private View mMenu;
	private TextView mUnReadCount;
	private int mCurrentTab = -1;
	private Fragment[] mTabFragments = new Fragment[TAB_IDS.length];
	private ArrayList<CloudVideo> mCloudVideos;

	private final BroadcastReceiver mExitReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			MainActivity.this.setResult(RESULT_LOGOUT);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.main_layout);
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().setmMainActivity(this);
		registerReceiver(mExitReceiver, new IntentFilter(EXIT_ACTION));
		mMenu = findViewById(R.id.main_menu);
		mUnReadCount = (TextView) findViewById(R.id.main_unread_count);
		for (int i = 0; i < TAB_IDS.length; i++) {
			final int tab = i;
			findViewById(TAB_IDS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTab(tab);
				}
			});
		}
		showTab(0);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mExitReceiver);
		if (MyApplication.getInstance().getmMainActivity() == this) {
			MyApplication.getInstance().setmMainActivity(null);
		}
		super.onDestroy();
	}

	/**
	 * The fragment of a tab; a tab whose screen is not part of the app yet has none.
	 */
	protected Fragment createTabFragment(int tab) {
		switch (tab) {
		case 1:
			return new PlayabckTabFragment();
		case 3:
			return new SettingsTabFragment();
		default:
			return null;
		}
	}

	/** The cloud clips the playback tab found last; the player opens with them. */
	public void shareCloudVideos(ArrayList<CloudVideo> cloudVideos) {
		mCloudVideos = cloudVideos;
	}

	private void showTab(int tab) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			findViewById(TAB_IDS[i]).setSelected(i == tab);
		}
		if (tab == mCurrentTab) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (mCurrentTab >= 0 && mTabFragments[mCurrentTab] != null) {
			transaction.hide(mTabFragments[mCurrentTab]);
		}
		if (mTabFragments[tab] == null) {
			mTabFragments[tab] = createTabFragment(tab);
			if (mTabFragments[tab] != null) {
				transaction.add(R.id.main_content, mTabFragments[tab]);
			}
		} else {
			transaction.show(mTabFragments[tab]);
		}
		transaction.commitAllowingStateLoss();
		mCurrentTab = tab;
	}

	@Override
	public void handleFragmentEvent(int what, Bundle data, int view) {
		switch (what) {
		case 201:
			mMenu.setVisibility(data.getInt("visibility", View.VISIBLE));
			break;
		case 204:
			setRequestedOrientation(data.getBoolean("is_port", true) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
					: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case 210:
			final int count = data.getInt("unReadCount", 0);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mUnReadCount.setText(String.valueOf(count));
					mUnReadCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
				}
			});
			break;
		default:
			break;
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
