package com.mm.android.easy4ip.preview.callback;

import android.os.Bundle;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.easy4ip.MyApplication;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.preview.fragment.PreviewFragment;
import com.mm.android.easy4ip.preview.previewinterface.IAudioFun;
import com.mm.android.easy4ip.settings.localfile.LocalFileManager;
import com.mm.android.easy4ip.settings.localfile.LocalFilePicFragment;
import com.mm.android.easy4ip.settings.localfile.task.QueryFilesTask;
import com.mm.buss.preview.LivePreviewManager;
import com.mm.buss.preview.PreviewCallback;
import com.mm.uc.PlayWindow;

import java.lang.ref.WeakReference;

/**
 *    PlayWindow module callback handler, prepared for the PlayWindow provides callback event internal logic control
 */
public class PlayWindowCallBackHandler implements PreviewCallback, IAudioFun {

	private LivePreviewManager mLivePreviewManager;
	private WeakReference<PreviewFragment> reference ;
	private boolean mIsOpenAudio = false;
	private PlayWindow playWindow;
	
	public static String TAG = "PlayWindowCallBackHandler";

	public PlayWindowCallBackHandler(PlayWindow playWindow,LivePreviewManager mLivePreviewManager, WeakReference<PreviewFragment> reference) {
		this.mLivePreviewManager = mLivePreviewManager;
		this.reference = reference;
		this.playWindow = playWindow;
	}

	@Override
	public void notifyFishBtn(boolean isSelected) {
		
	}

	/**
	 * Closes the audio of all windows
	 */
	@Override
	public void closeAudio() {
		playWindow.closeAllAudio();
	}

	/**
	 * Returns the current audio on / off status
	 */
	@Override
	public boolean isOpenAudio() {
		return mIsOpenAudio;
	}

	/**
	 * This method usually do not act on
	 */
	@Override
	public void onAfterPlay(boolean success) {
		
	}

	@Override
	public void onAudioChange(boolean open) {
		LogHelper.i(TAG, "onAudioChange: "+open, null);
	}

	@Override
	public void onAutoTalkFalid(long talkHandle) {
		LogHelper.i(TAG, "onAutoTalkFalid", null);
	}

	@Override
	public void onAutoTalkStop(long talkHandle) {
		LogHelper.i(TAG, "onAutoTalkStop", null);
	}

	/**
	 * This method usually do not act on
	 */
	@Override
	public void onBeforPlay(int index, boolean success) {
		
	}

	@Override
	public void onChangeMenuState(boolean showMenu, int showType) {
			
	}

	@Override
	public void onChangeSplit(int splitWay) {
		LogHelper.i(TAG, "onChangeSplit: "+splitWay, null);
	}

	/**
	 * This method usually do not act on
	 */
	@Override
	public void onCloseAll() {
		
	}

	@Override
	public void onDisConnect(String id, int transport) {
		LogHelper.i(TAG, "" + id + "" + transport + "", null);
	}


	@Override
	public void onError(int errorCode) {
		LogHelper.i(TAG, "PlayWindow onError:"+errorCode, null);
	}

	@Override
	public void onError(int errorCode, Bundle bundle) {
		LogHelper.i(TAG, "PlayWindow onError:"+errorCode, null);
	}

	@Override
	public void onLoginResult(final int index, final int errorCode) {
		PreviewFragment previewFragment = reference.get();
		if(previewFragment != null){
			previewFragment.onLoginResult(index,errorCode);
		}
	}

	@Override
	public void onMemoryBtnChange(boolean isSelected) {
		
	}

	@Override
	public void onOpenDeviceList(int taskId) {
		
	}

	@Override
	public void onPageChange(int index, int toShowIndex, int pageCount) {
		
	}

	@Override
	public void onRecordResult(int windowIndex, boolean success, String msg) {
		if (!success) {
			PreviewFragment context = reference.get();
			if(context != null){
				context.showToast(msg);
			}
		}else{
			new QueryFilesTask(LocalFileManager.get(MyApplication.getInstance()),"video",null).execute();
		}
	}

	/**
	 * Invoked when recording stops; a non-zero errorCode means the SD card is full
	 */
	@Override
	public void onRecordStop(int windowIndex, int errorCode) {
		PreviewFragment fragment = reference.get();
		if (fragment != null) {
			LogHelper.d(TAG, "" + windowIndex + "" + (errorCode == 0 ? "" : ""), null);
			int i = mLivePreviewManager.getRealIndex(windowIndex);
			fragment.getString(R.string.preview_record_finish);
			fragment.postHandle(
					i,
					errorCode == 0 ? fragment
							.getString(R.string.preview_record_finish)
							: fragment.getString(R.string.common_msg_sdcard_full),
					124);
		}
	}

	@Override
	public void onReflash(int index) {

	}

	@Override
	public void onSelectWinIndexChange(int oldIndex, int newIndex) {
		
	}

	@Override
	public void onSnapResult(boolean success, String msg) {
		if (!success) {
			PreviewFragment context = reference.get();
			if(context != null){
				context.showToast(msg);
			}
		} else {
			LocalFilePicFragment.mIsNeedRefresh = true;
		}
	}
	
	/**
	 * Notifies the fragment that the stream of a window has started playing
	 */
	@Override
	public void onStreamPlayed(int index) {
		PreviewFragment previewFragment = reference.get();
		if(previewFragment != null){
			previewFragment.onStreamPlayed(index);
		}
	}

	/**
	 * Forwards the stream speed of a window to the fragment for display
	 */
    @Override
    public void onStreamSpeed(int index, int speed) {
		PreviewFragment previewFragment = reference.get();
		if(previewFragment != null){
			previewFragment.onStreamSpeed(index, speed);
		}
    }
	
	/**
	 * Notifies the fragment that a stream request has been started for a window
	 */
	@Override
	public void onStreamStartRequest(int index) {
	    PreviewFragment previewFragment = reference.get();
		if(previewFragment != null){
			previewFragment.onStreamStartRequest(index);
		}
	}

	/**
	 * This method is usually do not act on
	 */
	@Override
	public void onVTOHangUp() {
		
	}

	/**
	 * Open the selected window audio
	 */
	@Override
	public void openAudio() {
		if(mLivePreviewManager.isTalking()){//stop talking before opening audio
			PreviewFragment context = reference.get();
			if (context != null)
				context.stopTalkAction();
		}
		playWindow.playAudio(playWindow.getSelectedWindowIndex());
		mIsOpenAudio = true ;
	}

	/**
	 * To modify the current audio on / off status
	 */
	@Override
	public void setIfOpenAudio(boolean isOpen) {
		mIsOpenAudio = isOpen;
	}

	public void audioFun() {
	}

}
