package com.mm.buss.chennelname;

import com.mm.Component.Login.LoginHandle;
import com.mm.buss.base.BaseTask;
import com.mm.db.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * Logs in to a device and reads its channel names (localChannelNumLimit -1: all channels); the
 * listener gets 0 and the names, or the error code and the names read so far.
 */
public class QueryChannelNamesTask extends BaseTask {

	public interface OnQueryChannelNamesListener {
		void onQueryChannelNames(int result, List<String> names);
	}

	private final int mLocalChannelNumLimit;
	private final OnQueryChannelNamesListener mListener;
	private final List<String> mNames = new ArrayList<String>();

	public QueryChannelNamesTask(Device device, int localChannelNumLimit, OnQueryChannelNamesListener listener) {
		mLoginDevice = device;
		mLocalChannelNumLimit = localChannelNumLimit;
		mListener = listener;
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		return ChannelNameServer.instance().getChannelNames(loginHandle, mLocalChannelNumLimit, mNames);
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (mListener != null) {
			mListener.onQueryChannelNames(result, mNames);
		}
	}
}
