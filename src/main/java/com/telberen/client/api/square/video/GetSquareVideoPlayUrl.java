/*
 * Requests a play address for a shared square video and exposes it as playUrl. The caller fills
 * data, build serializes it with Gson into the call, and parseData maps the reply object onto
 * ResponseData.
 */
package com.telberen.client.api.square.video;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 根据共享视频Id, 返回视频播放地址
 */
public class GetSquareVideoPlayUrl extends SaasApiRequest {

	public RequestData data = new RequestData();
	
	@Override
	public boolean build() {
		return buildSaasApi("square.video.GetSquareVideoPlayUrl", new Gson().toJson(data), "1310222");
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
				// Parse errors are caught and printed, after which data remains null.
				data = gson.fromJson(objData.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}

		}
	}

	public static class ResponseData {
		public String playUrl;	// 播放地址
	}

	public static class RequestData {
		/**
		 * A primitive long, so an unset id is sent as 0 rather than omitted, unlike the String
		 * fields.
		 */
		public long shareVideoId;	// 共享视频ID
		public String accessKey; 	// 登陆令牌
		public String playType; 	// 播放类型
		public String clientType; 	// 客户端类型
		public String streamType; 	// 码流类型
	}
}
