/*
 * Checks a device's upgrade status and, if a status string comes back, fetches its version
 * information, then delivers code, status and version to a listener. Both steps go through
 * UpGradeServer: the status query first, then a version query for a list holding only this
 * device's serial. mStatue and mDeviceVersion carry the results from doInBackground to
 * onPostExecute.
 */
package com.mm.buss.upgrade;

import android.os.AsyncTask;
import android.util.Log;

import com.mm.db.Device;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.params.DeviceVersion;

import java.util.ArrayList;
import java.util.List;

/**设备状态查询
 */
public class QueryDeviceStatusTask extends AsyncTask<String, Integer, Integer> {
    private Device mDevice;
    private QueryDeviceStatueListener mListener;
    private String mStatue;
    private DeviceVersion mDeviceVersion;

    public interface QueryDeviceStatueListener {
        void onQueryDeviceStatueResult(int result, String statue, DeviceVersion deviceVersion);
    }

    @Override
    protected Integer doInBackground(String... params) {
        Integer errorCode;
        mStatue = UpGradeServer.instance().queryDeviceStatues(mDevice);

        String s ="mStatue==" + mStatue + "     queryDeviceStatues==" + Easy4IpComponentApi.instance().GetErrorCode();
        Log.i("info", s);
        // A null or empty status ends the work here with 60002 and no version lookup, so the
        // listener gets a null version.
        if (mStatue != null && mStatue.length() > 0) {
            List<DeviceVersion> mDeviceVersions = new ArrayList<DeviceVersion>();
            List<String> mDeviceSNs = new ArrayList<String>();
            mDeviceSNs.add(mDevice.getSN());
            int errorCode1 = UpGradeServer.instance().queryDeviceVersion(mDeviceSNs, mDeviceVersions);

            String s3 ="queryDeviceVersion==" + Easy4IpComponentApi.instance().GetErrorCode();
            Log.i("info", s3);
            // mDeviceVersion is set only when the version query returns 20000 and yields at least
            // one entry; otherwise it stays null, though errorCode1 is still returned. E.g. 20000
            // with an empty list gives result 20000 and a null version.
            if (errorCode1 == 20000 && mDeviceVersions.size() > 0) {
                mDeviceVersion = mDeviceVersions.get(0);
                String s2 ="getSWVersion==" + mDeviceVersion.getSWVersion() + "     getUpgradeVersion==" + mDeviceVersion.getUpgradeVersion();
                Log.i("info", s2);
            }
            errorCode = errorCode1;
        } else {
            errorCode = 60002;
        }
        return errorCode;
    }

    public QueryDeviceStatusTask(
            Device device,
            QueryDeviceStatueListener queryDeviceStatueListener) {
        mDevice = device;
        mListener = queryDeviceStatueListener;
    }


    @Override
    protected void onPostExecute(Integer result) {
        if (mListener != null) {
            mListener.onQueryDeviceStatueResult(result, mStatue, mDeviceVersion);
        }
    }
}
