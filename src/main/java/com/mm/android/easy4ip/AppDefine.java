/*
 * Gathers the app's shared constants in one interface: event ids counted up from a base of 200,
 * numeric request codes, string keys for intent extras, server error codes for sharing, password
 * changes and REST calls, push event type names and a date pattern. As interface members, the
 * fields are public static final and the nested interfaces public and static without saying so.
 * Any class can read them as AppDefine.X, or unqualified by implementing the interface.
 * ListenerService tests a session status against RestCode.USER_LOGIN_ELSEWHERE.
 */
package com.mm.android.easy4ip;

public interface AppDefine {
    /**
     * Base for the EventId values below, so the ids fall at 201 to 207 and at 210; moving the base
     * moves all of them at once.
     */
    int EVENT_BASE = 200;
    //event
    interface EventId{
        /**
         * Event ids are plain ints, so a receiver tells events apart only by comparing against
         * these values.
         */
        public static final int EVENT_CONTROL_MAINMENT = EVENT_BASE+1;//主控制模块
        public static final int EVENT_PUSH_PUSHTYPE = EVENT_BASE+2;//推送信息设置
        public static final int EVENT_PUSH_VIDEO_MOTION = EVENT_BASE+3;//移动侦测
        public static final int EVENT_CONFIG_CHANGE = EVENT_BASE+4;//设置改变
        public static final int EVENT_CONFIG_PTZ = EVENT_BASE+5;//云台
        public static final int EVENT_CONFIG_CAPTUREMODE = EVENT_BASE+6;//设置抓/录图的默认模式
        public static final int EVENT_CONFIG_PUSHTIME	 = EVENT_BASE+7;//设置推送时间段
        /**
         * Skips 208 and 209, so this id is the base plus 10, that is 210.
         */
        public static final int EVENT_MESSAGE_NUM	 = EVENT_BASE+10;//消息中心推送信息个新提醒
        
    }
    
     /**
      * Numeric codes for activity requests and results, with values from 100 up to 199.
      */
     interface IntentCode{
    	 int P2P_ADDDEVICE_REQUEST_CODE = 127;
    	 int SMARTCONFIG_REQUEST_CODE = 126;
    	 int SMARTCONFIG_ADDDEVICE_REQUEST_CODE = 128;
    	 int OPEN_SCAN_REQUEST_CODE = 101;
         int PREVIEW                = 199;
         int COLLECT_CHANNEL_LIST_REQUEST_CODE = 150;
         int LOCALFILE_SHARE_CODE = 113;
         int COMMON_SPINNER_REQUEST_CODE=118;
         int PUSH_SELECT_REQUEST_CODE=148;
         int PUSH_SUCCESS_RESUIL_CODE=129;
         int PUSH_CANLCE_RESUIL_CODE=130;
         int EXIT = 100;
         int PLAYBACK_DEVICE_LIST_CODE = 130;
         int PLAYBACK_DEVICE_TYPE_CODE = 131;
         int EVENTS_PLAY_CODE = 132;
         int SUBSCRIPTION_STATE_CODE = 133;
         int PUSH_TYPE_CODE = 134;
         int INTELLIENT_CODE = 135;
         int HDDALARM_CODE = 136;
    }
    
     /**
      * Keys for intent extras; several stored strings differ from the constant names, such as
      * DEV_PWD holding "devPassword", so both the writer and the reader must use the constant and
      * not a spelled-out literal.
      */
     interface IntentKey{
    	String PUSH_PUSH_MSG = "msg";
    	String PUSH_IS_PUSH_EVENT = "isPushEvent";
        String DEV_SN           = "devSN";
        String DEV_NAME         = "devName";
        String DEV_USERNAME     = "devUsername";
        String DEV_PWD          = "devPassword";
        String DEVICE_SN        = "deviceSN";
        String SAVE_POSITION    = "savePosition";
        String CHANNEL          = "channel";
        String START_TIME          = "startTime";
        String END_TIME          = "endTime";
        String DEV_PREVIEW_TYPE = "devPreviewType";
        String DEV_PLAYBACK_TYPE = "devPlaybackType";
        String GROUP_NAME="groupname";
        String SSID = "ssid";
        String SSID_PWD = "ssidPassword";
        //是否允许手机外网范围搜索到设备"visibility"
        String VISIBILITY = "visibility";
        /**
         * The stored key is the exact string shown, so any extra written under it must be read
         * back with this constant.
         */
        String UPGREDE_STATUS="upgradeDtatus";
        String CLOUD_RECORD_LIST="cloudRecordList";
        String DEVICE_VERSION = "deviceVersion";
    }
     
     /**
      * Sharing error codes from the server lie between 40205 and 40210, after the mail, SMS and
      * push codes 40201 to 40204 in RestCode, so the two groups do not overlap.
      */
     interface DeviceShareErrorCode {
     	int SHARE_CANCEL_NO_PERM = 40209;//分享控制权限不足错误码
     	int SHARE_TO_SELF = 40205;//不能给自己分享
     	int SHARE_MAX = 40206;//设备持有用户超过最大限制 OR 分享用户数超过限制
     	int SHARE_USER_NOT_EXIST = 40207;//被分享的用户不存在
     	int SHARE_NO_PERM = 40208;//没有权限分享设备
     	int SHARE_LOOK_NO_PREM = 40210;//查看用户列表没有权限错误码
     }
     
     /**
      * Password change errors take the next codes, 40212 and 40213, after the sharing range.
      */
     interface ModifyPasswordErrorCode {
     	int MODIFY_SAME_PASSWORD = 40212;// 设置的新密码和旧密码相同
     	int MODIFY_OLD_PASSWORD_ERROR = 40213; // 原密码不正确

     }

     /**
      * Push event type names are kept as plain strings at the top level of the interface, not in a
      * nested group like the codes above.
      */
     public final static String PUSH_TYPE_ALARM_LOCAL = "AlarmLocal";
     public final static String PUSH_TYPE_FIRE = "FireWarning";
     public final static String PUSH_TYPE_STORAGE_FAILURE = "StorageFailure";
     public final static String PUSH_TYPE_STORAGE_LOW_SPACE = "StorageLowSpace";
     public final static String PUSH_TYPE_STORAGE_NOT_EXIST = "StorageNotExist";
     public final static String PUSH_TYPE_FACE_DETECTION = "FaceDetection";
     public final static String PUSH_TYPE_VIDEO_BLIND = "VideoBlind";
     public final static String PUSH_TYPE_VIDEO_MOTION = "VideoMotion";
     public final static String PUSH_TYPE_TEMPERATURE = "HeatImagingTemper";
     /**
      * Pattern for dates with a 24-hour clock and minute precision; seconds are left out, so two
      * times within the same minute format the same.
      */
     public final static String DATE_FORMAT = "yyyy-MM-dd HH:mm";
     
     /** REST接口错误码 */
     interface RestCode {
    	 // 成功
    	 public static final int SUCCESS = 20000;
    	 
    	 // 用户名密码错误
    	 public static final int USER_OR_PASSWORD_ERROR = 40001;
    	 // 同一随机数再次请求(防重放攻击)
    	 public static final int DUPLICATED_NONCE = 40002;
    	 // 请求消息头中的时间戳已过期
    	 public static final int TIMESTAMP_EXPIRED = 40003;
    	 // 请求Token非法
    	 public static final int INVALID_TOKEN = 40004;
    	 // 请求Token已过期
    	 public static final int TOKEN_EXPIRED = 40005;
    	 // 用户在其他地方登录   
    	 public static final int USER_LOGIN_ELSEWHERE = 40006;
    	 // 设备ID非法
    	 public static final int INVALID_DEVICE_ID = 40007;
    	 // 设备ID有限制的调用权限 
    	 public static final int RESTRICTED_DEVICE_ID = 40008;
    	 // 设备通道Id非法
    	 public static final int INVALID_CHANNEL_ID = 40009;
    	 // 设备通道ID有限制的调用权限
    	 public static final int RESTRICTED_CHANNEL_ID = 40010;
    	 // 设备已解绑
    	 public static final int DEVICE_UNBINDING = 40111;
    	
    	
    	 // 用户已注册
    	 public static final int REPEAT_ACCOUNT = 40101;
    	 // 用户名有限制的调用权限
    	 public static final int UNVALID_ACCOUNT = 40102;
    	 // 密码有限制的调用权限
    	 public static final int UNVALID_PASSWORD = 40103;
    	 // 校验码有限制的调用权限
    	 public static final int UNVALID_CHECK_CODE = 40104;
    	 // 邮箱有限制的调用权限
    	 public static final int UNVALID_ACCOUNT_MAIL = 40105;
    	 // 手机有限制的调用权限
    	 public static final int UNVALID_ACCOUNT_PHONE = 40106;
    	 // 设备信息有限制的调用权限
    	 public static final int UNVALID_DEVICE_LIST = 40107;
    	 // 设备已被绑定
    	 public static final int DEVICE_BINDING = 40108;
    	 // 设备已被收藏
    	 public static final int REPEAT_FAVORITE = 40109;
    	 // 收藏已被删除
    	 public static final int UNVALID_FAVORITE = 40110;
    	 
    	 // 邮箱不可达
    	 public static final int MAIL_UNREACHABLE = 40202;
    	 // 发送邮件推送失败
    	 public static final int MAIL_LOGIN_FAIL = 40201;
    	 // 发送短信推送失败
    	 public static final int SMS_ERROR = 40203;
    	 // 对象解析消息通知异常
    	 public static final int PUSH_ERROR = 40204;
    	    	
    	 // 操作不允许
    	 public static final int OPERATE_NOT_SUPPORTED = 50001;
    	 // 操作进行中
    	 public static final int OPERATE_ONGOING = 50002;
    	 // 系统繁忙,请稍候再试
    	 public static final int SERVICE_OVERLOAD = 50003;
    	 // 无可用URS服务器
    	 public static final int NO_AVAILABLE_PACKAGE = 50004;
    	//数据库接口异常 
    	 public static final int DATABASE_ERROR = 50005;
     }

}
