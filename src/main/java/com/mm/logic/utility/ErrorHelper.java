/*
 * Turns numeric error codes into user-facing text from the app's string resources. The constants
 * hold service result codes, a cloud component timeout (300003) and custom codes offset from
 * BASE_CUSTOM_ERROR, and getError also matches several large negative codes. getError starts from
 * the login-timeout string, switches on the code, and gives the generic connect-failed text to
 * anything unmatched, after logging it.
 */
package com.mm.logic.utility;

import android.content.Context;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.logic.R;

public class ErrorHelper {
	//gocloud 错误列表 
	public final static int USER_OR_PASSWORD_ERROR = 40001;
	public final static int TIMESTAMP_EXPIRED = 40003;
	public final static int INVALID_TOKEN = 40004;
	public final static int TOKEN_EXPIRED = 40005;
	public final static int USER_LOGIN_ELSEWHERE = 40006;
	/**
	 * 设备ID错误
	 */
	public final static int INVALID_DEVICE_ID = 40007;
	public final static int RESTRICTED_DEVICE_ID = 40008;
	public final static int INVALID_CHANNEL_ID = 40009;
	public final static int RESTRICTED_CHANNEL_ID = 40010;
	public final static int SERVICE_OVERLOAD = 50003;
	public final static int USER_NOT_ACTIVIVATED = 50010;
	
	//云存储组件错误
	public final static int CLOUDCOMPONTENT_TIME_OUT = 300003;//云存储组件超时
	
	
	/**
	 * OPERATE_NOT_SUPPORTED and OPERATE_ONGOING have no case in getError, so they get the
	 * connect-failed text.
	 */
	public final static int OPERATE_NOT_SUPPORTED = 50001;
	public final static int OPERATE_ONGOING = 50002;

	
	public final static int NOT_SUPPORT_DEVICE_ERROR = 60003;

	public final static int REPEAT_ACCOUNT = 40101;
	public final static int DEVICE_BINDING = 40108;
	public final static int REPEAT_FAVORITE = 40109;
	public final static int UNVALID_FAVORITE = 40110;
	public final static int DEVICE_UNBINDING = 40111;

	public final static int DATABASE_ERROR = 50005;

	public final static int NO_AVAILABLE_PACKAGE = 50004;

	public final static int TOKEN_INVALID = 40112;

	public final static int UNKNOW_ERROR= 60002;
	
	public final static int SUCCESS     = 20000;
	
	/**
	 * Custom codes are this base plus a small offset: ERROR is 60001, GET_CONFIG_ERROR 60004,
	 * SET_CONFIG_ERROR 60005 and NO_ALARMOUT_CHANNEL 60006. UNKNOW_ERROR (60002) and
	 * NOT_SUPPORT_DEVICE_ERROR (60003) sit in the same band as plain literals.
	 */
	public final static int BASE_CUSTOM_ERROR = 60000;
	
	public final static int DUPLICATED_NONCE  = 40002;
	
	public final static int UNVALID_ACCOUNT_MAIL= 40105;
	
	public final static int UNVALID_ACCOUNT_PHONE= 40106;
	
	public final static int UNVALID_DEVICE_LIST= 40107;
	
	/**
	 * 定义的错误码
	 */
	public final static int ERROR = BASE_CUSTOM_ERROR  + 1;// 未知错误

	public final static int GET_CONFIG_ERROR =BASE_CUSTOM_ERROR  +4; //获取参数失败

	public final static int UNVALID_PASSWORD     = 40103;

	public final static int UNVALID_CHECK_CODE = 40104;//验证码无效

	public final static int SET_CONFIG_ERROR =BASE_CUSTOM_ERROR  +5;//设置参数失败

	public final static int NO_ALARMOUT_CHANNEL = BASE_CUSTOM_ERROR  +6;//无有效的报警输出通道

	public final static int MAIL_LOGIN_FAIL = 40201;		  //邮箱登陆失败

	public final static int MAIL_UNREACHABLE = 40202;		  //邮箱不可达
	
	public final static int SMS_ERROR   = 40203;	//短信发送错误

	public final static int PUSH_ERROR   = 40204;	//推送错误
	
	public final static int UNVALID_ACCOUNT= 40102;


	/**
	 * A null context returns an empty string before any logging or lookup. Otherwise a resource
	 * string is always returned.
	 */
	public static String getError(int ErrorReason ,Context context) {

		// This default survives only through the cases that break without assigning resId.
		int resId = R.string.login_timeout;
		if (null ==  context) {
			return "";
		}
		switch (ErrorReason) {
		case NOT_SUPPORT_DEVICE_ERROR:
			resId = R.string.login_dev_not_supported;
			break;
		// Shares the get-config failure text with GET_CONFIG_ERROR.
		case UNKNOW_ERROR:
		case GET_CONFIG_ERROR:
			resId = R.string.common_msg_get_cfg_failed;
			break;
		case SET_CONFIG_ERROR:
			resId = R.string.common_msg_save_cfg_failed;
			break;
		case NO_ALARMOUT_CHANNEL:
			resId = R.string.common_msg_no_alarm_out;
			break;
		case USER_OR_PASSWORD_ERROR:
			resId = R.string.cloud_error_user_or_pwd_erroe;
			break;
		case USER_NOT_ACTIVIVATED:
			resId = R.string.login_user_not_activated;
			break;
		case USER_LOGIN_ELSEWHERE:
			resId = R.string.cloud_error_user_login_elsewher;
			break;
		case ErrorHelper.INVALID_DEVICE_ID:
			resId = R.string.cloud_error_invalid_sn;
			break;

		case ErrorHelper.DEVICE_UNBINDING:
			resId = R.string.cloud_error_unbind_device;
			break;
		case ErrorHelper.DEVICE_BINDING:
			resId = R.string.cloud_error_device_binding;
			break;
		case ErrorHelper.REPEAT_FAVORITE:
			resId = R.string.cloud_error_repeat_favorite;
			break;
		case ErrorHelper.UNVALID_FAVORITE:
			resId = R.string.cloud_error_unvalid_favorite;
			break;

		case ErrorHelper.TOKEN_INVALID:
			resId = R.string.cloud_error_invalid_token;
			break;

		//dhi errcode to warning string id
		/**
		 * 用户名或密码错误
		 */
		case -2147483548:
			resId = R.string.cloud_error_user_or_pwd_erroe;
			break;
		/**
		 * 指定用户名不存在
		 */
		case -2147483547:
			resId = R.string.login_user_not_exist;
			break;
		/**
		 * 指定用户被锁定
		 */
		case -2147483544:
			resId = R.string.login_user_locked;
			break;
		/**
		 * 指定用户在黑名单中
		 */
		case -2147483543:
			resId = R.string.login_user_in_black_list;
			break;
		/**
		 * 指定用户已经登陆
		 */
		case -2147483545:
			resId = R.string.login_user_logined;
			break;
		/**
		 * 系统忙
		 */
		case -2147483542:
			resId = R.string.login_system_busy;
			break;
		/**
		 * 已经到达连接上限
		 */
		case -2147483538:
			resId = R.string.login_out_of_max_con;
			break;
		case -2147483624:
			resId = R.string.playback_no_record;
			break;

		// keep the login timeout message
		case -2147483546:
		case -2147483541:
			break;

		case -2147483540:
			resId = R.string.common_connect_failed;
			break;
		case CLOUDCOMPONTENT_TIME_OUT:
			resId = R.string.common_msg_connect_timeout;
			break;
		// Unmatched codes include SUCCESS (20000) and ERROR (60001), which have no case. The code
		// is logged twice, whole and masked to its low 16 bits (70000 & 0xffff = 4464), and then
		// resId -1 marks the miss.
		default:
			LogHelper.d("errorcode", "" + ErrorReason, null);
			LogHelper.d("errorcode", "" + (0xffff & ErrorReason), null);
			resId = -1;
			break;
		}

		String str = null;
		// A resId of -1 means no case matched, so such codes show the same connect-failed text as
		// -2147483540.
		if (-1 != resId) {
			str = context.getString(resId);
		}
		else {
			str = context.getString(R.string.common_connect_failed);
		}

		return str;
	}
}
