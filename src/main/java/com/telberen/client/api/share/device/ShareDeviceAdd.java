/*
 * Builds the request a device's creator sends to share a device or channel with listed accounts,
 * and parses a reply carrying a userId. Each ShareInfosElement in shareInfos describes one
 * recipient, and Gson turns the list into a JSON array inside the request body.
 */
package com.telberen.client.api.share.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 该接口设备创建者调用，用于分享设备给指定的用户。
 */
public class ShareDeviceAdd extends SaasApiRequest {

	public RequestData data = new RequestData();
	
	@Override
	public boolean build() {
		return buildSaasApi("share.device.ShareDeviceAdd", new Gson().toJson(data), "1334875");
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
				// A parse failure is printed and leaves data null rather than propagating to the
				// caller.
				data = gson.fromJson(objData.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}

		}
	}

	public static class ResponseData {

		public String userId;
	}

	public static class RequestData {

		/**
		 * Starts empty, so an unfilled list is sent as an empty array rather than being left out.
		 */
		public List<ShareInfosElement> shareInfos = new ArrayList<ShareInfosElement>();
public static class ShareInfosElement {

	public String functions;
	public String accountType;
	public String account;
	public String remark;
}
		public String channelId;
		public String deviceId;

	}
}
