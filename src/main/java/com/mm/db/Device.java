/*
 * Serializable bean for one device row of the Devices2 table, with public constants that give the
 * table name and the column for each stored field. Callers fill the bean through its setters. Then
 * they use the constants to build SQL against the table that DBHelper creates. channelNames and
 * shareDevices have no column in Devices2 and are set separately.
 */
package com.mm.db;

import java.io.Serializable;
import java.util.List;

public class Device implements Serializable {
	/**
	 * Fixed at 1, so serialized objects stay readable across changes to the class for as long as
	 * this value is kept.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The autoincrement key from the id column, and 0 until set.
	 */
	private int id;                  //数据库id
    private List<String> channelNames; //通道名
    /**
     * The table defaults this column to 1, but a newly built bean holds 0 until it is set.
     */
    private int channelCount;        //通道个数
    private String sn;               //设备序列号
    /**
     * Held as a String, while the port column is declared INTEGER.
     */
    private String port;             //设备port
    private String userName;         //设备用户名
    private String passWord;         //设备密码
    private String deviceName;       //设备名称
    private String devVer;           //设备软件版本

	private String capacity;          // 设备服务能力集
	private String alarmSunscription;  //报警订阅信息
	private int sort;                  //设备排序好了第几个
	/**
	 * The table default is 3 and the playbackType default is 1, but both fields start at 0 in a
	 * new bean.
	 */
	private int previewType;           //设备实时预览操作类型
	private int playbackType;          //设备录像回放操作策略
    /**
     * Stored in the devcieIsShared column, spelled as in the constant below.
     */
    private int isShared;            //设备是否共享
    /**
     * Stored in the deviceHasAccounts column.
     */
    private int hasAccounts;         //设备是否被人共享
    private String fromAccount;      //共享自谁

	public List<SharedDevice> getShareDevices() {
		return shareDevices;
	}

	public void setShareDevices(List<SharedDevice> shareDevices) {
		this.shareDevices = shareDevices;
	}
	/**
	 * Has no column of its own in Devices2.
	 */
	private List<SharedDevice> shareDevices;                    //设备同时给了谁

	public int getId() {
		return id;
	}

	public String getCapacity() {
		return capacity;
	}

	public String getAlarmSunscription() {
		return alarmSunscription;
	}

	public int getSort() {
		return sort;
	}

	public int getPreviewType() {
		return previewType;
	}

	public int getPlaybackType() {
		return playbackType;
	}
    public int getIsShared() {
        return isShared;
    }

    public String getFromAccount() {
        return fromAccount;
    }

	public int getHasAccounts() {
		return hasAccounts;
	}

	public List<String> getChannelNames() {
        return channelNames;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public String getSN() {
        return sn;
    }

    public String getPort() {
        return port;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDevVer() {
        return devVer;
    }
	public void setId(int id) {
		this.id = id;
	}

	public void setCapacity(String capacity) {
		this.capacity = capacity;
	}

	public void setAlarmSunscription(String alarmSunscription) {
		this.alarmSunscription = alarmSunscription;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setPreviewType(int previewType) {
		this.previewType = previewType;
	}

	public void setPlaybackType(int playbackType) {
		this.playbackType = playbackType;
	}

    public void setIsShared(int isShared) {
        this.isShared = isShared;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

	public void setHasAccounts(int hasAccounts) {
		this.hasAccounts = hasAccounts;
	}

	public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public void setChannelNames(List<String> channelNames) {
        this.channelNames = channelNames;
    }

    public void setSN(String sn) {
        this.sn = sn;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDevVer(String devVer) {
        this.devVer = devVer;
    }

    public void setPort(String port) {
        this.port = port;
    }

	/**
	 * Each value must match a column name in DBHelper's Devices2 CREATE statement, or queries
	 * built with it will fail.
	 */
	public static final String COL_ID = "id";
    public static final String COL_SN = "sn";
    public static final String COL_PORT = "port";
    public static final String COL_USERNAME = "username";
    public static final String COL_PASSWORD = "password";
    public static final String COL_DEV_NAME = "devicename";
    public static final String COL_DEV_VER = "devver";
    public static final String COL_CHN_COUNT = "channelcount";
	public static final String COL_PREVIEW_TYPE = "previewType";
	public static final String COL_PLAYBACK_TYPE = "playbackType";
    public static final String COL_CAPACITY = "capacity";
    public static final String COL_ALARMSUNSCRIPTION = "alarmSubscription";
    public static final String COL_SORT = "sort";
    public static final String COL_DEV_HAS_ACCOUNTS = "deviceHasAccounts";
    public static final String COL_DEV_IS_SHARED = "devcieIsShared";
    public static final String COL_DEV_FROM_ACCOUT = "deviceFromAccount";

    /**
     * Matches the table created by DBHelper's DEVICE_SQL_2.
     */
    public static final String TAB_NAME = "Devices2";
}
