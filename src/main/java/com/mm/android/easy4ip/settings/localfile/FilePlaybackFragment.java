/*
 * Plays one local recorded file in a single play window and drives its controls. onCreate reads
 * the "path" and "name" arguments and fills the speed labels. onCreateView wires the title,
 * PlayWindow, FilePlayManager and seek popup, and onViewCreated posts startPlay so playback begins
 * after the view exists. FilePlayCallback methods bring the file's begin and end times, play time,
 * status, speed and snapshot results; these update the seek bar, play button and speed label
 * through mHandler or through coded messages that handleMessege switches on. onStop pauses,
 * onStart resumes and onDestroy detaches and closes.
 */
package com.mm.android.easy4ip.settings.localfile;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mm.Api.Time;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.utility.SharedPreferAccountUtility;
import com.mm.buss.playack.FilePlayCallback;
import com.mm.buss.playack.FilePlayManager;
import com.mm.common.inject.InjectClickListener;
import com.mm.common.inject.InjectView;
import com.mm.common.title.CommonTitle;
import com.mm.common.title.TitleClickListener;
import com.mm.controller.player.BasePlayerFragment;
import com.mm.logic.utility.ErrorHelper;
import com.mm.logic.utility.MusicTool;
import com.mm.progressbar.timebar.ClipRect;
import com.mm.uc.IWindowListener;
import com.mm.uc.PlayWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilePlaybackFragment extends BasePlayerFragment implements TitleClickListener,SeekBar.OnSeekBarChangeListener,FilePlayCallback{
	@InjectView(R.id.playback_window)
	private PlayWindow mPlayWindow;
	@InjectView(R.id.control_view)
	private View mControlView;
	@InjectView(R.id.seekbar_bar)
	private SeekBar mSeekBar;
	@InjectView(R.id.speed_icon)
	private TextView mSpeedIcon;
	@InjectView(R.id.slower_btn)
	private ImageView mSlowerBtn;
	@InjectView(R.id.faster_btn)
	private ImageView mFasterBtn;	
	@InjectView(R.id.begin_time)
	private TextView mBeginTimeText;
	@InjectView(R.id.end_time)
	private TextView mEndTimeText;
	@InjectView(R.id.play_btn)
	private ImageView mPlayBtn;
	@InjectView(R.id.frame_btn)
	private ImageView mFrameBtn;
	@InjectView(R.id.snapshot_btn)
	private ImageView mSnapshotBtn;
	@InjectView(R.id.sound_btn)
	private ImageView mSoundBtn;
	
	/**
	 * Maps a playback speed to the label shown in mSpeedIcon; 1.0 maps to an empty label, and a
	 * speed with no exact float key yields null text.
	 */
	private Map<Float, String> mSpeedMap = new HashMap<Float, String>();
	/**
	 * Both stay null until onFileTime runs; seeking, the drag popup and progress updates are
	 * skipped while either is null.
	 */
	private Time mBeginTime;
	private Time mEndTime;
	private String mFileName;
	private String mFilePath;
	private int mCaptureMode = 0;
	private PopupWindow mPopWindow;
	private TextView mCurTimeView;
	@InjectView(R.id.title)
    private CommonTitle mTitle;
	private FilePlayManager mFilePlayManager;
	
	private void clearSeekBar() {
		// Posted through mHandler like the other seek-bar updates; it runs when the manager calls
		// onClearTimeBar.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mSeekBar.setProgress(0);
				mBeginTimeText.setText("00:00:00");
				mEndTimeText.setText("00:00:00");
				mSeekBar.invalidate();
			}
		});
	}

	private void initDate() {
		// The screen-on flag set here is cleared in onDestroy. getArguments() must be non-null,
		// since "path" and "name" are read without a check.
		getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		mCaptureMode = SharedPreferAccountUtility.getCaptureMode();
		mFilePath = getArguments().getString("path");
		mFileName = getArguments().getString("name");
		mSpeedMap.put(1.0f, "");
		mSpeedMap.put(2.0f, "2X");
		mSpeedMap.put(4.0f, "4X");
		mSpeedMap.put(8.0f, "8X");
		mSpeedMap.put(0.5f, "1/2X");
		mSpeedMap.put(0.25f, "1/4X");
		mSpeedMap.put(0.125f, "1/8X");
	}
	
	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.localfile_video_review_fragment, container, false);
	}
	    
	private void initPlayView(View contentView) {
		// Playback uses window index 0: startPlay, seek, onStart and onStop pass 0 directly, while
		// the buttons use the selected index, set to 0 here.
		mPlayWindow.init(1, 1, 0);
		mPlayWindow.setCellSelected(0);
		mPlayWindow.setUIControlMode(0, 1);
		mPlayWindow.setWindowListener(this);

		// The manager gets its window, handler and callback here, before startPlay calls playFile;
		// startPlay is posted from onViewCreated, which runs after onCreateView.
		mFilePlayManager = new FilePlayManager(getActivity());
		mFilePlayManager.setPlayWindow(mPlayWindow);
		mFilePlayManager.setHandler(mHandler);
		mFilePlayManager.setCallBack(this);
		
		MusicTool musicTool = new MusicTool(getActivity());
		musicTool.SetRes(0, R.raw.capture);
		mFilePlayManager.setCaptureMusicTool(musicTool);
	}
	
	private void initTimeBar(View contentView) {
		mCurTimeView = new TextView(getActivity());
		mCurTimeView.setBackgroundResource(R.drawable.me_body_timebg_n);
		mCurTimeView.setGravity(Gravity.CENTER);
		mCurTimeView.setText("00:00:00");
		mCurTimeView.setTextColor(Color.WHITE);
		//必须设置这个，不然TextView的宽度不稳定
		mCurTimeView.measure(0, 0);
		LinearLayout contentLayout = new LinearLayout(getActivity());
		contentLayout.setGravity(Gravity.CENTER);
		contentLayout.addView(mCurTimeView);
		mPopWindow = new PopupWindow(contentLayout,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mPopWindow.setOutsideTouchable(true);
		mSeekBar.setOnSeekBarChangeListener(this);
	}
	
	private void initTitle(View contentView) {
	    mTitle.setTitleText(getString(R.string.mainmenu_playback));
        mTitle.setRightVisibility(View.INVISIBLE);
        mTitle.setLeftListener(this);
    }
	
	private void initViewElement(View contentView) {
		initTitle(contentView);
		initPlayView(contentView);
		initTimeBar(contentView);
	}
	
	@InjectClickListener(R.id.sound_btn)
	private void onAudioClick(View v) {
		mFilePlayManager.audioFun(mPlayWindow.getSelectedWindowIndex());
	}
	
	private void resetSeekBar() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mSeekBar.setProgress(0);
			}
		});
	}

	@InjectClickListener(R.id.frame_btn)
	private void onFrameClick(View v) {
		mFilePlayManager.playOneFrame(mPlayWindow.getSelectedWindowIndex());
	}

	@InjectClickListener(id2 = R.id.faster_btn, value = R.id.slower_btn)
	private void onSpeedClick(View v) {
		// One handler serves both buttons; fast is true only for faster_btn.
		boolean fast = false;
		if (v.getId() == R.id.faster_btn) {
			fast = true;
		}
		mFilePlayManager.setSpeed(mPlayWindow.getSelectedWindowIndex(), fast);
	}

	@InjectClickListener(R.id.play_btn)
	private void onPlayOrPausClick(View v) {
		mFilePlayManager.switchPlayOrPaus(mPlayWindow.getSelectedWindowIndex());//点击播放或暂停
	}
	
	private void updatePlayBtn(int windowId) {
		// Status 0 shows the pause image; every other status shows the play image.
		if (mPlayWindow.getPlayerStatus(windowId) == 0) {
			mPlayBtn.setImageResource(R.drawable.playback_softkey_pause_n);
		} else {
			mPlayBtn.setImageResource(R.drawable.playback_softkey_paly_n);
		}
	}
	
	private void updatePlayBtnAsync(int status) {
		// Uses the same images as updatePlayBtn but takes the status from the callback; values
		// outside 0 to 4 leave the button unchanged.
		switch (status) {
		case 0:
			mPlayBtn.setImageResource(R.drawable.playback_softkey_pause_n);
			break;
		case 1:
		case 2:
		case 3:
		case 4:
			mPlayBtn.setImageResource(R.drawable.playback_softkey_paly_n);
			break;
		default:
			break;
		}
	}
	
	@InjectClickListener(R.id.snapshot_btn)
	private void onSnapClick(View v) {
		if (null != mFilePlayManager) {
			mFilePlayManager.capture(mCaptureMode, mPlayWindow.getSelectedWindowIndex());
		}
		
	}

	@Override
	public void handleMessege(Message message) {
		// Messages that arrive while the fragment is not visible are dropped without touching any
		// view.
		if (!isVisible()) {
			return;
		}
		
		Bundle bundle = message.getData();
		if (bundle == null) {
			return;
		}
		
		// Missing keys give window 0 and null text.
		int windowId = bundle.getInt("num");
		CharSequence text = bundle.getString("textName");
		
		// Any exception inside a case, such as a failed cast, is printed, and the message is
		// otherwise ignored.
		try {	
			switch (message.what) {
			case 102://回放视频成功
				mFilePlayManager.playSuccess(windowId, (String) text);
				mPlayWindow.enableEZoom(windowId);
				updatePlayBtn(windowId);
				break;
				
			case 103://回放视频失败
				mFilePlayManager.playFaild(windowId, (String) text);
				updatePlayBtn(windowId);
				break;
				
			case 104:
				// Resets progress to zero and syncs the play button with the window status.
				resetSeekBar();
				updatePlayBtn(windowId);
				break;
				
			case 110:
				mSpeedIcon.setText((String) text);
				break;
				
			case 203:
				// Sent by onSnapResult with the error text stored under "errorString".
				Object msg = message.getData().getSerializable("errorString");
				showToast((String)msg);
				break;
				
			default:
				break;
			}
					
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initDate();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = super.onCreateView(inflater, container, savedInstanceState);
		initViewElement(contentView);
		return contentView;
	}
	
	@Override
	public void onDestroy() {
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The callback and window listener are cleared before closeAll, so the manager and window
		// no longer call into this fragment while playback closes.
		mFilePlayManager.setCallBack(null);
		mPlayWindow.setWindowListener(null);
		mFilePlayManager.closeAll();
		super.onDestroy();
		System.gc();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onViewCreated(View v, Bundle b) {
		super.onViewCreated(v, b);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				startPlay();
			}
		});
		
	}

	private void startPlay() {
		// Stays -1 when no path was given, so that case takes the failure branch with the
		// ErrorHelper text for -1.
		int nRet = -1;
		
		if (mFilePath != null) {
			nRet = mFilePlayManager.playFile(mFilePath);
		}
		
		if (mFileName == null) {
			mFileName = "";
		}
		
		// Only a return of 1 counts as success. Success posts the file name and failure posts the
		// error text, both for window 0, as codes 102 and 103 that handleMessege handles.
		if (nRet == 1) {
			postHandle(0, mFileName, 102);
		} else {            
			String msg = ErrorHelper.getError(nRet, getActivity());
			postHandle(0, msg, 103);
		}
	}
	
	@Override
	public void notifyFishBtn(boolean isFish) {
		
	}
	
	@Override
	public void onClearTimeBar(int nWndId) {
		clearSeekBar();
	}
	
	@Override
	public void onClick(View v) {
		getActivity().setResult(Activity.RESULT_CANCELED);
		getActivity().finish();
	}
	
	@Override
	public void onControlClick(int nWindowId, IWindowListener.ControlType type) {
		// Reflash restarts the window asynchronously; Replay acts like a tap on the play button.
		if (type == IWindowListener.ControlType.Control_Reflash) {
			mPlayWindow.playAsync(nWindowId);
		} else if (IWindowListener.ControlType.Control_Replay == type) {
			onPlayOrPausClick(mPlayBtn);
		}
	}
	
	@Override
	public boolean onWindowDBClick(int windowId, int DBClickCount) {
		// A double tap on a zoomed window (scale above 1) restores normal scale; the method
		// returns false in every case.
		if(mPlayWindow.getScale(windowId) > 1) {
			mPlayWindow.setIdentity(windowId);
		}
		return false;
	}

	@Override
	public void onAudioChange(boolean bEnable) {
		mSoundBtn.setSelected(bEnable);
		if (bEnable) {
			mSoundBtn.setImageResource(R.drawable.playback_softkey_sound);
		} else {
			mSoundBtn.setImageResource(R.drawable.playback_softkey_slience);
		}
	}
	
	@Override
	public void onProgressChanged(final SeekBar seekBar, final int progress, boolean fromUser) {
		if (!fromUser) {
			return ;
		}
		
		if (mBeginTime == null || mEndTime == null) {
			return;
		}
		
		// control is that drawable's intrinsic width. Example: a 600 px bar, control 40, a 280 s
		// file and progress 140 give offsetPx 140*560/280 = 280, computed in int so it truncates;
		// an 80 px label then gives left 280-40+20 = 260. top lifts the popup above the bar by the
		// bar height plus the label height.
		int control = getResources().getDrawable(R.drawable.common_nav_propagation_n).getIntrinsicWidth();
		int width = seekBar.getWidth();
		long totalTime = mEndTime.toSeconds() - mBeginTime.toSeconds();
		int offsetPx = progress * (width - control) / (int) totalTime;
		int left = offsetPx - mCurTimeView.getMeasuredWidth() / 2 + control / 2;
		int top = - seekBar.getHeight() - mCurTimeView.getMeasuredHeight();
		if (mPopWindow.isShowing()) {
			mPopWindow.update(seekBar, left, top, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
		} else {
			mPopWindow.showAsDropDown(seekBar, left,top);
		}
		updateCurTime(progress);
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The popup is dismissed even when the times are unknown and no seek happens.
		mPopWindow.dismiss();
		if (mBeginTime == null || mEndTime == null) {
			return;
		}
		
		// Progress counts seconds from the file start, so the seek target is absolute: begin 3600
		// s plus progress 90 gives 3690. The seek always targets window 0.
		long seekTime = mBeginTime.toSeconds() + seekBar.getProgress();
		mFilePlayManager.seek(0, seekTime);
	}
	
	private void updateCurTime(long seconds) {
		long seekSeconds = mBeginTime.toSeconds() + seconds;
		Time time = new Time(seekSeconds);
		String timeString = time.toShortString();
		mCurTimeView.setText(timeString);
	}
	
	private void updateTime(Time beginTime, Time endTime) {
		long beginSeconds = beginTime.toSeconds();
		long totalTime = endTime.toSeconds() - beginSeconds;
		final String beginString = beginTime.toShortString();
		final String endString = endTime.toShortString();
		// Max is the duration in seconds, so each progress step is one second; a file from 3600 s
		// to 3900 s gives max 300. Max is set directly, while the label and progress resets are
		// posted.
		mSeekBar.setMax((int) totalTime);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mSeekBar.setProgress(0);
				mBeginTimeText.setText(beginString);
				mEndTimeText.setText(endString);
				mSeekBar.invalidate();
			}
		});
	}
	
	@Override
	public void onFileTime(int wndid, Time beginTime, Time endTime) {
		LogHelper.d("FilePlay", "begineTime:" + beginTime.toString() + "  endTime:" + endTime.toString(), null);
		mBeginTime = beginTime;
		mEndTime = endTime;
		updateTime(mBeginTime, mEndTime);
	}
	
	@Override
	public void onPlayStatusChanged(int wndid, int playStatus) {
		updatePlayBtnAsync(playStatus);
	}
	
	@Override
	public void onPlayerTime(int windowId, Time time) {
		LogHelper.d("FilePlay", "time:" + time.toString(), null);
		if (mBeginTime != null && mEndTime != null) {
			updateProgress(time);
		}
	}
	
	private void updateProgress(final Time time) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				long curSeconds = time.toSeconds();
				LogHelper.d("FilePlay", "mBeginTime:" + mBeginTime.toString() + "===========", null);
				// Progress is the seconds elapsed since the file start, the same unit that
				// updateTime gives setMax.
				int progress = (int)(curSeconds - mBeginTime.toSeconds());
				List<ClipRect> clips = new ArrayList<ClipRect>();
				clips.add(new ClipRect(0, progress));
				mSeekBar.setProgress(progress);
				mCurTimeView.setText(time.toShortString());
			}
		});
		
	}
	
	@Override
	public void onSnapResult(boolean bSuccess, String errorString) {
		if (bSuccess) {
			// Success only sets LocalFilePicFragment.mIsNeedRefresh. Failure sends code 203, whose
			// handler shows the error text as a toast.
			LocalFilePicFragment.mIsNeedRefresh = true;
		} else {
			Bundle msgBundle = new Bundle();
			msgBundle.putSerializable("errorString", errorString);
			postMessage(203, msgBundle);
		}
		
	}
	
	@Override
	public void onSpeedChanged(int wndid, float speed) {
		Bundle msgBundle = new Bundle();
		msgBundle.putInt("num", wndid);
		// Sent as code 110 so that handleMessege sets the speed label text.
		msgBundle.putString("textName", mSpeedMap.get(speed));
		postMessage(110, msgBundle);
	}
	
	@Override
	public void onStreamSpeed(int wndid, int speed) {
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Resumes window 0 only when a camera exists there and its status is 2, then shows the
		// pause image that updatePlayBtn uses for status 0.
		if (mPlayWindow.isCameraExist(0)) {
			if (2 == mPlayWindow.getPlayerStatus(0)) {
				mPlayWindow.resume(0);
				mPlayBtn.setImageResource(R.drawable.playback_softkey_pause_n);
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops a running recording, pauses window 0 only when its status is 0, and then leaves
		// fish-eye mode.
		if(mPlayWindow.isRecording(0)) {
			mFilePlayManager.stopRecord(0);
		}
		if(mPlayWindow.getPlayerStatus(0) == 0) {
			mPlayWindow.pause(0);
		}
		mFilePlayManager.exitFishEyeMode(false);
	}

}
