/*
 * Manages named channel groups in the groups table, where each row keeps a name and its channels
 * as JSON array text. Writes and queries hold the lock of the object DBHelper.instance() returns,
 * the same one EventManager uses. getChannelsByGroupName fetches a group's JSON text and passes it
 * to parseJSONToChannels, which resolves each entry through ChannelManager and drops entries it
 * cannot resolve. Write methods return true or throw, while readers print exceptions and return
 * empty results or null.
 */
package com.mm.db;

import android.database.Cursor;

import com.mm.logic.utility.NumberUtilty;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupManager
{
	private static GroupManager groupManager ;
	
	public static synchronized GroupManager instance()
	{
		if(groupManager == null)
		{
			groupManager = new GroupManager() ;
		}
		return groupManager ;
	}
	
	/**
	 * The id column is not supplied. Returns true once the insert completes, since a failure
	 * throws.
	 */
	public boolean addGroup(Group group)
	{
		synchronized (DBHelper.instance())
		{
			String sql = String.format(Locale.US,"INSERT INTO %s(%s,%s) VALUES(?,?)",
					Group.TAB_NAME, Group.COL_NAME, Group.COL_CHANNELMAP );
			DBHelper.instance().getDatabase()
					.execSQL(sql, new Object[]{ group.getGroupName(), group.getChannelMaps()});
		}
		return true ;
	}
	
	/**
	 * Each group is inserted under its own lock, so the batch is not one transaction: if the third
	 * insert throws, the first two stay stored.
	 */
	public boolean addGroups(List<Group> groups)
	{
		for(Group group : groups)
		{
			addGroup(group) ;
		}
		return true;
	}
	
	public boolean clearGroups()
	{
		synchronized (DBHelper.instance())
		{
			String sql = String.format(Locale.US,"delete from %s", Group.TAB_NAME) ;
			DBHelper.instance().getDatabase().execSQL(sql) ;
		}
		return true ;
	}
	
	/**
	 * Deletes every row with this exact name, so rows sharing a name go together.
	 */
	public boolean delGroupByName(String groupName)
	{
		synchronized (DBHelper.instance())
		{
			String sql = String.format(Locale.US,"DELETE FROM %s where %s=?", Group.TAB_NAME, Group.COL_NAME) ;
			DBHelper.instance().getDatabase().execSQL(sql,  new String[]{groupName}) ;
		}
		return true ;
	}
	
	public List<Group> getAllGroups()
	{
		synchronized (DBHelper.instance())
		{
			List<Group> list = new ArrayList<Group>();
			
			String sql = String.format("select * from %s", Group.TAB_NAME) ;

			Cursor cursor = null;
			try
			{
				cursor = DBHelper.instance().getDatabase().rawQuery(sql, new String[]{}) ;
				while (cursor.moveToNext())
				{
					Group group = new Group();
					group.setGroupId(cursor.getInt(cursor.getColumnIndex(Group.COL_ID)));
					group.setGroupName(cursor.getString(cursor.getColumnIndex(Group.COL_NAME))) ;
					group.setChannelMaps(cursor.getString(cursor.getColumnIndex(Group.COL_CHANNELMAP))) ;
					list.add(group) ;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if(null != cursor){
					cursor.close();
				}
			}
			return list ;
		}
	}
	
	/**
	 * The lock is held while parseJSONToChannels calls ChannelManager. If several rows share the
	 * name, their channel lists are joined in cursor order, and a channel listed in two rows
	 * appears twice.
	 */
	public List<Channel> getChannelsByGroupName(String groupName)
	{
		synchronized (DBHelper.instance())
		{
			List<Channel> list = new ArrayList<Channel>();
			
			String sql = String.format("SELECT %s FROM %s where %s = ?", 
					    Group.COL_CHANNELMAP ,Group.TAB_NAME,Group.COL_NAME) ;

			Cursor cursor = null;
			try
			{
				cursor = DBHelper.instance().getDatabase().rawQuery(sql, new String[]{groupName}) ; 
				while (cursor.moveToNext())
				{
					String jsondata = cursor.getString(cursor.getColumnIndex(Group.COL_CHANNELMAP)) ;

					List<Channel> temp_list = parseJSONToChannels(jsondata);
					list.addAll(temp_list);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if(null != cursor){
					cursor.close();
				}

			}
			return list;
		}
	}
	
	/**
	 * When several rows share the name, the last one the cursor yields is returned; null when none
	 * match or the query fails.
	 */
	public Group getGroupByName(String groupName)
	{
		
		synchronized (DBHelper.instance())
		{
			Group group = null;
			
			String sql = String.format("SELECT * FROM %s where %s = ?", 
					Group.TAB_NAME,Group.COL_NAME) ;

			Cursor cursor = null;
			try
			{
				cursor = DBHelper.instance().getDatabase().rawQuery(sql, new String[]{groupName}) ; 
				while (cursor.moveToNext())
				{
					group = new Group();
					group.setGroupId(cursor.getInt(cursor.getColumnIndex(Group.COL_ID)));
					group.setGroupName(cursor.getString(cursor.getColumnIndex(Group.COL_NAME))) ;
					group.setChannelMaps(cursor.getString(cursor.getColumnIndex(Group.COL_CHANNELMAP))) ;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
					if(null != cursor){
						cursor.close();
					}
			}
			return group ;
		}
		
	}
	
	public List<Group> getGroupsByKeyword(String key)
	{
		synchronized (DBHelper.instance())
		{
			List<Group> list = new ArrayList<Group>();
		    String sql = "select * from groups where name like ?";
		  	Cursor cursor = null;
			try
			{
				// The key is wrapped in % for a substring match, e.g. "cam" matches "Front cam 1".
				// A % or _ inside the key acts as a wildcard, and a null key becomes the text
				// "%null%".
				cursor = DBHelper.instance().getDatabase().rawQuery(sql, new String[]{"%" + key + "%"}) ;
				while (cursor.moveToNext())
				{
					Group group = new Group();
					group.setGroupId(cursor.getInt(cursor.getColumnIndex(Group.COL_ID)));
					group.setGroupName(cursor.getString(cursor.getColumnIndex(Group.COL_NAME))) ;
					group.setChannelMaps(cursor.getString(cursor.getColumnIndex(Group.COL_CHANNELMAP))) ;
					list.add(group) ;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if(null != cursor){
					cursor.close();
				}
			}
			return list ;
		}
	}
	
	/**
	 * Returns an empty list for null input. A JSONException from malformed text, or from an entry
	 * without channelNum (jsonObj.get throws for a missing key), ends the loop, and the channels
	 * gathered before it are returned. So for two entries where the second lacks channelNum, only
	 * the first entry's channel can appear.
	 */
	public List<Channel> parseJSONToChannels(String jsonData){
		
		List<Channel> list = new ArrayList<Channel>();
				

		if (jsonData != null) {

			try {
				JSONArray jsonArr = new JSONArray(jsonData);
				Channel channel    = null;
				String deviceSN    = null;
				int channelNum     = 0;
				JSONObject jsonObj = null;
				for(int i=0; i<jsonArr.length(); i++){
					
					jsonObj = jsonArr.getJSONObject(i);
					
					deviceSN   = jsonObj.optString("deviceSN");
					
					// Entries whose channelNum text NumberUtilty.isNumber rejects are skipped
					// rather than read by optInt.
					if (!NumberUtilty.isNumber(String.valueOf(jsonObj.get("channelNum")))) {
						continue;
					}
					
					channelNum = jsonObj.optInt("channelNum");
					
					channel = ChannelManager.instance().getChannelByDeviceSNAndNum(deviceSN, channelNum);
		      
					// Entries for which ChannelManager returns no channel are dropped without
					// notice.
					if(null != channel){
							list.add(channel);
					}
			    }
				  
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} 
		
		return list;
	}
	
	public boolean updateGroup(Group group)
	{
		synchronized (DBHelper.instance())
		{
			String sql = String.format(Locale.US,"UPDATE %s SET %s=?, %s=? where %s=?",
					Group.TAB_NAME, Group.COL_NAME, Group.COL_CHANNELMAP , Group.COL_ID) ;
			// Rows are matched by id, and both name and channel map are overwritten. An unknown id
			// updates nothing yet still returns true.
			DBHelper.instance().getDatabase()
					.execSQL(sql, new Object[]{group.getGroupName(), group.getChannelMaps(), group.getGroupId()});
		}
		return true;
	}
	// Returns true when no group with this name exists yet.
	public boolean volidateGroupName(String groupName){
		synchronized (DBHelper.instance()){
			String sql = String.format("SELECT %s FROM %s WHERE %s = ?",
					Group.COL_ID,Group.TAB_NAME,Group.COL_NAME);
			// Unlike the other readers, a failing query throws out of this method instead of being
			// caught.
			Cursor cursor = DBHelper.instance().getDatabase()
					.rawQuery(sql, new String[]{groupName});
			boolean result = false;
			if (cursor.getCount()<=0){
				result = true;
			}
			cursor.close();
			return result;
		}
	}
}
