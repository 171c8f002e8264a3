/*
 * Renews cloud storage against an earlier order, sending the previous orderNo with payment, device
 * and currency details and reading back an orderNo. The request mirrors CloudStorageOrderCreate's
 * but has no goods list and names the prior order instead. build serializes data with Gson;
 * parseData fills ResponseData or leaves it null on a parse error.
 */
package com.telberen.client.api.strategy.order;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * orderNo是之前创建的订单号
 * 云存储策略 续费接口。
 */
public class CloudStorageOrderRepay extends SaasApiRequest {

	public RequestData data = new RequestData();
	
	@Override
	public boolean build() {
		return buildSaasApi("strategy.order.CloudStorageOrderRepay", new Gson().toJson(data), "1349633");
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

		public String orderNo;

	}

	public static class RequestData {

		/**
		 * A primitive int, so when unset it is sent as 0 rather than left out like unset String
		 * fields.
		 */
		public int payAppId;
		public String localOrderTime;			//本地订单下单时间
		public String deviceId;			//设备ID
		public String channelId;		//设备通道ID 
		public String cancelUrl;		//取消支付跳转的地址
		public String returnUrl;		//成功支付跳转的地址
		public String billAddress;		//账单地址
		public String stripeToken;
		public String receiptEmail;		//接收邮件
		public String language;			//语言
		public String autoRenewalStatus; // 订单自动续费标志
		public String orderTimestamp;	//订单日期
		public String currency;			//货币单位：CNY、USD等
		public String currencySymbol;	//货币符号：￥、$等
		public double orderAmount;		//订单总金额
		public String orderNo;			//订单号 （上一次订单号）
		public String itemName;

	}
}
