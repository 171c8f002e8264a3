/*
 * Asks for one device's details by its deviceId and maps the reply onto typed fields. build
 * serializes data with Gson and passes it, with the operation name and a fixed string, to
 * buildSaasApi; createResponse supplies the Response whose parseData fills ResponseData.
 */
package com.telberen.client.api.device.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class DeviceInfoGet extends SaasApiRequest {

	public RequestData data = new RequestData();
	
	@Override
	public boolean build() {
		return buildSaasApi("device.manager.DeviceInfoGet", new Gson().toJson(data), "1374924");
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
				// On malformed JSON the exception is only printed, so data stays null and callers
				// must check it before reading fields.
				data = gson.fromJson(objData.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}

		}
	}

	public static class ResponseData {

		public String deviceModelName;
		public String deviceId;
		public String deviceModel;
		public String deviceIp;
		public String mac;
		public String name;
	}

	public static class RequestData {

		public String deviceId;

	}
}
