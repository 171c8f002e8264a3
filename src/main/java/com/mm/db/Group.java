/*
 * Data holder for one row of the groups table, whose column names GroupManager uses in its SQL;
 * channelMaps carries the JSON array text that GroupManager.parseJSONToChannels turns into
 * channels.
 */
package com.mm.db;

public class Group {
	public static final String TAB_NAME    = "groups" ;
	
	public static final String COL_ID = "id" ;
	public static final String COL_NAME = "name" ;
	public static final String COL_CHANNELMAP = "channelMap" ;
	
	private int gtoupId ;
	private String groupName ;
	private String channelMaps ;
	
	public String getChannelMaps() {
		return channelMaps;
	}
	
	public int getGroupId() {
		return gtoupId;
	}
	
	public String getGroupName() {
		return groupName;
	}
	
	public void setChannelMaps(String channelMaps) {
		this.channelMaps = channelMaps;
	}
	
	public void setGroupId(int gtoupId) {
		this.gtoupId = gtoupId;
	}
	
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	
}
