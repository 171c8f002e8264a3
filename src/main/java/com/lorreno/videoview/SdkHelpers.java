/*
 * Static helpers that pass login settings to the LCSDK singletons: the rest API address and
 * account, and the client ID.
 */
package com.lorreno.videoview;

import com.lorreno.lcsdk.LCSDK_Login;
import com.lorreno.lcsdk.LCSDK_RestApi;

/**
 * 与SDK的连接器
 * 
 */
public class SdkHelpers {

	/**
	 * 移动端与云端连接时验证帐号过程的管理类
	 * 
	 */
	public static class RestApiInitializer {

		public static void init(String address, String userName, String password) {
			int tlsEnable = 0;
			// TLS is set to 1 only when the address ends with ":443".
			if (address.endsWith(":443")) {
				tlsEnable = 1;
			}
			// Example: "token/abc" becomes "uuid\abc" and "default/bob" becomes "default\bob";
			// other names pass unchanged.
			if (userName.startsWith("token/")) {
				userName = "uuid\\" + userName.replace("token/", "");
			} else if (userName.startsWith("default/")) {
				userName = "default\\" + userName.replace("default/", "");
			}
			LCSDK_RestApi.getInstance().init(address, tlsEnable, userName, password);
		}
	}

	/**
	 * 配置SDK的客户端ClientId
	 * 
	 */
	public static class LoginClientIdSetter {

		public static void setClientId2(String clientId) {
			LCSDK_Login.getInstance().setClientId(clientId);
		}
	}
}
