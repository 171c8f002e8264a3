package com.mm.buss.playack;

import android.app.Activity;

import com.mm.Api.Camera;
import com.mm.Api.FileCamera;
import com.mm.Api.Time;
import com.mm.logic.utility.ErrorHelper;

import java.io.File;

/**
 * Plays a local recording (a .dav file of the app's video folder) in window 0 of the play window:
 * the playback controls of PlaybackManager (pause, seek, speed, frame step, audio, capture) in its
 * synchronous file mode, with the file's time span reported to the FilePlayCallback.
 */
public class FilePlayManager extends PlaybackManager {

	private static final int WINDOW = 0;

	private FilePlayCallback mFileCallback;
	private String mFileName = "";

	public FilePlayManager(Activity activity) {
		super(activity);
		setType(TYPE_FILEPLAY);
	}

	public void setCallBack(FilePlayCallback callBack) {
		super.setCallBack(callBack);
		mFileCallback = callBack;
	}

	/**
	 * Opens the file in window 0 and starts it. Returns 1 when it plays, else the player's error
	 * code; the file's time span follows through onFileTime.
	 */
	public int playFile(String path) {
		mFileName = new File(path).getName();
		mPlayWindow.addCamera(WINDOW, new FileCamera(path));
		return mPlayWindow.play(WINDOW);
	}

	@Override
	public void onFileTime(int winIndex, Time startTime, Time endTime) {
		super.onFileTime(winIndex, startTime, endTime);
		if (mFileCallback != null) {
			mFileCallback.onFileTime(winIndex, startTime, endTime);
		}
	}

	/** A file that is no recording: the window reports the failure as a failed start. */
	@Override
	public void onBadFile(int winIndex) {
		super.onBadFile(winIndex);
		postMessage(103, winIndex, ErrorHelper.getError(-1, mActivity) + " - " + mFileName);
	}

	/** Results of the restarts and seeks that the controls make; the first start is the caller's. */
	@Override
	public void onPlayerResult(int winIndex, int result, int action) {
		Camera camera = mPlayWindow.getCamera(winIndex);
		if (!(camera instanceof FileCamera)) {
			super.onPlayerResult(winIndex, result, action);
			return;
		}
		if (result == 1) {
			if (action == 0 || action == 4) {
				postMessage(102, winIndex, mFileName);
			}
		} else {
			postMessage(103, winIndex, ErrorHelper.getError(result, mActivity) + " - " + mFileName);
		}
	}
}
