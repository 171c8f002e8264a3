/*
 * Shows one event's video in one of three fragments, live preview, recorded playback or pictures,
 * swapped into one content area by three tab buttons. The event's data come from the launching
 * intent's eventinfo bundle, read in onCreate before the first switch to preview. Once
 * setRequest(true) is called, switchContent does nothing, so tab clicks only clear all three
 * selections.
 */
package com.mm.android.easy4ip.event;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.plaback.fragment.PlaybackFragment;
import com.mm.android.easy4ip.plabackimage.fragment.PlaybackPictureFragment;
import com.mm.android.easy4ip.preview.fragment.PreviewFragment;
import com.mm.common.baseClass.BaseFragmentActivity;
import com.mm.common.inject.InjectClickListener;
import com.mm.common.inject.InjectView;
import com.mm.db.Channel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EventsPlayFragmentActivity extends BaseFragmentActivity {

	@InjectView(R.id.event_play_title)
	private View mTitle;

	@InjectView(R.id.event_play_title_left)
	private ImageView mTitleLeft;

	@InjectView(R.id.event_play_preview_btn)
	private View mPreviewBtn;

	@InjectView(R.id.event_play_playback_btn)
	private View mPlaybackBtn;

	@InjectView(R.id.event_play_picture_btn)
	private View mPictureBtn;

	private Bundle mBundle;
	
	/** 是否请求码流 **/
	private boolean isRequest;
	
	public void setRequest(boolean request) {
		isRequest = request;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.event_play_layout);
		super.onCreate(savedInstanceState);
		initData();
		switchContent(0);
	}

	private void initData() {
		mBundle = getIntent().getBundleExtra("eventinfo");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The title bar is hidden in landscape and shown in portrait; other orientations leave it
		// unchanged.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mTitle.setVisibility(View.GONE);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			mTitle.setVisibility(View.VISIBLE);
		}
		super.onConfigurationChanged(newConfig);
	}

	@InjectClickListener(R.id.event_play_title_left)
	private void onTitleLeftClick(View v) {
		exit();
	}

	@InjectClickListener(value = R.id.event_play_playback_btn, id2 = R.id.event_play_preview_btn, id3 = R.id.event_play_picture_btn)
	private void onTitlePlayTypeClick(View v) {
		// All three are cleared first; switchContent then selects only the chosen one.
		mPlaybackBtn.setSelected(false);
		mPreviewBtn.setSelected(false);
		mPictureBtn.setSelected(false);
		switch (v.getId()) {
		case R.id.event_play_playback_btn:
			switchContent(1);
			break;
		case R.id.event_play_preview_btn:
			switchContent(0);
			break;
		case R.id.event_play_picture_btn:
			switchContent(2);
			break;
		default:
			break;
		}
	}

	private void exit() {
		finish();
	}

	private void switchContent(int type) {
		Fragment fragment = null;
		if(!isRequest){
			if (type == 0) {// 0:preview
				mPreviewBtn.setSelected(true);
				fragment = new PreviewFragment();
				
				// Preview gets a fresh bundle holding a one-element list with the event's channel,
				// audio off and isEvent set.
				Channel channel = (Channel) mBundle.getSerializable("channel");
				List<Channel> channels = new ArrayList<Channel>();
				channels.add(channel);
				Bundle bundle = new Bundle();
				if (null != channels) {
					bundle.putSerializable("channels", (Serializable) channels);
					bundle.putBoolean("audioOpen", false);
					bundle.putBoolean("isEvent", true);
					fragment.setArguments(bundle);
				}
			} else if (type == 1) {// 1:playback
				mPlaybackBtn.setSelected(true);
				fragment = new PlaybackFragment();
				// Playback and pictures receive mBundle itself, so the isEvent flag stays in it
				// and both fragments share the one bundle object.
				mBundle.putBoolean("isEvent", true);
				fragment.setArguments(mBundle);
				
	
			} else if (type == 2) {
				mPictureBtn.setSelected(true);
				fragment = new PlaybackPictureFragment();
				mBundle.putBoolean("isEvent", true);
				fragment.setArguments(mBundle);
			}
			// A type other than 0, 1 or 2 leaves fragment null, and the current content stays.
			if (null != fragment) {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

				ft.replace(R.id.event_play_content, fragment);
				// commitAllowingStateLoss avoids the exception a commit after state saving would
				// throw, at the cost of the change being lost if the state is restored.
				ft.commitAllowingStateLoss();
			}
		}
		
	}
}
