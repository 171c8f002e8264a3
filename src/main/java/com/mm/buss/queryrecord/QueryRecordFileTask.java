/*
 * Searches a logged-in device for one channel's record files in a time range. If the first search
 * finds nothing, it retries with a second playback stream type. doTask sets two device modes on
 * the handle, with mode 6 set to the device's playback type, and then queries. On failure or zero
 * files, it switches mode 6 to the alternative type from StreamTypeUtils and queries again. It
 * returns 0 on success, the SDK's last error if the retry call fails, or a fixed negative code if
 * the retry also finds no files. onPostExecute passes the code, the files and the stream type that
 * found them to the listener.
 */
package com.mm.buss.queryrecord;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.base.BaseTask;
import com.mm.db.Channel;
import com.mm.db.Device;
import com.mm.logic.utility.StreamTypeUtils;

import java.util.ArrayList;
import java.util.List;

public class QueryRecordFileTask extends BaseTask {
	private NET_TIME mStartTime;
	private NET_TIME mEndTime;
	private int mRecordType;
	/**
	 * The stream type that found the files; it changes from the device's type only when the retry
	 * finds files.
	 */
	private int mPlaybackStreamType;

	private int mWindeoIndex;
	public Channel mChannel;
	private OnQueryRecordResultListener mListener;
	/**
	 * Both query attempts pass this same list.
	 */
	private List<NET_RECORDFILE_INFO> mRecordfiles;

	public QueryRecordFileTask(
			int windowIndex,
			Device loginDevice,
			Channel chl,
			NET_TIME startTime,
			NET_TIME endTime,
			int recordType, OnQueryRecordResultListener l) {
		this.mWindeoIndex = windowIndex;
		this.mLoginDevice = loginDevice;
		this.mChannel = chl;
		this.mStartTime = startTime;
		this.mEndTime = endTime;
		this.mRecordType = recordType;
		this.mListener = l;
		mRecordfiles = new ArrayList<NET_RECORDFILE_INFO>();
	}

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        boolean result = false;
        mPlaybackStreamType = mLoginDevice.getPlaybackType();
        INetSDK.SetDeviceMode(loginHandle.handle, 8, 0);
        // Mode 6 is set to the device's own playback type, so the first query uses it.
        INetSDK.SetDeviceMode(loginHandle.handle, 6, mLoginDevice.getPlaybackType());
        result = QueryRecodServer.instance().queryRecordFiles(mRecordfiles, loginHandle.handle, mChannel.getNum(), mStartTime, mEndTime, mRecordType);
        // Retry when the call fails or when it succeeds but returns no files.
        if(!result || mRecordfiles.size() == 0){
            // The alternative type is derived from the device's type, and mode 6 is switched to it
            // before the second query.
            int type = StreamTypeUtils.getAnotherPlaybackType(mLoginDevice.getPlaybackType());
            INetSDK.SetDeviceMode(loginHandle.handle, 6, type);
            result = QueryRecodServer.instance().queryRecordFiles(mRecordfiles, loginHandle.handle, mChannel.getNum(), mStartTime, mEndTime, mRecordType);
            if(!result){
                // The retry call itself failed, so the SDK's last error becomes the result.
                return INetSDK.GetLastError();
            }
            if(mRecordfiles.size() != 0){
                mPlaybackStreamType = type;
            } else {
				// Both attempts found no files; mPlaybackStreamType keeps the device's type.
				return -2147483624;
			}
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // With no listener the result is dropped.
        if (mListener != null) {
            mListener.onQueryRecordResult(result, mWindeoIndex, mLoginDevice,mChannel,mRecordfiles, mPlaybackStreamType, mRecordType);
        }
    }

	public interface OnQueryRecordResultListener {

		/**
		 * 功能描述:录像文件查询结果回调
		 * @param iResult    0表示成功, 其他值表示失败
		 */
		void onQueryRecordResult(int iResult, int windowIndex,
           Device mLoginDevice, Channel mChannel,List<NET_RECORDFILE_INFO> mRecordfiles, int mPlaybackStreamType, int mRecordType);
	}
}
