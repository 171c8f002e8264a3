/*
 * Collects callbacks from the preview manager, the talk module, audio control and the alarm-output
 * query and control tasks into one object, and routes each event to the right place. Play-window
 * and audio events go to a PlayWindowCallBackHandler. Talk start and stop results go to a
 * TalkModuleCallbackHandler. Alarm-output results are handled here and passed to the fragment.
 * Every part shares one WeakReference to the PreviewFragment, so none of them keeps the fragment
 * alive once it is released.
 */
package com.mm.android.easy4ip.preview.callback;

import android.os.Bundle;

import com.company.NetSDK.ALARM_CONTROL;
import com.mm.android.easy4ip.preview.fragment.PreviewFragment;
import com.mm.android.easy4ip.preview.previewinterface.IAudioFun;
import com.mm.buss.alarmout.IOControlTask;
import com.mm.buss.alarmout.QueryAlarmOutStateTask;
import com.mm.buss.preview.LivePreviewManager;
import com.mm.buss.preview.PreviewCallback;
import com.mm.buss.talk.TalkModule;
import com.mm.buss.talk.TalkOutParam;
import com.mm.uc.PlayWindow;

import java.lang.ref.WeakReference;

/**
 *    A callback event handler, implementation of the PlayWindow TalkModule is used to control the logic of PlayWindow TalkModule internal callback function triggered
 */
public class CallbackHandler implements PreviewCallback, TalkModule.TalkCallBack, IAudioFun,
		QueryAlarmOutStateTask.OnQueryAlarmOutStateListener, IOControlTask.IOControlListener {

	/**
	 * Receives every play-window and audio call; it holds the audio-open flag that isOpenAudio
	 * reports.
	 */
	private PlayWindowCallBackHandler playWindowCallBackHandler;
	/**
	 * Receives talk start and stop results; it reaches audio state back through this object.
	 */
	private TalkModuleCallbackHandler talkModuleCallbackHandler;
	/**
	 * Created once in the constructor and shared with both delegates, so the field itself is not
	 * null afterwards; only get() can become null.
	 */
	private WeakReference<PreviewFragment> reference ;
	
	/**
	 * The reference must exist before the delegates are built, because both receive it. The talk
	 * handler is given this object as its IAudioFun, so audio calls it makes after a talk stops
	 * come back here and reach the play-window handler.
	 */
	public CallbackHandler(LivePreviewManager manager, PlayWindow playWindow , PreviewFragment previewFragment) {
		reference = new WeakReference<PreviewFragment>(previewFragment);
		playWindowCallBackHandler = new PlayWindowCallBackHandler(playWindow,manager,reference);
		talkModuleCallbackHandler = new TalkModuleCallbackHandler(manager,reference,this);
	}

	@Override
	public void closeAudio() {
		playWindowCallBackHandler.closeAudio();
	}

	@Override
	public boolean isOpenAudio() {
		return playWindowCallBackHandler.isOpenAudio();
	}

	/**
	 * Empty: the event is dropped and not forwarded.
	 */
	@Override
	public void notifyFishBtn(boolean isSelected) {
		
	}

	@Override
	public void onAfterPlay(boolean success) {
		playWindowCallBackHandler.onAfterPlay(success);
	}

	@Override
	public void onAudioChange(boolean open) {
		playWindowCallBackHandler.onAudioChange(open);
	}

	@Override
	public void onAutoTalkFalid(long talkHandle) {
		
	}

	@Override
	public void onAutoTalkStop(long talkHandle) {
		
	}

	@Override
	public void onBeforPlay(int index, boolean success) {
		playWindowCallBackHandler.onBeforPlay(index, success);
	}

	@Override
	public void onChangeMenuState(boolean showMenu, int showType) {
		
	}

	@Override
	public void onChangeSplit(int splitWay) {
		playWindowCallBackHandler.onChangeSplit(splitWay);
	}

	@Override
	public void onCloseAll() {
		playWindowCallBackHandler.onCloseAll();
	}

	@Override
	public void onControlListener(int errorCode, final ALARM_CONTROL[] out) {
	
		// get() turns null once the fragment has been collected, and then the result is discarded.
		if(reference != null && reference.get() != null){
			PreviewFragment fragment = reference.get();
			// The progress dialog is hidden before the fragment handles the control result.
			fragment.hindProgressDialog();
			fragment.onControlListener(errorCode,out);
		}
	}

	@Override
	public void onDisConnect(String id, int transport) {
		playWindowCallBackHandler.onDisConnect(id, transport);
	}


	@Override
	public void onError(int errorCode) {
		playWindowCallBackHandler.onError(errorCode);
	}

	@Override
	public void onError(int errorCode, Bundle bundle) {
		playWindowCallBackHandler.onError(errorCode, bundle);
	}

	@Override
	public void onLoginResult(int index, int errorCode) {
		playWindowCallBackHandler.onLoginResult(index, errorCode);
	}

	@Override
	public void onMemoryBtnChange(boolean isSelected) {
	}

	@Override
	public void onOpenDeviceList(int taskId) {
		
	}

	@Override
	public void onPageChange(int index, int toShowIndex, int pageCount) {
		playWindowCallBackHandler.onPageChange(index, toShowIndex, pageCount);
	}

	@Override
	public void onQueryResult(int errorCode,final String localID ,final ALARM_CONTROL[] outputs) {
		// Unlike the control result, no progress dialog is hidden here; the query result is only
		// forwarded when the fragment is still reachable.
		if(reference != null && reference.get() != null){
			reference.get().onQueryAlarmRequest(errorCode,localID,outputs);
		}
	}

	@Override
	public void onRecordResult(int windowIndex, boolean success, String msg) {
		playWindowCallBackHandler.onRecordResult(windowIndex,success,msg);
	}

	@Override
	public void onRecordStop(int windowIndex, int errorCode) {
		playWindowCallBackHandler.onRecordStop(windowIndex,errorCode);
	}

	@Override
	public void onReflash(int index) {
		
	}

	@Override
	public void onSelectWinIndexChange(int oldIndex, int newIndex) {
		
	}

	@Override
	public void onSnapResult(boolean success, String msg) {
		playWindowCallBackHandler.onSnapResult(success,msg);
	}

	/**
	 * Both talk results skip the play-window handler and go only to the talk handler.
	 */
	@Override
	public void onStartTalkResult(int errorcode, int talkId, int talkType, TalkOutParam outParam) {
		talkModuleCallbackHandler.onStartTalkResult(errorcode,talkId,talkType,outParam);
	}

	@Override
	public void onStopTalkResult(int errorCode) {
		talkModuleCallbackHandler.onStopTalkResult(errorCode);
	}

	@Override
	public void onStreamPlayed(int index) {
		playWindowCallBackHandler.onStreamPlayed(index);
	}

	@Override
	public void onStreamSpeed(int index, int speed) {
		playWindowCallBackHandler.onStreamSpeed(index, speed);
	}

	@Override
	public void onStreamStartRequest(int index) {
	    playWindowCallBackHandler.onStreamStartRequest(index);
	 }

	@Override
	public void onVTOHangUp() {
		
	}

	@Override
	public void openAudio() {
	   	// The delegate first asks the fragment to stop any running talk, then plays audio on the
	   	// selected window and marks audio as open.
	   	playWindowCallBackHandler.openAudio();
	}

	@Override
	public void setIfOpenAudio(boolean isOpen) {
		playWindowCallBackHandler.setIfOpenAudio(isOpen);
	}

}
