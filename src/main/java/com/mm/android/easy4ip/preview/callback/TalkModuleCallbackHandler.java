/*
 * Handles the talk module's start and stop results by updating talk state in the
 * LivePreviewManager and the fragment's UI. A start result that arrives after the fragment is gone
 * or exiting causes a stop, so a talk is not left running without a page. On success the manager
 * records the talking state and window index. On failure both are cleared and a toast is built
 * from outParam's error code. When a talk stops, the talking window cell is unmarked and audio
 * state is adjusted through the IAudioFun given in the constructor.
 */
package com.mm.android.easy4ip.preview.callback;

import android.util.Log;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.easy4ip.preview.fragment.PreviewFragment;
import com.mm.android.easy4ip.preview.previewinterface.IAudioFun;
import com.mm.buss.preview.LivePreviewManager;
import com.mm.buss.talk.TalkModule;
import com.mm.buss.talk.TalkOutParam;
import com.mm.logic.utility.ErrorHelper;
import com.mm.params.IN_StopTalkParam;

import java.lang.ref.WeakReference;

/**
 * Voice intercom callback event handler, prepared for prepared for the TalkModule provides callback event internal logic control
 */
public class TalkModuleCallbackHandler implements TalkModule.TalkCallBack {
	
	private LivePreviewManager mPreviewManager;
	private IAudioFun audioFun;
	private WeakReference<PreviewFragment> reference ; 
	public TalkModuleCallbackHandler(LivePreviewManager businessManager, WeakReference<PreviewFragment> reference, IAudioFun audioFun) {
		this.reference = reference;
		this.mPreviewManager = businessManager;
		this.audioFun = audioFun;
	}

	/**
	 * The voice intercom open callback processing
	 * If the page is gone or exiting, the talk is stopped again
	 * @param errorcode
	 * @param talkId index of the talking window
	 * @param talkType
	 * @param outParam
	 */
	@Override
	public void onStartTalkResult(final int errorcode, final int talkId, final int talkType,
			final TalkOutParam outParam) {
		// get() may return null once the fragment is collected, and that case is treated like an
		// exiting page.
		PreviewFragment previewFragment = reference != null && reference.get() != null ? reference.get() : null;
		if(previewFragment == null || previewFragment.exit){
 			IN_StopTalkParam in = new IN_StopTalkParam();
 			TalkModule.instance().stopTalk(in);
		}else{
			previewFragment.hindProgressDialog();
			
			Log.i("info", "onStartTalkResult:"+errorcode, null);
			previewFragment.hindProgressDialog();
			if(errorcode == 0){
				mPreviewManager.setIsTalking(true);
				mPreviewManager.setTalkIndex(talkId);
				previewFragment.startTalkAction();
			}else {
				previewFragment.stopTalkAction();
				mPreviewManager.setIsTalking(false);
				// Only this branch checks that the activity is attached before the error text is
				// built from it.
				if(errorcode == -3){
					if(previewFragment != null){
						if(previewFragment.getActivity() != null){
							Log.i("info", "outParam.errorCode="+outParam.errorCode);
							previewFragment.showToast(ErrorHelper.getError(outParam.errorCode,previewFragment.getActivity()));
						}
					}
				}else {
					Log.i("info", "outParam.errorCode="+outParam.errorCode);
					previewFragment.showToast(ErrorHelper.getError(outParam.errorCode,previewFragment.getActivity()));
				}
				// -1 marks "no talking window"; onStopTalkResult checks for it before touching a
				// cell.
				mPreviewManager.setTalkIndex(-1);
			}
		}
	
	}

	/**
	 * Stop the voice intercom callback processing
	 * 
	 * @param errorcode
	 */
	@Override
	public void onStopTalkResult(final int errorcode) {
		PreviewFragment context = reference != null && reference.get() != null ? reference.get() : null;
		if (context != null) {
			context.hindProgressDialog();
		}
		// The dialog has already been hidden above. For a missing or hidden fragment, the method
		// returns without clearing the talk state in the manager.
		if (context == null || !context.isVisible()) {
			return;
		}
		LogHelper.d("door", "onStopTalkResult:" + errorcode, null);
		context.hindProgressDialog();
		if (errorcode == 0) {
			mPreviewManager.setIsTalking(false);
			int talkIndex = mPreviewManager.getTalkIndex();
			if(talkIndex != -1)mPreviewManager.getPreviewWinCell(talkIndex).setTalking(false);
			mPreviewManager.setTalkIndex(-1);
			// openAudio plays the selected window and sets the open flag to true; the next call
			// then sets the flag to false.
			if (audioFun.isOpenAudio()) {
				audioFun.openAudio();
				audioFun.setIfOpenAudio(false);
			}
			context.stopTalkAction();
		}
	}
}
