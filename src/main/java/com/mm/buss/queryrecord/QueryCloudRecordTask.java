/*
 * Collects every cloud recording of one device channel between two times, page by page, and passes
 * the list and a result code to a listener. doInBackground creates the list and the request
 * object, then calls getVideosfromCloud(0). That method checks the cloud package, asks for 10
 * records per page, and recurses to the next page while the parser keeps appending items.
 * mResultCode takes each page's code until one page gives SUCCESS, then keeps it. If the package
 * check fails, the list stays empty and the code stays -1.
 */
package com.mm.buss.queryrecord;

import android.os.AsyncTask;
import android.util.Log;

import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.CloudUserData;
import com.mm.logic.utility.CloudVideo;
import com.mm.logic.utility.ParseUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryCloudRecordTask extends AsyncTask<Void, Void, Void> {

	String mStartTime;
	String mEndTime;
	String mDeviceSN;
	int mChannelId;
	int mUserId;
	/**
	 * Stays -1 when no page is ever parsed.
	 */
	int mResultCode = -1;
	/**
	 * Created in doInBackground; its times, page number and page size are set again for each page.
	 */
	CloudUserData cloudUseData;

	final int SUCCESS = 20000;
	/**
	 * Null until doInBackground runs; the parser appends each page's records into it.
	 */
	private ArrayList<CloudVideo> mCloudVideoList;

	OnFinishListener mOnFinishListener;

	public QueryCloudRecordTask(OnFinishListener listener, String deviceSN,
			int channelId, int iuserId, String startTime, String endTime) {
		mOnFinishListener = listener;
		mStartTime = startTime;
		mEndTime = endTime;
		mDeviceSN = deviceSN;
		mChannelId = channelId;
		mUserId = iuserId;
	}

	private void getVideosfromCloud(int pageNum) {
		// The check is repeated for every page, so each page costs an extra package request.
		if(isCloudPackageExpire()){
            cloudUseData.setStartTime(mStartTime);
            cloudUseData.setEndTime(mEndTime);
            cloudUseData.setPageNum(pageNum);
            cloudUseData.setNumsPerPage(10);

            String array = Easy4IpComponentApi.instance().QueryRecord(mDeviceSN, mChannelId, cloudUseData.toJsonString());

            // Size before parsing, used below to tell whether this page added anything.
            int i = mCloudVideoList.size();
            int code = ParseUtil.parseCloudVideoJson(array, mCloudVideoList);

            // After any page returns SUCCESS the code is kept. For example, codes 20000 then 500
            // leave 20000, while 500 then 20000 end as 20000.
            if (mResultCode != SUCCESS) {
                mResultCode = code;
            }

            // Recursion stops at the first page that adds nothing. For example, if pages 0, 1 and
            // 2 add 10, 10 and 3 records and page 3 adds none, the recursion ends after page 3.
            if (mCloudVideoList.size() > i) {
                getVideosfromCloud(cloudUseData.getPageNum() + 1);
            } else {
                return;
            }
        }
	}
	
	/**
	 * True only when Result is 20000, this channel is listed with a Package, and RemainingDays is
	 * not "0". A missing RemainingDays ("") also counts as true.
	 */
	private boolean isCloudPackageExpire(){
		boolean result = false;
		JSONObject jsonObject = null;
		String jsonStr = Easy4IpComponentApi.instance().GetCloudPackage(mUserId, mDeviceSN, mChannelId, "");
		// Logs the user ID, the serial and the raw package reply.
		Log.i("devuser", mUserId+"  "+mDeviceSN+ jsonStr);
		try {
			jsonObject = new JSONObject(jsonStr);
			int resultCode = jsonObject.optInt("Result", 404);
			if (resultCode == SUCCESS && jsonObject.has("Channels")) {
				JSONArray array = jsonObject.getJSONArray("Channels");
				for (int i = 0; i < array.length(); i++) {
					if (array.getJSONObject(i).optInt("ChannelID") == mChannelId) {
						// The channel is listed without a Package, so result stays false.
						if (array.getJSONObject(i).optJSONObject("Package") == null) break;
						String remainDays = array.getJSONObject(i).optJSONObject("Package").optString("RemainingDays");
						result = !"0".equals(remainDays);
						break;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Created on the worker thread before the first page request.
		mCloudVideoList = new ArrayList<CloudVideo>();
		cloudUseData = new CloudUserData();
		getVideosfromCloud(0);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// There is no null check here, so a listener must be supplied.
		mOnFinishListener.videoGetFinish(mCloudVideoList, mResultCode);
	}

	public interface OnFinishListener {
		void videoGetFinish(ArrayList<CloudVideo> mCloudVideoList, int resultCode);
	}
}
