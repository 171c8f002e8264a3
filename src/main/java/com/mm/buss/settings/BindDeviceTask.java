/*
 * Binds a device to the cloud account from a JSON description, and on success parses the reply
 * into the device's channels. The result is 0 when bound and parsed, or 1 when the error code
 * equals DEVICE_BINDING. It is -1 for a null reply or any other code. The listener gets the result
 * and mChannels, which is set only on the 0 path.
 */
package com.mm.buss.settings;

import android.os.AsyncTask;

import com.mm.db.Channel;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.ParseUtil;

import java.util.List;

import org.json.JSONObject;

public class BindDeviceTask extends AsyncTask<String, Integer, Integer> {

	private List<Channel> mChannels;
	private OnBindDeviceResultListener mListener;
	private JSONObject mDeviceInfo;

	public static final int DEVICE_BINDING = 40108; //设备已经被绑定
	public static final int DEVICE_SUCEESS = 20000; //设备绑定成功

	public BindDeviceTask(OnBindDeviceResultListener listener,
			JSONObject deviceInfo) {
		mListener = listener;
		mDeviceInfo = deviceInfo;
	}

	@Override
	protected Integer doInBackground(String... params) {
		int result = -1;
		String strBindDev = Easy4IpComponentApi.instance().BindDevice(
		        mDeviceInfo.toString());
        // The error code is read from the singleton after BindDevice, here and again in each
        // branch below.
        System.out.println("bindDevice+++++++++++"+Easy4IpComponentApi.instance().GetErrorCode());
        // A null reply gives -1 even when the error code would report the device as already bound.
        if (strBindDev != null) {
			if (Easy4IpComponentApi.instance().GetErrorCode() == DEVICE_BINDING) {
				result = 1;// 已经绑定
			}else if(Easy4IpComponentApi.instance().GetErrorCode()==DEVICE_SUCEESS){
				mChannels = ParseUtil.parseJSONToChannes(strBindDev);
				result = 0;
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (mListener != null) {
			mListener.onBindDeviceResult(result, mChannels);
		}
	}

	public interface OnBindDeviceResultListener {
		void onBindDeviceResult(int result, List<Channel> mChannels);
	}
}
