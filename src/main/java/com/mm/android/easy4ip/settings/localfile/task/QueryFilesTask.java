/*
 * Refreshes the local media data held by a LocalFileManager on a background thread, then notifies
 * a listener on the UI thread. The type string picks the refresh: "photo", "video", or anything
 * else, including the default empty string, for a full refresh.
 */
package com.mm.android.easy4ip.settings.localfile.task;

import android.os.AsyncTask;

import com.mm.android.easy4ip.settings.localfile.LocalFileManager;

public class QueryFilesTask extends AsyncTask<Integer, Integer, Integer>{
	private LocalFileManager mManager;
	private OnFilePathsUpdated mListener;
	private String mType;

	public QueryFilesTask(LocalFileManager manager, OnFilePathsUpdated listener){
    	mManager = manager;
    	mListener = listener;
    	mType = "";
	}
	
	public QueryFilesTask(LocalFileManager manager, String type, OnFilePathsUpdated listener){
    	mManager = manager;
    	mListener = listener;
    	mType = type;
	}
	
	@Override
	protected Integer doInBackground(Integer... params) {
		// Any value other than "photo" or "video" falls through to the full updateData refresh.
		if (mType.equals("photo"))
			mManager.updatePhotoData();
		else if (mType.equals("video"))
			mManager.updateVideoData();
		else
			mManager.updateData();
		return null;
	}

	@Override
	protected void onPostExecute(Integer result) {
		
		// The listener is optional; with none, the refresh still runs and nothing is notified.
		if (mListener != null)
			mListener.onFilePathUpdated();
	}
	
	public interface OnFilePathsUpdated{
		public void onFilePathUpdated();
	}

}
