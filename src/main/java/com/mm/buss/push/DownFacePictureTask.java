package com.mm.buss.push;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.base.BaseTask;
import com.mm.buss.playackpicture.PlaybackPictureManager;
import com.mm.db.Device;
import com.mm.logic.utility.TimeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

/**
 * Fetches the picture a face-detection alarm took on one channel of a device: logs in to the
 * device, finds its picture file at the alarm time, downloads it to urlFace and writes a 64x64 thumbnail to urlThumb. When done,
 * the thumbnail is shown in the image view if the view still carries the tag it was given (rows
 * are recycled), and the listener gets 0, -1 (no device, no picture, or one that cannot be read) or the
 * device SDK's error code.
 */
public class DownFacePictureTask extends BaseTask {

	private static final int THUMB_SIZE = 64;
	/** How far from the alarm time the device's picture may lie. */
	private static final int SEARCH_SECONDS = 5;
	private static final int WAIT_TIME = 10 * 1000;

	private ImageView mImageView;
	private int mChannelNum;
	private String mTag;
	private String mPath;
	private String mUrlFace;
	private String mUrlThumb;
	private String mAlarmTime;
	private OnDownLoadFacePicListener mListener;

	public interface OnDownLoadFacePicListener {
		void OnDownLoadFacePic(int result, String faceID, String faceUrl);
	}

	public DownFacePictureTask(ImageView imageView, Device device, int channelNum, String tag,
			String path, String urlFace, String urlThumb, String alarmTime,
			OnDownLoadFacePicListener listener) {
		mImageView = imageView;
		mLoginDevice = device;
		mChannelNum = channelNum;
		mTag = tag;
		mPath = path;
		mUrlFace = urlFace;
		mUrlThumb = urlThumb;
		mAlarmTime = alarmTime;
		mListener = listener;
	}

	@Override
	protected Integer doInBackground(String... params) {
		if (mLoginDevice == null) {
			return -1;
		}
		return super.doInBackground(params);
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		Date alarm = TimeUtils.string2Date(mAlarmTime, "yyyy-MM-dd HH:mm:ss");
		if (alarm == null) {
			return -1;
		}
		// the picture the device took for the alarm: the first picture file around the alarm time
		NET_RECORDFILE_INFO[] files = new NET_RECORDFILE_INFO[1];
		Integer count = new Integer(0);
		if (!INetSDK.QueryRecordFile(loginHandle.handle, mChannelNum, PlaybackPictureManager.PICTURE_FILE_TYPE,
				TimeUtils.Date2NetTime(TimeUtils.addDate(alarm, Calendar.SECOND, -SEARCH_SECONDS)),
				TimeUtils.Date2NetTime(TimeUtils.addDate(alarm, Calendar.SECOND, SEARCH_SECONDS)), files, count,
				WAIT_TIME)) {
			return INetSDK.GetLastError();
		}
		if (files[0] == null) {
			return -1;
		}
		new File(mPath).mkdirs();
		if (!INetSDK.DownloadByRecordFile(loginHandle.handle, files[0], mUrlFace, WAIT_TIME)) {
			return INetSDK.GetLastError();
		}
		Bitmap face = BitmapFactory.decodeFile(mUrlFace);
		if (face == null) {
			return -1;
		}
		Bitmap thumb = Bitmap.createScaledBitmap(face, THUMB_SIZE, THUMB_SIZE, false);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(mUrlThumb);
			thumb.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			return -1;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return 0;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (result == 0 && mImageView != null && mTag.equals(mImageView.getTag())) {
			mImageView.setImageBitmap(BitmapFactory.decodeFile(mUrlThumb));
		}
		if (mListener != null) {
			mListener.OnDownLoadFacePic(result, mTag, mUrlFace);
		}
	}
}
