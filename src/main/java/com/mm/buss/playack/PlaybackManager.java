/*
 * Drives recorded-video playback across the grid of play windows inherited from PlayerManager.
 * addChannel starts a record-file query for a window, and onQueryRecordResult stores the returned
 * files in a PlaybackWinCell flag on that window. It then calls addCamera, which builds a
 * DirectPBCamera and starts playback. Pending queries live in mQueryRecordTaskMap, keyed by window
 * index and always accessed under mTaskLock. Player and SDK callbacks (result, time, finish,
 * disconnect, DVR messages) update toolbar icons, each window's time position and the
 * PlaybackCallback listener, with UI work posted through mHandler. mSourceType chooses between
 * asynchronous player calls and blocking calls whose result this class reports at once.
 */
package com.mm.buss.playack;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;

import com.company.NetSDK.CB_fMessageCallBack;
import com.company.NetSDK.DEV_PLAY_RESULT;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.Api.Camera;
import com.mm.Api.CloudCamera;
import com.mm.Api.DirectBaseCamera;
import com.mm.Api.DirectPBCamera;
import com.mm.Api.LoginParam;
import com.mm.Api.Time;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.buss.login.LoginModule;
import com.mm.buss.playcontrol.PlayerManager;
import com.mm.buss.queryrecord.QueryRecordFileTask;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.logic.R;
import com.mm.logic.utility.ErrorHelper;
import com.mm.logic.utility.TimeUtils;
import com.mm.progressbar.timebar.ClipRect;
import com.mm.progressbar.timebar.DateSeekBar;
import com.mm.uc.IWindowComponent.FlashMode;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The lint suppression covers the HashMap keyed by Integer window index that holds the query
 * tasks.
 */
@SuppressLint("UseSparseArrays")
public class PlaybackManager extends PlayerManager implements QueryRecordFileTask.OnQueryRecordResultListener, CB_fMessageCallBack {

	/**
	 * Source types set through setType. Only TYPE_PLAYBACK makes play, seek, pause and resume use
	 * the asynchronous player calls; any other value uses the blocking calls.
	 */
	public static final int TYPE_PLAYBACK = 0;
	public static final int TYPE_FILEPLAY = 1;
	/**
	 * Record-type filter values. addChannel always queries with RECORD_FILE_TYPE_ALL.
	 * translateRecordType maps NORMAL, ALARM and MOTION to 1, 2 and 3 for the camera, and every
	 * other value to 0.
	 */
	public static final int RECORD_FILE_TYPE_ALL = -1;
    public static final int RECORD_FILE_TYPE_NORMAL = 0;// 普通录像
    public static final int RECORD_FILE_TYPE_ALARM = 1;// 报警录像
    public static final int RECORD_FILE_TYPE_MOTION = 2;// 动检录像
    public static final int RECORD_FILE_TYPE_CLOUD = 3;// 云录像
	
	private int mSourceType = TYPE_PLAYBACK;
	
	/**
	 * When false, the next successful play or seek result skips its message and sets this back to
	 * true, so it silences exactly one success message.
	 */
	private boolean mIsPostMsg = true;
	
	/**
	 * Upper bound scanned by getOpenedChannels; window indexes at or above it are not examined.
	 */
	private static final int MAX_WIN_COUNT = 256;
	/**
	 * Limit for both speed directions: doubling stops at 8x and halving stops at 1/8x, which are
	 * the extremes upDateSpeedIcon has images for.
	 */
	private static final float MAX_SPEED = 8.0f;
    
    private PlaybackCallback mCallback;
	/**
	 * Pending record queries by window index. An entry lives from addChannel until the query
	 * result arrives, the window is closed, cleanQueryTask runs, or a direct-camera player result
	 * comes in.
	 */
	private Map<Integer, QueryRecordFileTask> mQueryRecordTaskMap;
    /**
     * Zero-length array used only as the monitor for mQueryRecordTaskMap.
     */
    private byte[] mTaskLock;

	public PlaybackManager(Activity activity) {
		super(activity);
		
		mQueryRecordTaskMap = new HashMap<Integer, QueryRecordFileTask>();
		// Registers the EPTZ, RECORD and SPEED toolbar images that the show methods and
		// upDateSpeedIcon later flash, hide or replace.
		setToorBarImage(TOOLBAR_IMAGE.EPTZ, TOOLBAR_IMAGE.RECORD, TOOLBAR_IMAGE.SPEED);
		mTaskLock = new byte[0];
		// From here on, invoke receives the SDK's DVR messages until unInit clears the
		// registration.
		INetSDK.SetDVRMessCallBack(this);
	}

	/**
	 * The SDK message callback is cleared first, so invoke is no longer registered during
	 * teardown. Pending queries are then cancelled. All windows are closed while mCallback is
	 * still set, so the listener gets the reset events. mCallback is dropped only then, before the
	 * base cleanup.
	 */
	@Override
	public void unInit() {
		INetSDK.SetDVRMessCallBack(null);
		cleanQueryTask();
		closeAll();
		mCallback = null;
		super.unInit();
	}

	/**
	 * An asynchronous start reports its outcome later through onPlayerResult from the player. The
	 * blocking path calls onPlayerResult itself with action 0, but only when a listener is set.
	 */
	private void play(int windowIndex) {
		if (mSourceType == TYPE_PLAYBACK) {
			mPlayWindow.playAsync(windowIndex);
		} else {
			int result = mPlayWindow.play(windowIndex);
			
			if (mCallback != null) {
				onPlayerResult(windowIndex, result, 0);
			}
		}
	}
	
	/**
	 * Same pattern as play; the blocking path reports action 4.
	 */
	private void seek(int windowIndex, Time time) {
		if (mSourceType == TYPE_PLAYBACK) {
			mPlayWindow.seekAsync(windowIndex, time);
		} else {
			int result = mPlayWindow.seek(windowIndex, time);
			
			if (mCallback != null) {
				onPlayerResult(windowIndex, result, 4);
			}
		}
	}
	
	/**
	 * Same pattern as play; the blocking path reports action 3.
	 */
	private void resume(int windowIndex) {
		if (mSourceType == TYPE_PLAYBACK) {
			mPlayWindow.resumeAsync(windowIndex);
		} else {
			int result = mPlayWindow.resume(windowIndex);
			
			if (mCallback != null) {
				onPlayerResult(windowIndex, result, 3);
			}
		}
	}
	
	
	/**
	 * Same pattern as play; the blocking path reports action 2.
	 */
	private void pause(int windowIndex) {		
		if (mSourceType == TYPE_PLAYBACK) {
			mPlayWindow.pauseAsync(windowIndex);
		} else {
			int result = mPlayWindow.pause(windowIndex);
			
			if (mCallback != null) {
				onPlayerResult(windowIndex, result, 2);
			}
		}
	}

	/**
	 * Leaves the frame-by-frame mode entered by playOneFrame. If the window's framePlay flag is
	 * true, it switches the player back to continuous frames and clears the flag; a missing or
	 * false flag does nothing.
	 */
	private void stopPlayOneFrame(int windowIndex) {
		Object framePlayFlag = mPlayWindow.getFlag(windowIndex, "framePlay");
		
		if (framePlayFlag == null || !(Boolean)framePlayFlag) {
			return;
		}
		
		mPlayWindow.playContinuousFrame(windowIndex);
		mPlayWindow.addFlag(windowIndex, "framePlay", false);
	}
	
	/**
	 * play, seek, pause and resume read this on every call, so a change applies to the next player
	 * action.
	 */
	public void setType(int type) {
		mSourceType = type;
	}
	
	public void setCallBack(PlaybackCallback callBack) {
		super.setCallBack(callBack);
		this.mCallback = callBack;
	}
	
	public void setIsPostMsg(boolean value) {
		mIsPostMsg = value;
	}
	
	/**
	 * Cancels and removes any pending record query for the window under the lock. After the base
	 * close, it resets the speed icon and listener speed to 1x, then tells the listener to clear
	 * that window's time bar and reports status 1.
	 */
	@Override
	public void closeWindow(int windowIndex, String msg) {
	
		synchronized (mTaskLock) {
            if (mQueryRecordTaskMap.containsKey(windowIndex)) {
            	mQueryRecordTaskMap.get(windowIndex).cancel(true);
            	mQueryRecordTaskMap.remove(windowIndex);
            }
        }
		super.closeWindow(windowIndex, msg);
		
		upDateSpeedIcon(windowIndex, getToolBarImageIndex(TOOLBAR_IMAGE.SPEED), 1.0f);
		if (mCallback != null) {
			mCallback.onSpeedChanged(windowIndex, 1.0f);
		}
		
		/**
	     * 清除时间条
	     */
        if (mCallback != null) {
            mCallback.onClearTimeBar(windowIndex);
            mCallback.onPlayStatusChanged(windowIndex, 1);
        }
	}
	
	/**
	 * Cancels every query and leaves fisheye mode if it is on, then closes all windows in the base
	 * class. The speed reset covers only the cells of the current page: with page 1 and 4 cells
	 * per page, indexes 4 to 7.
	 */
	@Override
	public void closeAll() {
        cleanQueryTask();
		if(mIsFishMode)
			exitFishEyeMode(true);
		super.closeAll();
		int currentPage = mPlayWindow.getCurrentPage();
		int start = currentPage * mPlayWindow.getPageCellNumber();
		int end = start + mPlayWindow.getPageCellNumber();
		for (int i = start; i < end; i++) {
			upDateSpeedIcon(i, getToolBarImageIndex(TOOLBAR_IMAGE.SPEED), 1.0f);
			if (mCallback != null) {
				mCallback.onSpeedChanged(i, 1.0f);
			}
		}
		
        if (mCallback != null) {
            // -1 表示所有窗口
            mCallback.onClearTimeBar(-1);
            mCallback.onPlayStatusChanged(-1, 1);
        }
	}
    
	/**
	 * Collects the channel ids of every window below MAX_WIN_COUNT that has a camera, then adds
	 * the channels of queries still in flight, so a channel counts as opened while its query runs.
	 * Duplicates are not removed: a channel in two windows appears twice.
	 */
	public ArrayList<Integer> getOpenedChannels() {
		ArrayList<Integer> openedChannels = new ArrayList<Integer>();
		
		for (int i = 0; i < MAX_WIN_COUNT; i++) {
			Camera camera = mPlayWindow.getCamera(i);
			if (camera == null) {
				continue;
			}
			
			openedChannels.add(getChannelByWindowIndex(i).getId());
		}
		
		synchronized (mTaskLock) {        
            for (Map.Entry<Integer, QueryRecordFileTask> entry : mQueryRecordTaskMap.entrySet()) {
                QueryRecordFileTask task = entry.getValue();
                openedChannels.add(task.mChannel.getId());
            }
        }
		
		return openedChannels;
	}
	
	/**
	 * Empty state: normal icon, no record or EPTZ flashing, and the speed icon hidden at 1x with
	 * the listener told.
	 */
	public void showOpenWindow(int windowIndex) {
		setIconMode(WIN_STATES.NORMAL, windowIndex, null);
		mPlayWindow.stopToolbarBtnFlash(windowIndex, getToolBarImageIndex(TOOLBAR_IMAGE.RECORD), FlashMode.Normal);
		mPlayWindow.stopToolbarBtnFlash(windowIndex, getToolBarImageIndex(TOOLBAR_IMAGE.EPTZ), FlashMode.Normal);
		upDateSpeedIcon(windowIndex, getToolBarImageIndex(TOOLBAR_IMAGE.SPEED), 1.0f);
		if (mCallback != null) {
			mCallback.onSpeedChanged(windowIndex, 1.0f);
		}
	}

	/**
	 * Same reset as showOpenWindow, but with the progress icon.
	 */
	public void showWaitingWindow(int windowIndex) {
		setIconMode(WIN_STATES.PROGRESS, windowIndex, null);
		mPlayWindow.stopToolbarBtnFlash(windowIndex, getToolBarImageIndex(TOOLBAR_IMAGE.RECORD), FlashMode.Normal);
		mPlayWindow.stopToolbarBtnFlash(windowIndex, getToolBarImageIndex(TOOLBAR_IMAGE.EPTZ), FlashMode.Normal);
		upDateSpeedIcon(windowIndex, getToolBarImageIndex(TOOLBAR_IMAGE.SPEED), 1.0f);
		if (mCallback != null) {
			mCallback.onSpeedChanged(windowIndex, 1.0f);
		}
	}
	
	/**
	 * Same reset as showOpenWindow, but with the refresh icon.
	 */
	public void showRefreshingWindow(int windowIndex) {
		setIconMode(WIN_STATES.REFRESH, windowIndex, null);
		mPlayWindow.stopToolbarBtnFlash(windowIndex, getToolBarImageIndex(TOOLBAR_IMAGE.RECORD), FlashMode.Normal);
		mPlayWindow.stopToolbarBtnFlash(windowIndex, getToolBarImageIndex(TOOLBAR_IMAGE.EPTZ), FlashMode.Normal);
		upDateSpeedIcon(windowIndex, getToolBarImageIndex(TOOLBAR_IMAGE.SPEED), 1.0f);
		if (mCallback != null) {
			mCallback.onSpeedChanged(windowIndex, 1.0f);
		}
	}

	/**
	 * Unlike the other show methods, this keeps the speed icon as is. It flashes the record and
	 * EPTZ buttons only while that window is recording or in EPTZ, and stops the flashing
	 * otherwise.
	 */
	public void showPlayingWindow(int windowIndex) {
		setIconMode(WIN_STATES.PLAYING, windowIndex, null);
		if (mPlayWindow.isRecording(windowIndex)) {
			mPlayWindow.startToolbarBtnFlash(windowIndex, getToolBarImageIndex(TOOLBAR_IMAGE.RECORD), FlashMode.Normal);
		} else {
			mPlayWindow.stopToolbarBtnFlash(windowIndex, getToolBarImageIndex(TOOLBAR_IMAGE.RECORD), FlashMode.Normal);
		}
		
		if (isEPTZing(windowIndex)) {
			mPlayWindow.startToolbarBtnFlash(windowIndex, getToolBarImageIndex(TOOLBAR_IMAGE.EPTZ), FlashMode.Normal);
		} else {
			mPlayWindow.stopToolbarBtnFlash(windowIndex, getToolBarImageIndex(TOOLBAR_IMAGE.EPTZ), FlashMode.Normal);
		}
	}
	
	/**
	 * Same reset as showOpenWindow, but with the replay icon; onPlayFinished uses the same icon.
	 */
	public void showRePlayingWindow(int windowIndex) {
		setIconMode(WIN_STATES.REPLAY, windowIndex, null);
		mPlayWindow.stopToolbarBtnFlash(windowIndex, getToolBarImageIndex(TOOLBAR_IMAGE.RECORD), FlashMode.Normal);
		mPlayWindow.stopToolbarBtnFlash(windowIndex, getToolBarImageIndex(TOOLBAR_IMAGE.EPTZ), FlashMode.Normal);
		upDateSpeedIcon(windowIndex, getToolBarImageIndex(TOOLBAR_IMAGE.SPEED), 1.0f);
		if (mCallback != null) {
			mCallback.onSpeedChanged(windowIndex, 1.0f);
		}
	}
    
	/**
	 * Any value not listed, including RECORD_FILE_TYPE_ALL and RECORD_FILE_TYPE_CLOUD, stays 0.
	 */
	private int translateRecordType(int recordType) {
		int type = 0;
		switch (recordType) {
		case RECORD_FILE_TYPE_NORMAL: {
			type = 1;
			break;
		}
		case RECORD_FILE_TYPE_ALARM: {
			type = 2;
			break;
		}
		case RECORD_FILE_TYPE_MOTION: {
			type = 3;
			break;
		}
		}
		return type;
	}
	
	/**
	 * Repaints each cell of a page from its player state. With 4 cells per page and page 2,
	 * positions 8 to 11 are mapped to window indexes through getWinIndex. Audio is opened for the
	 * selected window first. Windows without a camera, and unknown statuses, get the open view.
	 */
	public void initWindowComponent(int mPageCellNumber, int mCurrentPage) {
		int start = mCurrentPage * mPageCellNumber;
		int end = (mCurrentPage + 1)* mPageCellNumber;
	
		openAudio(mPlayWindow.getSelectedWindowIndex());
		for (int i = start; i < end; i++) {
			int windowIndex = mPlayWindow.getWinIndex(i);
			if (mPlayWindow.getCamera(windowIndex) == null) {
				showOpenWindow(windowIndex);
				continue;
			}
			
			switch (mPlayWindow.getPlayerStatus(windowIndex)) {
				case 0:
				case 2:
					showPlayingWindow(windowIndex);
					break;
				case 1:
					showRePlayingWindow(windowIndex);
					break;
				case 3:
					showWaitingWindow(windowIndex);
					break;
				case 4:
					showRefreshingWindow(windowIndex);
					break;
				default:
					showOpenWindow(windowIndex);
					break;
			}
		}
	}
	
	public boolean isFishMode()
	{
		return mIsFishMode;
	}
	
	/**
	 * Only stores the flag; closeAll reads it to decide whether to exit fisheye mode.
	 */
	public void setIsFishMode(boolean isFishMode)
	{
		this.mIsFishMode=isFishMode;
	}
	
	/**
	 * 功能描述: 时间总长显示 <br>
	 */
	public ArrayList<ClipRect> getTimeSlices(List<NET_RECORDFILE_INFO> recordFiles, Date mStartDate) {
		// A null file list returns null rather than an empty list; an empty list gives an empty
		// result.
		ArrayList<ClipRect> mTimeSliceList = null;
		if (recordFiles == null) {
			return mTimeSliceList;
		} else {
			mTimeSliceList = new ArrayList<ClipRect>();
		}
		for (NET_RECORDFILE_INFO mNetRecordFileInfo : recordFiles) {
		
			Date start = TimeUtils.NetTimeToData(mNetRecordFileInfo.starttime);
			Date end = TimeUtils.NetTimeToData(mNetRecordFileInfo.endtime);
			// Each file becomes a clip measured in seconds from mStartDate. A file from 10:00:00
			// to 10:30:00 with mStartDate 09:00:00 gives ClipRect(3600, 5400). Files before
			// mStartDate give negative offsets.
			long distance_of_start = (start.getTime() - mStartDate.getTime()) / 1000;
			long distance_of_end = (end.getTime() - mStartDate.getTime()) / 1000;
			mTimeSliceList.add(new ClipRect(distance_of_start, distance_of_end));
		}
		return mTimeSliceList;
	}
	
	/**
	 * Only the first record file is used. A seek time inside its start..end range, bounds
	 * included, returns the offset from its start: start 1000 and seek 1030 gives 30. Anything
	 * else, a null cell or no files returns -1.
	 */
	public long getCloudSeekTime(long seek_time, PlaybackWinCell winCell) {
		if (winCell == null)
			return -1;
		List<NET_RECORDFILE_INFO> infos = winCell.getRecordfiles();
		if ( infos == null || infos.size() == 0 )
			return -1;
		long min = TimeUtils.NetTimeToSecode(infos.get(0).starttime);
		long max = TimeUtils.NetTimeToSecode(infos.get(0).endtime);
		if (seek_time >= min && seek_time <= max) 
		{
			return seek_time - min;
		}
		else
			return -1;
	}
    
    /**
     * Snaps a seek time onto recorded footage, with files taken in time order. Before the first
     * file it returns that file's start, and after the last file's end it returns -1. Inside a
     * file the time is returned unchanged. In a gap it returns the next file's start. With files
     * 100-200 and 300-400: seek 250 gives 300, 50 gives 100, and 450 gives -1.
     */
    public long getSeekTime(long seek_time, PlaybackWinCell winCell){
        if (winCell == null)
            return -1;
        List<NET_RECORDFILE_INFO> infos = winCell.getRecordfiles();
        if ( infos == null || infos.size() == 0 )
            return -1;
       
        if(seek_time < TimeUtils.NetTimeToSecode(infos.get(0).starttime))
           return TimeUtils.NetTimeToSecode(infos.get(0).starttime);
       
        if(seek_time >  TimeUtils.NetTimeToSecode(infos.get(infos.size()-1).endtime))
            return -1;
       
        for(int i = 0; i < infos.size(); i++)
        {
        	NET_RECORDFILE_INFO info = infos.get(i);
            if (seek_time >= TimeUtils.NetTimeToSecode(info.starttime) &&
                    seek_time <= TimeUtils.NetTimeToSecode(info.endtime))
            {
                return seek_time;
            }
            else if(i < infos.size()-1)
            {
                long start = TimeUtils.NetTimeToSecode(info.endtime);
            	NET_RECORDFILE_INFO next = infos.get(i+1);
                long end = TimeUtils.NetTimeToSecode(next.starttime);
                // Strict bounds are enough here, because a time equal to either edge already
                // matches a file range on this or the next iteration.
                if(seek_time > start && seek_time < end)
                {
                   return TimeUtils.NetTimeToSecode(next.starttime);
                }
            }
        }
        return -1;
    }

	/**
	 * Makes the icon visible, then hides it again at exactly 1x. For 1/2, 1/4, 1/8, 2, 4 and 8 it
	 * registers the matching drawable under a string key and shows it. The comparisons use exact
	 * float equality; doubling and halving from 1 stays exact in float, so speeds produced that
	 * way match. Any other speed leaves the icon visible with its previous image.
	 */
	public void upDateSpeedIcon(int windowIndex, int iconIndex, float playSpeed) {
		mPlayWindow.setToolbarImageVisible(windowIndex, iconIndex, View.VISIBLE);
		if (playSpeed == 1.0f) {
			mPlayWindow.setToolbarImageVisible(windowIndex, iconIndex, View.GONE);
		} else if (playSpeed == 1f / 2) {
			mPlayWindow.setToolbarImage("R.drawable.playback_1_2x_h", R.drawable.playback_body_1_2x_h);
			mPlayWindow.showToolbarImage(windowIndex, iconIndex, "R.drawable.playback_1_2x_h");
		} else if (playSpeed == 1f / 4) {
			mPlayWindow.setToolbarImage("R.drawable.playback_1_4x_h", R.drawable.playback_body_1_4x_h);
			mPlayWindow.showToolbarImage(windowIndex, iconIndex, "R.drawable.playback_1_4x_h");
		} else if (playSpeed == 1f / 8) {
			mPlayWindow.setToolbarImage("R.drawable.playback_1_8x_h", R.drawable.playback_body_1_8x_h);
			mPlayWindow.showToolbarImage(windowIndex, iconIndex, "R.drawable.playback_1_8x_h");
		} else if (playSpeed == 2f) {
			mPlayWindow.setToolbarImage("R.drawable.playback_2x_h", R.drawable.playback_body_2x_h);
			mPlayWindow.showToolbarImage(windowIndex, iconIndex, "R.drawable.playback_2x_h");
		} else if (playSpeed == 4f) {
			mPlayWindow.setToolbarImage("R.drawable.playback_4x_h", R.drawable.playback_body_4x_h);
			mPlayWindow.showToolbarImage(windowIndex, iconIndex, "R.drawable.playback_4x_h");
		} else if (playSpeed == 8f) {
			mPlayWindow.setToolbarImage("R.drawable.playback_8x_h", R.drawable.playback_body_8x_h);
			mPlayWindow.showToolbarImage(windowIndex, iconIndex, "R.drawable.playback_8x_h");
		}
	}
	
	/**
	 * Does nothing when the window has no camera or its player status is 1. The framePlay flag
	 * makes later seek, speed and play/pause calls return to continuous play first, through
	 * stopPlayOneFrame. The speed display resets to 1x and the listener gets status 2.
	 */
	public void playOneFrame(int windowIndex) {
		if (mPlayWindow == null || (!mPlayWindow.isCameraExist(windowIndex))) {
			return;
		}
		
    	if (mPlayWindow.getPlayerStatus(windowIndex) == 1) {
    		return;
    	}
		
		mPlayWindow.playNextFrame(windowIndex);
		mPlayWindow.addFlag(windowIndex, "framePlay", true);
		upDateSpeedIcon(windowIndex, getToolBarImageIndex(TOOLBAR_IMAGE.SPEED), 1.0f);
		if (mCallback != null) {
			mCallback.onSpeedChanged(windowIndex, 1.0f);
		}
		
		if (mCallback != null) {
            mCallback.onPlayStatusChanged(windowIndex, 2);
        }
	}
	
	/**
	 * Frame-step mode is left first. The status is read once, before any action, and later checks
	 * use that value.
	 */
	public void seek(int windowIndex, long seekTime) {
		if (mPlayWindow == null || mPlayWindow.getCamera(windowIndex) == null) {
			return;
		}
		
		stopPlayOneFrame(windowIndex);
		
		int playerStatus = mPlayWindow.getPlayerStatus(windowIndex);
		// A stopped player (status 1) is restarted first, with audio if sound is on. The seek
		// follows only in TYPE_PLAYBACK mode; in other modes the restart alone is done.
		if (playerStatus == 1) {
			play(windowIndex);
			if (mIsSoundOn) {
				mPlayWindow.playAudio(windowIndex);
			}
			
			if (mSourceType == TYPE_PLAYBACK) {
				seek(windowIndex, new Time(seekTime));
			}
		} else {
			seek(windowIndex, new Time(seekTime));
		}
		
		// A window that was paused before the seek is resumed, in line with the status 0 reported
		// below.
		if (playerStatus == 2) {
			resume(windowIndex);
		}
		
		if (mCallback != null) {
			mCallback.onPlayStatusChanged(windowIndex, 0);
		}
	}
	
	/**
	 * Differs from setSpeed only at the limits: here a step that would pass 8x or drop below 1/8x
	 * leaves speed at 1. For example, 8x forward gives 1x, and 1/8x backward gives 1x.
	 */
	public void setSpeedEX(int windowIndex,boolean isFoward){
	    // 超出范围时恢复为正常速度
	    float speed = 1.0f;
	    if(mPlayWindow == null)
	        return;
	    
        if(!mPlayWindow.isCameraExist(windowIndex))
            return;
        
        stopPlayOneFrame(windowIndex);
        
        // No change for a window whose stream has not played yet or whose player status is 1.
        if(!mPlayWindow.isStreamPlayed(windowIndex) || mPlayWindow.getPlayerStatus(windowIndex) == 1)
            return;
        
        float playSpeed = mPlayWindow.getPlaySpeed(windowIndex);
        if(isFoward) {
            if (playSpeed * 2 <= MAX_SPEED) {
                speed = playSpeed * 2;
            }
        } else {
            if (playSpeed / 2 >= 1 / MAX_SPEED) {
                speed = playSpeed / 2;
            }
        }
        
        mPlayWindow.setPlaySpeed(windowIndex, speed);
        upDateSpeedIcon(windowIndex, getToolBarImageIndex(TOOLBAR_IMAGE.SPEED), speed);
        if(mCallback != null) {
            mCallback.onSpeedChanged(windowIndex, speed);
        }
        
        if(mCallback != null) {
            mCallback.onPlayStatusChanged(windowIndex, 0);
        }
        
        // The status is read after setPlaySpeed; a paused window is resumed, matching the status 0
        // just reported.
        if(mPlayWindow.getPlayerStatus(windowIndex) == 2) {
            resume(windowIndex);
        }
	}
    
	/**
	 * Doubles or halves within 1/8x to 8x, and keeps the current speed when a step would cross a
	 * limit. For example, 4x forward gives 8x, 8x forward stays 8x, and 1/8x backward stays 1/8x.
	 * Frame-step mode is left first. A stream not yet played, or status 1, is ignored.
	 */
	public void setSpeed(int windowIndex, boolean isFoward) {
		float speed;
		if (mPlayWindow == null) {
			return;
		}
		
		if (!mPlayWindow.isCameraExist(windowIndex)) {
			return;
		}
		
		stopPlayOneFrame(windowIndex);
		
		if ((!mPlayWindow.isStreamPlayed(windowIndex)) ||
				mPlayWindow.getPlayerStatus(windowIndex) == 1 ) {
			return;
		}
		
		speed = mPlayWindow.getPlaySpeed(windowIndex);
		if (isFoward) {
			if (speed * 2 <= MAX_SPEED) {
				speed = speed * 2;
			}
		} else {
			if (speed / 2 >= 1 / MAX_SPEED) {
				speed = speed / 2;
			}
		}
		
		mPlayWindow.setPlaySpeed(windowIndex, speed);
		upDateSpeedIcon(windowIndex, getToolBarImageIndex(TOOLBAR_IMAGE.SPEED), speed);
		if (mCallback != null) {
			mCallback.onSpeedChanged(windowIndex, speed);
		}
		
		if (mCallback != null) {
			mCallback.onPlayStatusChanged(windowIndex, 0);
		}
		
		if (mPlayWindow.getPlayerStatus(windowIndex) == 2) {
			resume(windowIndex);
		}
	}
	
	/**
	 * 根据回放状态切换回放/暂停
	 * @param winIndex 窗口索引
	 */
	public void switchPlayOrPaus(int winIndex) {
		if (mPlayWindow == null) {
			return;
		}
		
		Camera camera = mPlayWindow.getCamera(winIndex);
		if (camera == null) {
			return;
		}
		
		// 播放器状态 0: 播放中, 1: 已停止, 2: 已暂停
		int playerStatus = mPlayWindow.getPlayerStatus(winIndex);
		int state;
		// In frame-step mode the toggle returns to continuous play instead of pausing. A stopped
		// player is restarted; otherwise only the frame mode ends. Status 0 is reported either
		// way.
		Object flag = mPlayWindow.getFlag(winIndex, "framePlay");
		boolean isFramePlay = (flag != null) ? (Boolean) flag : false;
		if (isFramePlay) {
			stopPlayOneFrame(winIndex);
			if (playerStatus == 1) {
				play(winIndex);
				if (mIsSoundOn) {
					mPlayWindow.playAudio(winIndex);
				}
				
				state = 0;
			} else {
				state = 0;
			}
		} else {
			// Outside frame mode: playing pauses and reports 2, paused resumes and reports 0, and
			// stopped restarts with audio when sound is on and reports 0. Any other status, such
			// as 3 or 4, changes nothing and reports 1.
			if (playerStatus == 0) {
				pause(winIndex);
				state = 2;
			} else if (playerStatus == 2){
				resume(winIndex);
				state = 0;
			} else if (playerStatus == 1) {
				play(winIndex);
				
				if (mIsSoundOn) {        			
					mPlayWindow.playAudio(winIndex);        			
				}
				
				state = 0;
			} else {
				state = 1;
			}	
		}
		
		if (mCallback != null) {
			mCallback.onPlayStatusChanged(winIndex, state);
		}
	}
	
	public void addCamera(
			int windowIndex, 
			Channel channel,
			NET_TIME beginTime, 
			NET_TIME endTime, 
			int streamType, 
			int mRecordType) {
		// Returns without attaching anything when no device matches the channel's serial number.
		Device device = DeviceManager.instance().getDeviceBySN(channel.getDeviceSN());
        if (device == null) {
            return;
        }
        
        LoginParam param = LoginModule.instance().getLoginParam(device);
        
        // The camera carries the device login parameters, channel number, stream type, time range
        // in seconds and translated record type. It is attached to the window and started at once.
        DirectPBCamera camera = new DirectPBCamera();
        
        // 设备信息
        camera.loginParam = param;
        
        // 通道号
        camera.channel = channel.getNum();
        
        // 码流类型
        camera.streamType = streamType;
        
        // 开始和结束时间
        camera.beginTime = TimeUtils.NetTimeToSecode(beginTime);
        camera.endTime = TimeUtils.NetTimeToSecode(endTime);
        
        camera.recordType = translateRecordType(mRecordType);
        
        mPlayWindow.addCamera(windowIndex, camera);
        
        play(windowIndex);
       
	}
	
	public void addChannel(
			int windowIndex, 
			Channel channel, 
			NET_TIME mStartTime,
			NET_TIME mEndTime, 
			int streamType) {
		LogHelper.d("playback", "time:" + mStartTime.toString() + "," + mEndTime.toString(), null);
		// With a listener set, a missing channel or device posts code 109 with the generic error
		// text and stops here.
		if (channel == null && mCallback != null) {
			postMessage(109, windowIndex, mActivity.getString(R.string.common_msg_unknow_error));
			
			return;
		}
		
		Device device = DeviceManager.instance().getDeviceBySN(channel.getDeviceSN());
		if (device == null && mCallback != null) {
			postMessage(109, windowIndex, mActivity.getString(R.string.common_msg_unknow_error));
			
			return;
		}
		
		// Its result comes back in onQueryRecordResult, which creates the camera. The task is
		// stored under the lock before execute, so closeWindow, cleanQueryTask and isQueryRecord
		// can see it.
		QueryRecordFileTask task = new QueryRecordFileTask(windowIndex, device, channel, mStartTime, mEndTime, RECORD_FILE_TYPE_ALL, this);
		synchronized (mTaskLock) {        
            mQueryRecordTaskMap.put(windowIndex, task);
        }
		task.execute();
	}
	
	/**
	 * True from addChannel until the query result, a window close, cleanQueryTask or a
	 * direct-camera player result removes the entry.
	 */
	public boolean isQueryRecord(int windowIndex) {
		synchronized (mTaskLock) {   
			return mQueryRecordTaskMap.containsKey(windowIndex);
		}
	}
	
	@Override
	public void onQueryRecordResult(
			int result,
			int winIndex,
			Device device,
			Channel channel,
			List<NET_RECORDFILE_INFO> recordFiles,
			int streamType,
			int recordType) {
		// Result 0 is success. The first and last entries give the overall range, so a success
		// must carry at least one file.
		if (result == 0) {
			
			NET_TIME start = recordFiles.get(0).starttime;
    		NET_TIME end = recordFiles.get(recordFiles.size() - 1).endtime;
    		
    		Date startTime = TimeUtils.NetTimeToData(start);
		    Date endTime = TimeUtils.NetTimeToData(end);
		    PlaybackWinCell cell = new PlaybackWinCell();
    		
    		cell.setStartDate(TimeUtils.NetTimeToDataEX(start));
	        
	        // 保留录像文件数据
	        cell.setRecordfiles(recordFiles);
            
            // curPos is the first file's start measured in seconds from the cell's start date.
            cell.setCurPos((startTime.getTime() - cell.getStartDate().getTime()) / 1000);
            // The scale is DateSeekBar.MAX divided by the covered seconds, with 0 raised to 1 so
            // there is no division by zero. For example, a one-hour range gives MAX / 3600.
            long seconds = (endTime.getTime() - startTime.getTime()) / 1000;
            if (seconds == 0) {
                seconds = 1;
            }
			
			cell.setmCurScale(DateSeekBar.MAX / seconds);
			cell.setRecordType(recordType);
	        
	        // The cell is stored as the window's winCell flag before addCamera, so time callbacks
	        // from the new playback find it. onPlayerTime and onPlayFinished read it back.
	        mPlayWindow.addFlag(winIndex, "winCell", cell);
			postMessage(108, winIndex, "");

			addCamera(winIndex, channel, start, end, streamType, recordType);
		} else {
			postMessage(109, winIndex, ErrorHelper.getError(result, mActivity));
		}
		
		// The entry is removed on success and failure alike.
		synchronized (mTaskLock) {   
		    mQueryRecordTaskMap.remove(winIndex);
		}
	}
	
    @Override
    public void onPlayFinished(final int winIndex) {
        super.onPlayFinished(winIndex);
        PlaybackWinCell cell = (PlaybackWinCell) mPlayWindow.getFlag(winIndex, "winCell");
        if (cell != null) {
            // Rewinds the position to the first file's start, relative to the cell start date. A
            // first file 3600 seconds after the start date gives curPos 3600.
            cell.setCurPos(TimeUtils.NetTimeToSecode(cell.getRecordfiles().get(0).starttime) - cell.getStartDate().getTime() / 1000);
        }
        // On the handler thread: stop the player, show the replay view at 1x, stop EPTZ flashing,
        // post code 104 and leave fisheye mode.
        mHandler.post(new Runnable() {
            
            @Override
            public void run() {
                mPlayWindow.stopAsync(winIndex);
            	setIconMode(WIN_STATES.REPLAY, winIndex, null);
            	upDateSpeedIcon(winIndex, getToolBarImageIndex(TOOLBAR_IMAGE.SPEED), 1.0f);
                if(mCallback != null) {
                    mCallback.onSpeedChanged(winIndex, 1.0f);
                }
                
                mPlayWindow.stopToolbarBtnFlash(winIndex, getToolBarImageIndex(TOOLBAR_IMAGE.EPTZ), FlashMode.Normal);
                
                postMessage(104, winIndex, "");
            	exitFishEyeMode(true);
            }
        });
        
    }
    
    @Override
    public void onPlayerResult(int winIndex, int result, int action) {
    	Camera camera = mPlayWindow.getCamera(winIndex);
        
        if(camera == null){
        	return;
        }
    	
        String msg = "";
        
        //处理云录像播放
        if(camera instanceof CloudCamera)
        {
        	
        	System.out.println("CloudCamera onPlayerResult");
        	// Cloud paths are split on "/", with the first part as device serial and the second as
        	// channel number. For example, ABC/3/x gives device ABC and channel 3. The label is
        	// serial plus channel name, and the name is empty when no channel matches.
        	String path = ((CloudCamera)camera).getPath();
        	String[] parts = path.split("/");
        	String deviceSn = "";
			if (parts.length >= 1) {
				deviceSn = parts[0];
			} else {
				deviceSn = "";
			}
			int channelNum = Integer.valueOf(parts[1]);
            
            Channel channelEntity = ChannelManager.instance().getChannelByDeviceSNAndNum(deviceSn, channelNum);
            
            String chnName = "";
            if (channelEntity != null) {
                chnName = channelEntity.getName();
            }
            
            msg = deviceSn + "-" +chnName;
        	// Result 1 counts as success. Only the play (0) and seek (4) actions post success code
        	// 102, so pause and resume successes post nothing. Any other result posts 103 with the
        	// error text and the label.
        	if (result == 1) {
	        	if (action == 0
	        			|| action == 4) {
	        		
	        		
	        		if (mIsPostMsg) {
	        			postMessage(102, winIndex, msg);
	        		} else {
	        			mIsPostMsg = true;
	        		}
	        	}
            } else {
            	postMessage(103, winIndex, ErrorHelper.getError(result, mActivity) + " - " + msg);
			}
        }
        else
        {
        	// Any non-cloud camera is treated as a DirectPBCamera. Its device serial and channel
        	// come from the login parameters, and the label uses the device and channel names.
        	DirectPBCamera mDirectPBCamera = (DirectPBCamera) mPlayWindow.getCamera(winIndex);

	        if (mDirectPBCamera != null) {
	            String deviceSN = mDirectPBCamera.loginParam.deviceID;
	            int channelNum = mDirectPBCamera.channel;
	            
	            Channel channel = ChannelManager.instance().getChannelByDeviceSNAndNum(deviceSN, channelNum);
	            Device device = DeviceManager.instance().getDeviceBySN(deviceSN);
	            
	            if (channel == null || device == null) {
	                postMessage(103, winIndex, mActivity.getString(R.string.common_msg_channel_not_exist));
	                
	                return;
	            }
	    		
	    		String name = device.getDeviceName();    	    
	    		msg = name + "-" + channel.getName();
	    	}
	    	
	        if (result == 1) {
	        	if (action == 0
	        			|| action == 4) {
	        		
	        		if (mIsPostMsg) {
	        			postMessage(102, winIndex, msg);
	        		} else {
	        			mIsPostMsg = true;
	        		}
	        	}
	        } else {
	            postMessage(103, winIndex, ErrorHelper.getError(result, mActivity) + " - " + msg);
	        }
	        
	        // Only the direct-camera branch clears a pending query for the window.
	        synchronized (mTaskLock) {   
	            mQueryRecordTaskMap.remove(winIndex);
	        }
        }
    }       
    
    @Override
    public void onPlayerTime(int winIndex, Time curTime) {
    	super.onPlayerTime(winIndex, curTime);
    	PlaybackWinCell cell = (PlaybackWinCell)mPlayWindow.getFlag(winIndex, "winCell");    	
        
    	if (cell != null) {
            // curPos is seconds from the cell's start date: a player time of 7200 seconds with a
            // start date at 3600 seconds gives 3600. Windows without a cell still forward the time
            // to the listener.
            cell.setCurPos(curTime.toSeconds() - 
                    (cell.getStartDate().getTime() / 1000));   
        }
    	
    	if (mCallback != null) {
    	    mCallback.onPlayerTime(winIndex, curTime);
    	}
    }

	@Override
	public void onLoginResult(int ret, int winIndex) {
			
	}

	@Override
	public void onStreamPlayed(int winIndex) {
		if (mCallback != null) {
			mCallback.onStreamPlayed(winIndex);
		}
	}

	@Override
	public void onStreamStartRequest(int winIndex) {
		// The progress view is shown before the listener hears that the stream request has
		// started.
		setIconMode(WIN_STATES.PROGRESS, winIndex, null);
		
		if (mCallback != null) {
			mCallback.onStreamStartRequest(winIndex);
		}
	}
	
	@Override
	public void onStreamSpeed(int winIndex, int speed) {

	}

	@Override
	public void onDisconnect(final String devSN, final int devPort) {	
	    // Both steps run on the handler thread, and the listener is told of the disconnect before
	    // the device is logged out.
	    mHandler.post(new Runnable() {
            
            @Override
            public void run() {
                if(mCallback != null){
                    mCallback.onDisConnect(devSN, devPort);
                }
                LoginModule.instance().logOut(devSN);
            }
        });
	}
	
	@Override
	public void stopWindow(int windowIndex, String msg) {
		// Adds the 1x speed reset to the base stop; invoke calls this for the messages it handles.
		super.stopWindow(windowIndex, msg);
		upDateSpeedIcon(windowIndex, getToolBarImageIndex(TOOLBAR_IMAGE.SPEED), 1.0f);
		if (mCallback != null) {
			mCallback.onSpeedChanged(windowIndex, 1.0f);
		}
	}
	
	@Override
    public boolean invoke(int lCommand, long lLoginID, Object param1, String param2, int param3) {
        boolean ret = false;
        // Only command 12296 is handled, and true is returned only when a stop is scheduled. The
        // window is found from the play handle in DEV_PLAY_RESULT.
        switch (lCommand) {
            case 12296: {
                
                long handle = ((DEV_PLAY_RESULT)param1).lPlayHandle;
                final int winIndex = mPlayWindow.getWinIndexByPlayHandle(handle);
                
                int winPosition = mPlayWindow.getWinPosition(winIndex);
                int start = mPlayWindow.getCurrentPage() * mPlayWindow.getPageCellNumber();
                int end = start + mPlayWindow.getPageCellNumber();
                  
                // Windows off the current page are ignored and return false. For example, position
                // 9 is ignored when page 0 shows cells 0 to 3.
                if (winPosition < start || winPosition >= end) {
                  //要处理的窗口不在同一页面
                  break;
                }
                
                // Any failed camera, device or channel lookup ends handling with false.
                DirectBaseCamera mCamera = (DirectBaseCamera)mPlayWindow.getCamera(winIndex);
                if (mCamera == null) {
                    break;
                }
                
                String deviceSN = mCamera.loginParam.deviceID;
                Device device = DeviceManager.instance().getDeviceBySN(deviceSN);
                if (device == null) {
                    break;
                }
                int channelNum = mCamera.channel;
                Channel channel = ChannelManager.instance().getChannelByDeviceSNAndNum(deviceSN, channelNum);
                if (channel == null) {
                    break;
                }
                
                // The message joins the common_msg_no_permission text with the device and channel
                // names. The window stop runs on the handler thread.
                final String msg = mActivity.getString(R.string.common_msg_no_permission) + " - " 
                + device.getDeviceName() + " - " + channel.getName();
                mHandler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        stopWindow(winIndex, msg);
                    }
                });
                ret = true;

                break;
            }
          }
        return ret;
	}
	
	/**
	 * Cancels every pending query and empties the map under the lock; closeAll and unInit both
	 * call this.
	 */
	public void cleanQueryTask() {
        synchronized (mTaskLock) {        
            for (Map.Entry<Integer, QueryRecordFileTask> entry : mQueryRecordTaskMap.entrySet()) {
                QueryRecordFileTask task = entry.getValue();
                task.cancel(true);
            }
            mQueryRecordTaskMap.clear();
        }
    }
}
