/*
 * Fetches the cloud recording for one alarm on a background thread and reports it on the UI
 * thread. doInBackground queries by device, channel and alarm ID and parses the reply into
 * mCloudVideo. It then returns 1 if the API's stored VQS error code is 20000, and -1 otherwise.
 * onPostExecute hands that code and the parsed video to the listener.
 */
package com.mm.buss.queryrecord;

import android.os.AsyncTask;

import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.CloudVideo;
import com.mm.logic.utility.ParseUtil;

public class QueryCloudAlarmRecordTask extends AsyncTask<String, Integer, Integer> {

    private CloudVideo mCloudVideo;
    private String mStrDevId = null;
    private int mIChannelID = -1;
    private String mStrAlarmID = null;

    private queryCloudAlarmRecordResultListener mListener;

    /**
     * 云存储报警录像异步任务执行体
     * @param strDevId 设备ID
     * @param iChannelID 通道ID
     * @param strAlarmID
     * @param listener
     */
    public QueryCloudAlarmRecordTask(String strDevId, int iChannelID, String strAlarmID, queryCloudAlarmRecordResultListener listener){
        this.mStrDevId = strDevId;
        this.mIChannelID = iChannelID;
        this.mStrAlarmID = strAlarmID;
        this.mListener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {

        // The execute parameters are ignored; every input comes from the constructor.
        String result = Easy4IpComponentApi.instance().QueryAlarmRecord(mStrDevId, mIChannelID, mStrAlarmID);
        System.out.println(result);
        // The reply is parsed before the code check, so mCloudVideo is set whatever result is
        // returned.
        mCloudVideo = ParseUtil.parseAlarmCloudVideoJson(result);

        // The code is read from the singleton after the call, so this check relies on the state
        // that QueryAlarmRecord just left behind.
        if (Easy4IpComponentApi.instance().GetVQSErrorCode() == 20000) {
            return 1;
        } else {
            return -1;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // With no listener the result is dropped.
        if (mListener != null) {
            mListener.onQueryCloudAlarmRecordResult(result, mCloudVideo);
        }
    }

    public interface queryCloudAlarmRecordResultListener {
        void onQueryCloudAlarmRecordResult(int result,CloudVideo cloudVideo);
    }
}
