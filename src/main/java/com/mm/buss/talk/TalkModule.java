package com.mm.buss.talk;

import android.os.Handler;
import android.os.Looper;

import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.buss.login.LoginModule;
import com.mm.db.Device;
import com.mm.params.IN_StartTalkParam;
import com.mm.params.IN_StopTalkParam;

/**
 * Voice talk with one device at a time. The device is logged in and a talk is opened on its
 * session in the background; the result goes to the callback on the main thread:
 * onStartTalkResult(0, index, type, out) when it started, -1 when the login failed, -3 when the
 * device refused the talk (out.errorCode holds the device's error in both cases).
 */
public class TalkModule {

	public static final int TALK_LOGIN_FAILED = -1;
	public static final int TALK_START_FAILED = -3;

	public interface TalkCallBack {
		void onStartTalkResult(int errorcode, int talkId, int talkType, TalkOutParam outParam);

		void onStopTalkResult(int errorCode);
	}

	private static TalkModule sInstance;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private TalkCallBack mCallback;
	private Device mTalkDevice;
	private long mTalkHandle;

	public static synchronized TalkModule instance() {
		if (sInstance == null) {
			sInstance = new TalkModule();
		}
		return sInstance;
	}

	public void setCallback(TalkCallBack callback) {
		mCallback = callback;
	}

	public void startTalk(final IN_StartTalkParam inParam) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				start(inParam);
			}
		}).start();
	}

	public void stopTalk(IN_StopTalkParam inParam) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final int result = stop();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mCallback != null) {
							mCallback.onStopTalkResult(result);
						}
					}
				});
			}
		}).start();
	}

	/** Ends the running talk and opens one with the given device in the window index. */
	public void stopAndStartTalk(final Device device, final int index) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				stop();
				IN_StartTalkParam inParam = new IN_StartTalkParam();
				inParam.mIndex = index;
				inParam.mLoginDevice = device;
				start(inParam);
			}
		}).start();
	}

	private synchronized void start(final IN_StartTalkParam inParam) {
		final TalkOutParam out = new TalkOutParam();
		int result = 0;
		LoginHandle loginHandle = LoginModule.instance().getLoginHandle(inParam.mLoginDevice);
		if (loginHandle.handle == 0) {
			out.errorCode = loginHandle.errorCode;
			result = TALK_LOGIN_FAILED;
		} else {
			long talkHandle = INetSDK.StartTalkEx(loginHandle.handle);
			if (talkHandle == 0) {
				out.errorCode = INetSDK.GetLastError();
				LoginManager.instance().release(String.valueOf(inParam.mLoginDevice.getId()));
				result = TALK_START_FAILED;
			} else {
				mTalkHandle = talkHandle;
				mTalkDevice = inParam.mLoginDevice;
				out.talkHandle = talkHandle;
			}
		}
		final int code = result;
		final int talkType = inParam.mTalkWithChannel ? 1 : 0;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mCallback != null) {
					mCallback.onStartTalkResult(code, inParam.mIndex, talkType, out);
				}
			}
		});
	}

	/** 0 when the talk was closed or none was running, else the device's error. */
	private synchronized int stop() {
		if (mTalkHandle == 0) {
			return 0;
		}
		int result = INetSDK.StopTalkEx(mTalkHandle) ? 0 : INetSDK.GetLastError();
		LoginManager.instance().release(String.valueOf(mTalkDevice.getId()));
		mTalkHandle = 0;
		mTalkDevice = null;
		return result;
	}
}
