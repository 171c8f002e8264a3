/*
 * Creates one cloud storage order covering several goods and returns the new orderNo. Request
 * fields carry payment, device, redirect and currency details plus a goodList of items, and Gson
 * serializes them as one JSON body. The returned orderNo is the previous order number that
 * CloudStorageOrderRepay takes.
 */
package com.telberen.client.api.strategy.order;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 创建订单
 * 云存储策略，创建一条多商品的订单。
 */
public class CloudStorageOrderCreate extends SaasApiRequest {

	public RequestData data = new RequestData();
	
	@Override
	public boolean build() {
		return buildSaasApi("strategy.order.CloudStorageOrderCreate", new Gson().toJson(data), "1349661");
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

		public int payAppId;		// 第三方支付appId
		/**
		 * Each GoodListElement is one item; goodNum and goodId are ints, so an unset one is sent
		 * as 0.
		 */
		public List<GoodListElement> goodList = new ArrayList<GoodListElement>();//商品信息
public static class GoodListElement {

	public String goodName;
	public int goodNum;
	public int goodId;
}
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
		/**
		 * Sent as given; nothing in this class derives it from goodList, so the caller must
		 * compute the total.
		 */
		public double orderAmount;		//订单总金额
		public String failBalanceOrderNo;
		public String itemName;

	}
}
