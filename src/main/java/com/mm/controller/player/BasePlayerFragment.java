/*
 * An abstract base fragment that answers every playback and play-window callback from PlayCallback
 * and IWindowListener with an empty body or a fixed result, so subclasses override only the events
 * they care about. It also builds the cumulative progress text shown while a stream loads, and
 * offers postHandle helpers that pack values into a Message and send it through mHandler.
 * mPlayWindow is shared with subclasses, which assign and use it.
 */
package com.mm.controller.player;

import android.os.Bundle;
import android.os.Message;

import com.mm.buss.playcontrol.PlayCallback;
import com.mm.common.baseClass.BaseFragment;
import com.mm.logic.R;
import com.mm.uc.CellWindow;
import com.mm.uc.IWindowListener;
import com.mm.uc.PlayWindow;

/**
 * 播放Fragment
 */
public abstract class BasePlayerFragment extends BaseFragment implements PlayCallback, IWindowListener {

	/**
	 * Not assigned in this class; subclasses set it and read it.
	 */
	protected PlayWindow mPlayWindow;

	/**
	 * Each stage repeats the text of the stage before it and marks that stage as successful, so
	 * the message grows as loading advances. For stage 3 the result is the connecting text,
	 * success, a newline, the channel-info text, success, a newline, then the loading-channel
	 * text. Any stage outside 1 to 4 yields an empty string.
	 */
	protected String getLoadingString(int loadStage) {
		String str = "";

		switch (loadStage) {
		case 1:
			str = getString(R.string.common_msg_connecting);
			break;
		case 2:
			str = getLoadingString(1) + getString(R.string.common_success) + "\n"
					+ getString(R.string.common_msg_fetch_channelInfo_success);
			break;

		case 3:
			str = getLoadingString(2) + getString(R.string.common_success) + "\n"
					+ getString(R.string.common_msg_loading_channel_success);
			break;
		// Stage 4 adds only a final success mark after the stage 3 text, with no new line of its
		// own.
		case 4:
			str = getLoadingString(3) + getString(R.string.common_success);
			break;
		}
		return str;
	}

	@Override
	public void onCloseAll() {

	}

	@Override
	public void onAfterPlay(boolean isSuccess) {

	}

	@Override
	public void onBeforPlay(int cellIndex, boolean playBack) {

	}

	@Override
	public void onControlClick(int index, ControlType controlType) {

	}

	@Override
	public boolean onDirectionEvent(Direction slideType) {
		return false;
	}

	@Override
	public void onEZoomBegin(int distance) {

	}

	@Override
	public void onEZoomEnd(int distance) {

	}

	@Override
	public void onEZooming(int distance, float size) {

	}

	@Override
	public void onMaximineWindowSize(int displayId, int topWidth, int refrenceY) {

	}

	@Override
	public void onAudioChange(boolean isOpen) {

	}

	@Override
	public void onChangeSplit(int splitNum) {

	}

	@Override
	public void onMoveWindowBegin(int cellIndex) {

	}

	@Override
	public boolean onMoveWindowEnd(int fromIndex, float toCellIndex, float toDX) {
		return false;
	}

	@Override
	public void onMovingWindow(int xDelta, float yDelta, float rawY) {

	}

	@Override
	public void onNoMorePage(boolean isFirstPage) {

	}

	@Override
	public void onPageChange(int total, int oldPageIndex, int pageSize) {

	}

	@Override
	public void onPTZZoomBegin(int distance) {
	}

	@Override
	public void onPTZZoomEnd(int distance, ZoomType type) {
	}

	@Override
	public void onPTZZooming(int distance, float size) {

	}

	@Override
	public void onRecordResult(int connId, boolean success, String path) {

	}

	@Override
	public void onRecordStop(int reason, int connId) {

	}

	@Override
	public void onReflash(int index) {

	}

	@Override
	public void onResumeWindowSize(int displayId, int topWidth, int refrenceY) {

	}

	@Override
	public void onSelectWinIndexChange(int oldIndex, int newIndex) {

	}

	@Override
	public void onSlippingBegin(Direction slipDirection) {
	}

	@Override
	public void onSlippingEnd(Direction slipDirection) {
	}

	@Override
	public void onSnapResult(boolean success, String path) {

	}

	@Override
	public void onSplitNumber(int splitNum, int splitMode, int width, int title) {

	}

	@Override
	public void onStreamPlayed(int connId) {

	}

	@Override
	public void onStreamStartRequest(int connId) {

	}

	@Override
	public void onSurfaceChanged(CellWindow glSurfaceView, int connId) {

	}

	@Override
	public void onSurfaceCreated(CellWindow glSurfaceView, int connId) {

	}

	@Override
	public void onSwapCell(int oldIndex, int newIndex) {

	}

	@Override
	public void onTranslate(int distance, float xdelta, float currentX) {

	}

	/**
	 * This is the only boolean callback here whose default returns true; every other boolean
	 * default in this class returns false.
	 */
	@Override
	public boolean onTranslateBegin(int index) {
		return true;
	}

	@Override
	public boolean onTranslateEnd(int index) {
		return false;
	}

	@Override
	public boolean onWindowDBClick(int fromIndex, int toIndex) {
		return false;
	}

	@Override
	public boolean onWindowLongPressBegin(int winId, Direction direction) {
		return false;
	}

	@Override
	public boolean onWindowLongPressEnd(int winId, Direction direction) {
		return false;
	}

	@Override
	public boolean onWindowLongPressed(int index) {
		return false;
	}

	@Override
	public boolean onWindowLongPressing(int winId, Direction direction) {
		return false;
	}

	@Override
	public void onWindowSelected(int cellIndex) {
	}

	@Override
	public void onWindowUnSelected(int cellIndex) {

	}

	@Override
	public void notifyFishBtn(boolean isOpen) {

	}

	@Override
	public void onError(int error) {

	}

	@Override
	public void onError(int cellIndex, Bundle errorBundle) {

	}

	@Override
	public boolean onEvent(EventType eventType, String deviceSn, String message) {
		return false;
	}

	@Override
	public void onLoginResult(int userId, int result) {
	}

	@Override
	public void onDisConnect(String deviceSN, int loginType) {
	}

	@Override
	public void onOpenDeviceList(int type) {
	}

	protected void postHandle(final int what, final int arg1) {
		Message msg = mHandler.obtainMessage();
		msg.what = arg1;
		msg.arg1 = what;
		mHandler.sendMessage(msg);
	}

	/**
	 * The values travel in the message's data Bundle under the keys num and textName, so the
	 * handler has to read them back with exactly those keys; what selects the case in the handler.
	 */
	protected void postHandle(int num, String textName, int what) {
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		Bundle bundle = new Bundle();
		bundle.putInt("num", num);
		bundle.putString("textName", textName);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	/**
	 * Same as the two-value overload, with the error text added to the Bundle under the key error.
	 */
	protected void postHandle(int num, String error, String textName, int what) {
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		Bundle bundle = new Bundle();
		bundle.putInt("num", num);
		bundle.putString("textName", textName);
		bundle.putString("error", error);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}
}
