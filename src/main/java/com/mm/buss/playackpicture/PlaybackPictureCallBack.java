package com.mm.buss.playackpicture;

import android.util.Pair;

import com.company.NetSDK.NET_TIME;
import com.mm.db.Device;

import java.util.ArrayList;

/**
 * What picture playback reports. Calls may come from the worker thread that downloads the pictures.
 */
public interface PlaybackPictureCallBack {

	/** The pictures are downloaded and showing starts. */
	void startShowPicture(Device device, int channel);

	/** The picture file to show now. */
	void showPicture(String path);

	/** The time of each picture, as start and end of its stretch on the bar. */
	void setProgressTime(ArrayList<Pair<NET_TIME, NET_TIME>> list);

	/** currentValue is the index of the picture shown, currentTime its time. */
	void changeProgress(int currentValue, NET_TIME currentTime);

	/** The last picture was shown. */
	void onFinish();

	void onplayStateChange(boolean isPlay);

	/**
	 * errCode 1 no pictures in the window, 2 a download failed, 3 the device answered errNO,
	 * 4 the channel does not exist, 5 the connection was lost.
	 */
	void notifyError(int errCode, int errNO);
}
