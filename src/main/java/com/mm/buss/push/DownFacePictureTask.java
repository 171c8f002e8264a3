package com.mm.buss.push;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_DOWNLOAD_REMOTE_FILE;
import com.company.NetSDK.NET_OUT_DOWNLOAD_REMOTE_FILE;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.base.BaseTask;
import com.mm.db.Device;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Fetches the picture a face-detection alarm took on one channel of a device: logs in to the
 * device, downloads the picture to urlFace and writes a 64x64 thumbnail to urlThumb. When done,
 * the thumbnail is shown in the image view if the view still carries the tag it was given (rows
 * are recycled), and the listener gets 0, -1 (no device, or a picture that cannot be read) or the
 * device SDK's error code.
 */
public class DownFacePictureTask extends BaseTask {

	private static final int THUMB_SIZE = 64;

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
		new File(mPath).mkdirs();
		NET_IN_DOWNLOAD_REMOTE_FILE in = new NET_IN_DOWNLOAD_REMOTE_FILE();
		// the device files a face picture under its channel and the time of the alarm
		in.pszFileName = "/FaceDetection/" + mChannelNum + "/" + mAlarmTime + ".jpg";
		in.pszFileDst = mUrlFace;
		if (!INetSDK.DownloadRemoteFile(loginHandle.handle, in, new NET_OUT_DOWNLOAD_REMOTE_FILE(), 10 * 1000)) {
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
