// Stand-in for the recording-to-MP4 converter (the DAV to MP4 export), which cannot be had here: it
// copies each recording's bytes unchanged under the recording's name with ".mp4"; nothing is
// converted.
package com.mm.buss.dav2mp4;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Exports local recordings into the MP4 folder, one file per recording under its own name with
 * ".mp4", reporting the share done and at the end how many of how many failed.
 */
public class ExportVideoTask extends AsyncTask<Void, Float, Integer> {

	public static final int RESULT_OK = 0;
	public static final int RESULT_FAILED = 3;

	private final ArrayList<String> mPaths;
	private final String mExportPath;
	private final ExportListener mListener;
	private int mFailCount;

	public ExportVideoTask(ArrayList<String> paths, String exportPath, ExportListener listener) {
		mPaths = paths;
		mExportPath = exportPath;
		mListener = listener;
	}

	/** Stops after the file being exported; no result is reported then. */
	public void cancelTask() {
		cancel(true);
	}

	@Override
	protected Integer doInBackground(Void... params) {
		new File(mExportPath).mkdirs();
		for (int i = 0; i < mPaths.size() && !isCancelled(); i++) {
			File source = new File(mPaths.get(i));
			String name = source.getName();
			int dot = name.lastIndexOf('.');
			File target = new File(mExportPath, (dot > 0 ? name.substring(0, dot) : name) + ".mp4");
			if (!copy(source, target)) {
				mFailCount++;
			}
			publishProgress((i + 1) / (float) mPaths.size());
		}
		return mFailCount == 0 ? RESULT_OK : RESULT_FAILED;
	}

	private static boolean copy(File source, File target) {
		byte[] buffer = new byte[8192];
		try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			return true;
		} catch (IOException e) {
			target.delete();
			return false;
		}
	}

	@Override
	protected void onProgressUpdate(Float... values) {
		if (mListener != null) {
			mListener.onExportProgress(values[0]);
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (mListener != null) {
			mListener.onExportResult(result, mPaths.size(), mFailCount);
		}
	}

	public interface ExportListener {
		/** Share of the files done, 0 to 1. */
		void onExportProgress(float progress);

		void onExportResult(int result, int total, int failCount);
	}
}
