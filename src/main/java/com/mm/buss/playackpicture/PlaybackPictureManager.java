package com.mm.buss.playackpicture;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.buss.login.LoginModule;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.logic.utility.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picture playback: downloads the pictures a device channel took in a time window into the base
 * folder, then shows them one after the other, with pause, step and seek.
 */
public class PlaybackPictureManager {

	/** Record type of picture files in the device's record query. */
	public static final int PICTURE_FILE_TYPE = 8;
	/** How long each picture stays before the next one. */
	public static final long SHOW_INTERVAL_MS = 1000;
	private static final int MAX_PICTURES = 1024;
	private static final int WAIT_TIME = 5000;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private PlaybackPictureCallBack mCallback;
	private String mBaseFilePath;
	private final List<NET_RECORDFILE_INFO> mPictures = new ArrayList<NET_RECORDFILE_INFO>();
	private final List<String> mPaths = new ArrayList<String>();
	private int mIndex;
	private boolean mPlaying;
	private volatile boolean mStopped;

	private final Runnable mShowNext = new Runnable() {
		@Override
		public void run() {
			if (mIndex + 1 < mPaths.size()) {
				show(mIndex + 1);
				mHandler.postDelayed(this, SHOW_INTERVAL_MS);
			} else {
				mPlaying = false;
				mIndex = -1;
				if (mCallback != null) {
					mCallback.onFinish();
				}
			}
		}
	};

	public void setCallback(PlaybackPictureCallBack callback) {
		mCallback = callback;
	}

	public void setBaseFilePath(String path) {
		mBaseFilePath = path;
	}

	/**
	 * Runs on a worker thread: logs in, asks for the picture files of the window, downloads them
	 * and starts showing them (on the main thread).
	 */
	public void playByPictures(Device device, int channel, NET_TIME startTime, NET_TIME endTime) {
		mStopped = false;
		if (ChannelManager.instance().getChannelByDeviceSNAndNum(device.getSN(), channel) == null) {
			notifyError(4, 0);
			return;
		}
		LoginHandle handle = LoginModule.instance().getLoginHandle(device);
		if (handle.handle == 0) {
			notifyError(3, handle.errorCode);
			return;
		}
		try {
			NET_RECORDFILE_INFO[] files = new NET_RECORDFILE_INFO[MAX_PICTURES];
			Integer count = new Integer(0);
			if (!INetSDK.QueryRecordFile(handle.handle, channel, PICTURE_FILE_TYPE, startTime, endTime, files, count, WAIT_TIME)) {
				notifyError(3, INetSDK.GetLastError());
				return;
			}
			final List<NET_RECORDFILE_INFO> pictures = new ArrayList<NET_RECORDFILE_INFO>();
			final List<String> paths = new ArrayList<String>();
			for (NET_RECORDFILE_INFO file : files) {
				if (file == null || mStopped) {
					break;
				}
				String path = mBaseFilePath + device.getSN() + "_" + channel + "_"
						+ TimeUtils.NetTimeToSecode(file.starttime) + ".jpg";
				new File(mBaseFilePath).mkdirs();
				if (!INetSDK.DownloadByRecordFile(handle.handle, file, path, WAIT_TIME)) {
					notifyError(2, INetSDK.GetLastError());
					return;
				}
				pictures.add(file);
				paths.add(path);
			}
			if (mStopped) {
				return;
			}
			if (pictures.isEmpty()) {
				notifyError(1, 0);
				return;
			}
			ArrayList<Pair<NET_TIME, NET_TIME>> times = new ArrayList<Pair<NET_TIME, NET_TIME>>();
			for (NET_RECORDFILE_INFO picture : pictures) {
				times.add(new Pair<NET_TIME, NET_TIME>(picture.starttime, picture.endtime));
			}
			if (mCallback != null) {
				mCallback.setProgressTime(times);
				mCallback.startShowPicture(device, channel);
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mStopped) {
						return;
					}
					mHandler.removeCallbacks(mShowNext);
					mPictures.clear();
					mPictures.addAll(pictures);
					mPaths.clear();
					mPaths.addAll(paths);
					mIndex = -1;
					play();
				}
			});
		} finally {
			LoginManager.instance().release(String.valueOf(device.getId()));
		}
	}

	private void notifyError(int errCode, int errNO) {
		if (mCallback != null && !mStopped) {
			mCallback.notifyError(errCode, errNO);
		}
	}

	private void show(int index) {
		mIndex = index;
		if (mCallback != null) {
			mCallback.showPicture(mPaths.get(index));
			mCallback.changeProgress(index, mPictures.get(index).starttime);
		}
	}

	/** From the first picture after the end or a stop, else on from the picture shown. */
	private void play() {
		mPlaying = true;
		if (mCallback != null) {
			mCallback.onplayStateChange(true);
		}
		if (mIndex < 0) {
			mShowNext.run();
		} else {
			mHandler.postDelayed(mShowNext, SHOW_INTERVAL_MS);
		}
	}

	private void pause() {
		mPlaying = false;
		mHandler.removeCallbacks(mShowNext);
		if (mCallback != null) {
			mCallback.onplayStateChange(false);
		}
	}

	/** Pauses a running show, else plays. */
	public void playOrPause() {
		if (mPaths.isEmpty()) {
			return;
		}
		if (mPlaying) {
			pause();
		} else {
			play();
		}
	}

	/** While paused: the next picture. */
	public void showNextBitmap() {
		if (!mPlaying && mIndex + 1 < mPaths.size()) {
			show(mIndex + 1);
		}
	}

	/** While paused: the previous picture. */
	public void showPreBitmap() {
		if (!mPlaying && mIndex > 0) {
			show(mIndex - 1);
		}
	}

	/** Shows the first picture taken at or after second (seconds since the epoch), or the last one. */
	public void seekBar(int second) {
		if (mPaths.isEmpty()) {
			return;
		}
		int index = mPictures.size() - 1;
		for (int i = 0; i < mPictures.size(); i++) {
			if (TimeUtils.NetTimeToSecode(mPictures.get(i).starttime) >= second) {
				index = i;
				break;
			}
		}
		show(index);
		if (mPlaying) {
			mHandler.removeCallbacks(mShowNext);
			mHandler.postDelayed(mShowNext, SHOW_INTERVAL_MS);
		}
	}

	/** Stops a download still running and the showing; playOrPause shows the pictures again from the first. */
	public void stopDownLoadAndShowPictures() {
		mStopped = true;
		mPlaying = false;
		mIndex = -1;
		mHandler.removeCallbacks(mShowNext);
	}

	public void unInit() {
		stopDownLoadAndShowPictures();
		mCallback = null;
	}
}
