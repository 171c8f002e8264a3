/*
 * Fetches bound devices with their channels and each channel's storage strategy status and expiry
 * under the storage service name. The reply nests ChannelListElement lists inside
 * DeviceListElement entries inside ResponseData, and Gson fills all levels in one fromJson call.
 * The request has the same shape as the humanAlarm class of the same name, but the service name
 * and reply fields differ.
 */
package com.telberen.client.api.strategy.storage;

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
		return buildSaasApi("strategy.storage.BindDeviceInfoListGet", new Gson().toJson(data), "1368475");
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

	public List<ChannelListElement> channelList = new ArrayList<ChannelListElement>();
public static class ChannelListElement {

	public String storageStrategyStatus;
	public String status;
	public String channelId;
	public String channelName;
	public String storageStrategyExpireTime;
}
		public String deviceModel;
		public String accessType;
		public String name;
		public String deviceId;
		public long bindId;
		public String ability;
		public String status;
		/**
		 * An int here, so a non-numeric value in the reply makes fromJson throw, and data ends up
		 * null.
		 */
		public int channelNum;
}

	}

	public static class RequestData {

		public int limit;
		public long bindId;

	}
}
