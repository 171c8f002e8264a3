/*
 * Fetches a list of bound devices with their channels and each channel's strategy status under the
 * humanAlarm service name. Gson maps the reply's nested JSON arrays onto DeviceListElement and
 * ChannelListElement, which sit inside ResponseData. The request carries only a limit and a
 * bindId.
 */
package com.telberen.client.api.strategy.humanAlarm;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BindDeviceInfoListGet extends SaasApiRequest {

	public RequestData data = new RequestData();
	
	@Override
	public boolean build() {
		return buildSaasApi("strategy.humanAlarm.BindDeviceInfoListGet", new Gson().toJson(data), "1368475");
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

		/**
		 * Pre-initialized, so a reply without a deviceList key leaves an empty list rather than
		 * null; the same holds for channelList in each device.
		 */
		public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();
public static class DeviceListElement {

	public List<ChannelListElement> channelList = new ArrayList<ChannelListElement>();
public static class ChannelListElement {

	public String strategyStatus;
	public String channelId;
	public String channelName;
}
		public String name;
		public String deviceId;
		public long bindId;
		public String channelNum;
		public String deviceModel;
		public String ability;
}
		public String requiredModel;

	}

	public static class RequestData {

		/**
		 * Both are primitives, so leaving them unset still sends 0 for each.
		 */
		public int limit;
		public long bindId;

	}
}
