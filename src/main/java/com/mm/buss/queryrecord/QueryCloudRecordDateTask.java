/*
 * Loads the days in one month that have cloud recordings for a device channel, but only when the
 * channel's cloud package check passes. doInBackground takes the month from params[0].
 * GetCloudDate runs isCloudPackageExpire, sends the month as JSON to the calendar query, and
 * stores the parsed day array in mDateMap under that month. onPostExecute always hands the map to
 * the listener. The map is empty when the check failed or the parse gave null.
 */
package com.mm.buss.queryrecord;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.ParseUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryCloudRecordDateTask extends AsyncTask<String, Void, Void> {
	String mDeviceSN;
	int mChannelId;
	int mUserId;
	int[] dates;
	/**
	 * Keyed by the month string; one run queries one month, so it ends with at most one entry.
	 */
	HashMap<String, int[]> mDateMap = new HashMap<>();
	OnDateFinishListener mOnFinishListener;

	public QueryCloudRecordDateTask(OnDateFinishListener listener,
			String deviceSN, int channelId, int iuserId) {
		mOnFinishListener = listener;
		mDeviceSN = deviceSN;
		mChannelId = channelId;
		mUserId = iuserId;
	}

	/**
	 * The package check makes its own API call, so a run that passes it makes two requests.
	 */
	private void GetCloudDate(String month) {
		if(isCloudPackageExpire()){
            Map<String, String> map= new HashMap<>();
            map.put("Month",month);
            Gson gson = new Gson();
            // Gson turns the one-entry map into an object, so a month M becomes {"Month":"M"}.
            String strMonth = gson.toJson(map);
            dates = ParseUtil.parseCloudDateJson(Easy4IpComponentApi.instance()
                    .QueryRecordCalender(mDeviceSN, mChannelId, strMonth));
            // A null parse adds no entry rather than storing null.
            if (dates != null) {
                mDateMap.put(month, dates);
            }
        }
	}
	
	/**
	 * Returns true only when Result is 20000, a Channels entry matches this channel, it has a
	 * Package, and its RemainingDays is not "0". A missing RemainingDays reads as "" and so also
	 * gives true. Parse errors give false.
	 */
	private boolean isCloudPackageExpire(){
		boolean result = false;
		JSONObject jsonObject = null;
		// The last argument is passed as an empty string.
		String jsonStr = Easy4IpComponentApi.instance().GetCloudPackage(mUserId, mDeviceSN, mChannelId, "");
		try {
			jsonObject = new JSONObject(jsonStr);
			// A missing Result defaults to 404, which fails the 20000 test below.
			int resultCode = jsonObject.optInt("Result", 404);
			if (resultCode == 20000 && jsonObject.has("Channels")) {
				JSONArray array = jsonObject.getJSONArray("Channels");
				for (int i = 0; i < array.length(); i++) {
					if (array.getJSONObject(i).optInt("ChannelID") == mChannelId) {
						// The channel was found but has no Package, so result stays false and the
						// search stops.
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
	protected Void doInBackground(String... params) {
		// Only the first parameter is read, so execute needs at least one string.
		String month = params[0];
		GetCloudDate(month);
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// There is no null check here, so a listener must be supplied.
		mOnFinishListener.videoGetFinish(mDateMap);
	}
	
	public interface OnDateFinishListener {
		void videoGetFinish(HashMap<String, int[]> dateMap);
	}
	
}
