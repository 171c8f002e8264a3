/*
 * Looks up version information for a list of device serials in a background task and hands the
 * code and the filled list to a listener. The list is created in the constructor and filled in
 * place by UpGradeServer, so the listener receives that same instance; when the API sends back no
 * data it stays empty.
 */
package com.mm.buss.upgrade;

import android.os.AsyncTask;

import com.mm.params.DeviceVersion;

import java.util.ArrayList;
import java.util.List;

/**设备版本查询
 */
public class QueryDeviceVersionTask extends AsyncTask<String, Integer, Integer> {
    private List<String> mDeviceSNs;
    private List<DeviceVersion> mDeviceVersions;
    private QueryDeviceVersionListener mListener;

    public interface QueryDeviceVersionListener {
        void onQueryDeviceVersionResult(int result, List<DeviceVersion> deviceVersions);
    }

    public QueryDeviceVersionTask(List<String> deviceSNs, QueryDeviceVersionListener listener) {
        mDeviceSNs = deviceSNs;
        mDeviceVersions = new ArrayList<DeviceVersion>();
        mListener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {

        return  UpGradeServer.instance().queryDeviceVersion(mDeviceSNs, mDeviceVersions);

    }

    @Override
    protected void onPostExecute(Integer result) {
        if (mListener != null) {
            mListener.onQueryDeviceVersionResult(result, mDeviceVersions);
        }
    }
}
