/*
 * Sends edited device information to the cloud API off the main thread and reports a simplified
 * outcome to a listener on the UI thread. The constructor stores the JSON payload, doInBackground
 * serializes it and makes the call, and onPostExecute forwards the mapped result.
 */
package com.mm.buss.settings;

import android.os.AsyncTask;

import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONObject;

/**设备信息修改
 */
public class ModifyDeviceInfoTask extends AsyncTask<String, Integer, Integer> {
    private JSONObject mDeviceInfo;
    private OnModifyDevceiInfoReslutListener mListener;

    public interface OnModifyDevceiInfoReslutListener {
        void OnModifyDeviceInfoResult(int result);
    }

    public ModifyDeviceInfoTask(OnModifyDevceiInfoReslutListener listener, JSONObject deviceInfo) {
        mListener = listener;
        mDeviceInfo = deviceInfo;
    }

    @Override
    protected Integer doInBackground(String... params) {

        int result = Easy4IpComponentApi.instance().ModifyDeviceInfo(mDeviceInfo.toString());
        System.out.println("ModifyDeviceInfo"+Easy4IpComponentApi.instance().GetErrorCode());
        // The API's 0 becomes 1 and any other return becomes -1, so the listener sees only success
        // or failure, never the raw API code.
        if (result == 0) {
            return 1;
        } else {
            return -1;
        }
    }


    @Override
    protected void onPostExecute(Integer result) {
        if (mListener != null) {
            mListener.OnModifyDeviceInfoResult(result);
        }
    }
}
