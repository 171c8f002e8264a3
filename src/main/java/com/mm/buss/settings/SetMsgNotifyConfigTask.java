/*
 * Sends a user's phone-alarm setting to the cloud API in the background and reports the API's
 * return code together with the requested on/off state. The boolean is never sent to the API; it
 * is only echoed back so the caller knows which state the code belongs to.
 */
package com.mm.buss.settings;

import android.os.AsyncTask;
import android.util.Log;

import com.mm.easy4IpApi.Easy4IpComponentApi;

/**告警设置开启/关闭
 */
public class SetMsgNotifyConfigTask extends AsyncTask<String, Integer, Integer> {
    private boolean mSetState;
    private OnSetMsgNotifyConfigResult mListener;
    private int mUserID;
    private String mUserData;
    private static final String TAG = "SetMsgNotifyConfigTask";

    public interface OnSetMsgNotifyConfigResult {
        void onSetMsgNotifyConfigResult(int result, boolean setState);
    }

    public SetMsgNotifyConfigTask(int userID,String userData,
            OnSetMsgNotifyConfigResult listener,
            boolean setState) {
        mListener = listener;
        mSetState = setState;
        mUserID = userID;
        mUserData = userData;
    }

    @Override
    protected Integer doInBackground(String... params) {
        Log.i(TAG, "mUserID=="+mUserID+"    mUserData=="+mUserData);
        // The API result is returned as is, with no mapping to 1 or -1 as ModifyDeviceInfoTask
        // does.
        return Easy4IpComponentApi.instance().SetUserPhoneAlarm(mUserID, mUserData);
    }


    @Override
    protected void onPostExecute(Integer result) {
        if (mListener != null) {
            mListener.onSetMsgNotifyConfigResult(result, mSetState);
        }
    }
}
