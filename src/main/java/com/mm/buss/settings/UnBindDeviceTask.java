/*
 * Unbinds one device from the account through the cloud API in the background and passes the raw
 * return code to a listener. The API takes a list of devices, but this task always sends exactly
 * one serial.
 */
package com.mm.buss.settings;

import android.os.AsyncTask;

import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**解除设备绑定
 */
public class UnBindDeviceTask extends AsyncTask<String, Integer, Integer> {
    private String mDeviceSN;
    private OnUnBindDeviceResultListener mListener;

    public interface OnUnBindDeviceResultListener {
        void onUnBindDeviceResult(int result);
    }

    public UnBindDeviceTask(OnUnBindDeviceResultListener listener, String deviceSN) {
        mListener = listener;
        mDeviceSN = deviceSN;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // The body takes the form {"Devices": [serial]}; e.g. serial ABC gives
        // {"Devices":["ABC"]}.
        JSONObject json = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            array.put(mDeviceSN);
            json.put("Devices", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int result = Easy4IpComponentApi.instance().UnBindDevices(json.toString());

        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (mListener != null) {
            mListener.onUnBindDeviceResult(result);
        }
    }
}
