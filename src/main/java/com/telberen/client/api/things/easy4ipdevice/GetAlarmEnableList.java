/*
 * Gets alarm enable status for a batch of devices named by deviceIds. The reply is three levels
 * deep: each device lists its alarm types and channels, and each channel lists its own type and
 * subtype pairs. Gson maps them onto the nested element classes in one pass.
 */
package com.telberen.client.api.things.easy4ipdevice;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 报警使能状态获取
 */
public class GetAlarmEnableList extends SaasApiRequest {

	public RequestData data = new RequestData();
	
	@Override
	public boolean build() {
		return buildSaasApi("things.easy4ipdevice.GetAlarmEnableList", new Gson().toJson(data), "1363355");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class Response extends SaasApiResponse {

		public ResponseData data;

		@Override
		public void parseData(JSONObject objData) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(objData.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}

		}
	}

	public static class ResponseData {

		public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();
public static class DeviceListElement {

	/**
	 * Lowercase names such as alarmtype and channelid must match the reply's JSON keys exactly,
	 * since Gson matches field names as written by default.
	 */
	public List<String> alarmtype = new ArrayList<String>();
	public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();
public static class ChannelsElement {

	public int channelid;
	public List<ChannelalarmtypeElement> channelalarmtype = new ArrayList<ChannelalarmtypeElement>();
public static class ChannelalarmtypeElement {

	public String subtype;
	public String type;
}
}
		public String devicename;
}

	}

	public static class RequestData {

		/**
		 * Starts empty, so sending without adding ids yields an empty array.
		 */
		public List<String> deviceIds = new ArrayList<String>();

	}
}
