/*
 * Notifications LoginModule passes on, by device id, before a device logs out and when it
 * disconnects.
 */
package com.mm.buss.login;

/**
 * 当设备与服务器丢失连接时，使用此接口通知
 * 当设备进行登出操作时，使用此接口通知
 */
public interface ILoginStateChangeListener {
	
	public void onBeforeLogout(String deviceID);  // 登出前回调
	
	public void onDisconnect(String deviceID,int errorCode); // 服务器断开回调
}
