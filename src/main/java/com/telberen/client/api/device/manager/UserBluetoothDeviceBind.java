/*
 * Sends a request to bind a Bluetooth device, carrying its token, name, id and coordinates, and
 * reads back a reply with no useful content. Gson serializes the fields as they are, and by its
 * default a field left null is omitted from the JSON.
 */
package com.telberen.client.api.device.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class UserBluetoothDeviceBind extends SaasApiRequest {

	public RequestData data = new RequestData();
	
	@Override
	public boolean build() {
		return buildSaasApi("device.manager.UserBluetoothDeviceBind", new Gson().toJson(data), "1347416");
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
		 * Gives the reply a field to map into; nothing in this code reads it.
		 */
		public int _nouse;
	}

	public static class RequestData {

		public String deviceToken;
		public String longitude;
		public String deviceName;
		public String deviceId;
		public String latitude;

	}
}
