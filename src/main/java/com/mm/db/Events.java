/*
 * Data holder for one alarm event row, plus constants naming the Events table and its columns,
 * which EventManager uses to build its SQL. EventManager fills each field from a cursor and reads
 * the fields back to bind inserts and lookups.
 */
package com.mm.db;

public class Events {

	public static final String TAB_NAME = "Events";

	public static final String COL_ID = "id";
	public static final String COL_DSN = "deviceSn";
	public static final String COL_CHANNELNUM = "channelNum";
	public static final String COL_ALARMTYPE = "alarmType";
	public static final String COL_ALARMTIME = "alarmTime";
    public static final String COL_CHECKED   = "checked";
    public static final String COL_ALARMID   = "alarmId";
	
	// variable
	private int id;
	private String deviceSN;
	private int channelNum;
	private String alarmType;
	private String alarmTime;
    /**
     * Kept as an int; EventManager.setCheckedByID writes 1 into this column.
     */
    private int checked;
    private String alarmId;
	
	public String getAlarmId() {
		return alarmId;
	}

	public String getAlarmTime() {
		return alarmTime;
	}

	public String getAlarmType() {
		return alarmType;
	}

	public int getChannelNum() {
		return channelNum;
	}

	public int getChecked() {
		return checked;
	}

	public String getDeviceSN() {
		return deviceSN;
	}

	public int getId() {
		return id;
	}

	public void setAlarmId(String alarmId) {
		this.alarmId = alarmId;
	}

	public void setAlarmTime(String alarmTime) {
		this.alarmTime = alarmTime;
	}

	public void setAlarmType(String alarmType) {
		this.alarmType = alarmType;
	}

	public void setChannelNum(int channelNum) {
		this.channelNum = channelNum;
	}

	public void setChecked(int checked) {
		this.checked = checked;
	}

	public void setDeviceSN(String deviceSN) {
		this.deviceSN = deviceSN;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * id is left out of this text, so two events differing only by id print the same.
	 */
	@Override
	public String toString() {
		return "Events [deviceSN=" + deviceSN + ", channelNum=" + channelNum
				+ ", alarmType=" + alarmType + ", alarmTime=" + alarmTime
				+ ", checked=" + checked + ", alarmId=" + alarmId + "]";
	}

	
}
