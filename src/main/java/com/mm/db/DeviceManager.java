/*
 * Keeps device records in the SQLite table Devices2 and reads them back as Device objects, through
 * one shared DeviceManager obtained from instance(). Nearly every method locks on the DBHelper
 * singleton before using its database, so those calls run one at a time against the shared
 * connection. Read methods run a query, copy each row's columns into a new Device through its
 * setters, and close the cursor in a finally block. Write methods build parameterized INSERT,
 * UPDATE or DELETE statements and return true once execSQL returns. restoreDevice combines these,
 * copying rows from an older devices table into a freshly emptied Devices2.
 */
package com.mm.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DeviceManager {
	/**
	 * Lazily created single instance handed out by instance(); every caller shares it.
	 */
	private static DeviceManager deviceManager;
	
	/**
	 * Fetches the row with the given id, or null when no row matches. If several rows matched,
	 * each loop pass builds a new Device, so the last row read is the one returned. An exception
	 * is printed and the method returns whatever device was built before it, possibly null.
	 */
	private Device getDeviceByID(int id) {
		// Holding the DBHelper monitor keeps this read from interleaving with the writes below,
		// which lock on the same object.
		synchronized (DBHelper.instance()) {
			Cursor localCursor = null;
			Device device = null;
			try {
                // SQLite table names are case-insensitive, so "Devices2" here and "devices2"
                // elsewhere name the same table.
                String sql = String.format("SELECT * FROM %s where %s = ?", "Devices2", "id");
				localCursor = DBHelper.instance().getDatabase().rawQuery(sql, new String[]{String.valueOf(id)});
				// Each column is looked up by name, so the mapping does not depend on the table's
				// column order.
				while (localCursor.moveToNext()) {
                    device = new Device();
                    device.setId(localCursor.getInt(localCursor.getColumnIndex("id")));
                    device.setSN(localCursor.getString(localCursor.getColumnIndex("sn")));
                    device.setPort(localCursor.getString(localCursor.getColumnIndex("port")));
                    device.setUserName(localCursor.getString(localCursor.getColumnIndex("username")));
                    device.setPassWord(localCursor.getString(localCursor.getColumnIndex("password")));
                    device.setDeviceName(localCursor.getString(localCursor.getColumnIndex("devicename")));
                    device.setDevVer(localCursor.getString(localCursor.getColumnIndex("devver")));
                    device.setChannelCount(localCursor.getInt(localCursor.getColumnIndex("channelcount")));
                    device.setPreviewType(localCursor.getInt(localCursor.getColumnIndex("previewType")));
                    device.setPlaybackType(localCursor.getInt(localCursor.getColumnIndex("playbackType")));
                    device.setCapacity(localCursor.getString(localCursor.getColumnIndex("capacity")));
					device.setAlarmSunscription(localCursor.getString(localCursor.getColumnIndex("alarmSubscription")));
					device.setSort(localCursor.getInt(localCursor.getColumnIndex("sort")));
					device.setHasAccounts(localCursor.getInt(localCursor.getColumnIndex("deviceHasAccounts")));
					device.setFromAccount(localCursor.getString(localCursor.getColumnIndex("deviceFromAccount")));
					device.setIsShared(localCursor.getInt(localCursor.getColumnIndex("devcieIsShared")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (localCursor != null)
					localCursor.close();
			}
			return device;
		}
	}
	
	/**
	 * Static synchronized, so two threads calling at once cannot each build their own instance.
	 */
	public static synchronized DeviceManager instance() {
		if (deviceManager == null) {
			deviceManager = new DeviceManager();
		}
		return deviceManager;
	}
	
	/**
	 * Inserts one row and leaves out the id column so the database assigns it. The method returns
	 * true whenever execSQL returns; a failing statement throws out of the method instead of
	 * yielding false.
	 */
	public boolean addDevice(Device paramDevice) {
		String sql;
		synchronized (DBHelper.instance()) {
			// The value array below must follow this column order exactly. Its last three values
			// are HasAccounts, IsShared and FromAccount, matching deviceHasAccounts,
			// devcieIsShared and deviceFromAccount, so any column added or moved here must be
			// changed in the array too.
			sql = String.format(Locale.US, "INSERT INTO devices2(%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", "sn",
					"port", "username", "password", "devicename", "devver", "channelcount", "previewType", "playbackType", "capacity","alarmSubscription", "sort",
					"deviceHasAccounts","devcieIsShared","deviceFromAccount");

			DBHelper
					.instance()
					.getDatabase()
					.execSQL(
							sql,
                            new Object[]{paramDevice.getSN(),
                                    paramDevice.getPort(),
                                    paramDevice.getUserName(),
                                    paramDevice.getPassWord(),
                                    paramDevice.getDeviceName(),
                                    paramDevice.getDevVer(),
                                    paramDevice.getChannelCount(),
                                    paramDevice.getPreviewType(),
                                    paramDevice.getPlaybackType(),
                                    paramDevice.getCapacity(),
                                    paramDevice.getAlarmSunscription(),
                                    paramDevice.getSort(),
									paramDevice.getHasAccounts(),
									paramDevice.getIsShared(),
                                    paramDevice.getFromAccount()});
		}
		return true;
	}

    /**
     * Inserts every device with the same statement while holding the lock once for the whole list.
     * No transaction is opened here, so if one insert throws, the rows before it stay in the
     * table. An empty list inserts nothing and still returns true.
     */
    public boolean addDevices(List<Device> listDevice) {
        String sql;
        synchronized (DBHelper.instance()) {
            sql = String.format(Locale.US, "INSERT INTO devices2(%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", "sn",
                    "port", "username", "password", "devicename", "devver", "channelcount", "previewType", "playbackType", "capacity","alarmSubscription", "sort",
                    "deviceHasAccounts","devcieIsShared","deviceFromAccount");
            // The value array mirrors addDevice, so a column change there must be copied here as
            // well.
            for(Device paramDevice : listDevice) {
                DBHelper
                        .instance()
                        .getDatabase()
                        .execSQL(
                                sql,
                                new Object[]{paramDevice.getSN(),
                                        paramDevice.getPort(),
                                        paramDevice.getUserName(),
                                        paramDevice.getPassWord(),
                                        paramDevice.getDeviceName(),
                                        paramDevice.getDevVer(),
                                        paramDevice.getChannelCount(),
                                        paramDevice.getPreviewType(),
                                        paramDevice.getPlaybackType(),
                                        paramDevice.getCapacity(),
                                        paramDevice.getAlarmSunscription(),
                                        paramDevice.getSort(),
                                        paramDevice.getHasAccounts(),
                                        paramDevice.getIsShared(),
                                        paramDevice.getFromAccount()});
            }
        }
        return true;
    }
	
	/**
	 * Removes every row of Devices2 and touches nothing else; unlike delDeviceBySN it does not
	 * call ChannelManager.
	 */
	public boolean clearDevices() {
		String sql;
		synchronized (DBHelper.instance()) {
			sql = String.format(Locale.US, "delete from %s", "Devices2");
			DBHelper.instance().getDatabase().execSQL(sql);
		}
		return true;
	}
	
	/**
	 * Deletes every row whose sn equals the argument, then removes that serial number's channels
	 * through ChannelManager. A serial number with no rows deletes nothing and still returns true.
	 */
	public boolean delDeviceBySN(String paramString) {
		String sql;
		synchronized (DBHelper.instance()) {
			sql = String.format(Locale.US, "DELETE FROM %s where %s=?", "Devices2", "sn");
			// Channel removal runs while this method still holds the DBHelper monitor; Java
			// monitors are reentrant, so if ChannelManager locks on the same object it re-enters
			// rather than blocking.
			DBHelper.instance().getDatabase().execSQL(sql, new String[]{paramString});

			// 删除防区表
			ChannelManager.instance().deleteChannelsByDeviceSN(paramString);
        }
        return true;
    }
	
	/**
	 * Returns every row of Devices2 in the order the query yields them; the sort column is read
	 * into each Device but not used to order the list. No rows, or an exception mid-read, yields
	 * an empty or partial list rather than null.
	 */
	public List<Device> getAllDevice() {
		synchronized (DBHelper.instance()){
		List<Device> localArrayList = new ArrayList<Device>();
		Cursor localCursor = null;
		try {
			String sql = String.format("SELECT * FROM devices2");
			localCursor = DBHelper.instance().getDatabase()
					.rawQuery(sql, new String[0]);
			// One new Device per row, so the list never holds the same object twice.
			while (localCursor.moveToNext()) {
                Device localDevice = new Device();
                localDevice.setId(localCursor.getInt(localCursor.getColumnIndex("id")));
                localDevice.setSN(localCursor.getString(localCursor.getColumnIndex("sn")));
                localDevice.setPort(localCursor.getString(localCursor.getColumnIndex("port")));
                localDevice.setUserName(localCursor.getString(localCursor.getColumnIndex("username")));
                localDevice.setPassWord(localCursor.getString(localCursor.getColumnIndex("password")));
                localDevice.setDeviceName(localCursor.getString(localCursor.getColumnIndex("devicename")));
                localDevice.setDevVer(localCursor.getString(localCursor.getColumnIndex("devver")));
                localDevice.setChannelCount(localCursor.getInt(localCursor.getColumnIndex("channelcount")));
				localDevice.setPreviewType(localCursor.getInt(localCursor.getColumnIndex("previewType")));
				localDevice.setPlaybackType(localCursor.getInt(localCursor.getColumnIndex("playbackType")));
                localDevice.setCapacity(localCursor.getString(localCursor.getColumnIndex("capacity")));
			    localDevice.setAlarmSunscription(localCursor.getString(localCursor.getColumnIndex("alarmSubscription")));
				localDevice.setSort(localCursor.getInt(localCursor.getColumnIndex("sort")));
				localDevice.setHasAccounts(localCursor.getInt(localCursor.getColumnIndex("deviceHasAccounts")));
				localDevice.setFromAccount(localCursor.getString(localCursor.getColumnIndex("deviceFromAccount")));
				localDevice.setIsShared(localCursor.getInt(localCursor.getColumnIndex("devcieIsShared")));
				localArrayList.add(localDevice);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (localCursor != null)
				localCursor.close();
		}
		return localArrayList;
	}
	}
	
	/**
	 * Reads the older devices table, which is mapped without the devver, deviceHasAccounts,
	 * deviceFromAccount and devcieIsShared columns; those Device fields keep whatever defaults
	 * Device gives them. If the query throws, for example because the table is absent, the
	 * exception is printed and an empty list is returned.
	 */
	public List<Device> getAllDeviceFromOld() {
        synchronized (DBHelper.instance()){
            List<Device> localArrayList = new ArrayList<Device>();
            Cursor localCursor = null;
            try {
                String sql = String.format("SELECT * FROM devices");
                localCursor = DBHelper.instance().getDatabase()
                        .rawQuery(sql, new String[0]);
                while (localCursor.moveToNext()) {
                    Device localDevice = new Device();
                    localDevice.setId(localCursor.getInt(localCursor.getColumnIndex("id")));
                    localDevice.setSN(localCursor.getString(localCursor.getColumnIndex("sn")));
                    localDevice.setPort(localCursor.getString(localCursor.getColumnIndex("port")));
                    localDevice.setUserName(localCursor.getString(localCursor.getColumnIndex("username")));
                    localDevice.setPassWord(localCursor.getString(localCursor.getColumnIndex("password")));
                    localDevice.setDeviceName(localCursor.getString(localCursor.getColumnIndex("devicename")));
                    localDevice.setChannelCount(localCursor.getInt(localCursor.getColumnIndex("channelcount")));
                    localDevice.setPreviewType(localCursor.getInt(localCursor.getColumnIndex("previewType")));
                    localDevice.setPlaybackType(localCursor.getInt(localCursor.getColumnIndex("playbackType")));
                    localDevice.setCapacity(localCursor.getString(localCursor.getColumnIndex("capacity")));
                    localDevice.setAlarmSunscription(localCursor.getString(localCursor.getColumnIndex("alarmSubscription")));
                    localDevice.setSort(localCursor.getInt(localCursor.getColumnIndex("sort")));
                    localArrayList.add(localDevice);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (localCursor != null)
                    localCursor.close();
            }
            return localArrayList;
        }
    }
	
	/**
	 * Builds the first free name of the form prefix plus a number, counting from 1. Unlike the
	 * other methods it does not lock on DBHelper. Returns null only when an exception is caught.
	 */
	public String getDefaultDevName(String paramString) {
        List<String> nameList = new ArrayList<String>();
        String sql;
        String result = null;
        Cursor localCursor  =  null; 
        try {
        	sql = String.format("SELECT %s FROM %s where %s like ?", "devicename", "Devices2", "devicename");
        	// The trailing % makes LIKE fetch every name that starts with the prefix; the exact
        	// comparison below discards the rest. SQLite's LIKE ignores ASCII case while equals
        	// does not, so a stored "cam1" is fetched for prefix "Cam" but does not block "Cam1".
        	localCursor  = DBHelper.instance().getDatabase().rawQuery(sql, new String[]{paramString + "%"});
        	while (localCursor.moveToNext()) {
        		nameList.add(localCursor.getString(localCursor.getColumnIndex("devicename")));
        	}
        	// Example with prefix "Cam" and stored names "Cam1", "Cam2" and "Cam10": 1 and 2 are
        	// taken, and 3 is not, so "Cam3" is returned. The loop ends after at most
        	// nameList.size() + 1 candidates, because each stored name can rule out only one
        	// number.
        	int i = 1;
        	while(true) {
        		boolean isExist = false;
        		result = paramString + i;
        		// isExist becomes true if any fetched name equals the current candidate exactly.
        		for (String temp : nameList) {
        			//默认的名字在数据库中取得的间隙中
        			result = paramString + i;
        			if (temp.equals(result)) {
        				isExist = true;
        			}
				}
        		if (isExist == false) {
					break;
				}
        		else{
        			// Moves to the next number only when the candidate is taken; with no matching
        			// names the first candidate, prefix plus 1, is returned.
        			i = i+1;
        		}
			}
        } catch (Exception e) {
        	e.printStackTrace();
        	return null;
		}finally {
		    if (localCursor  != null) {
		    	localCursor.close();
			}
		}
        return result;
	}

	/**
	 * 根据关键字搜索设备列表
     */
    public List<Device> getDevByKeyword(String paramString) {

        // Declared outside the lock, but used and closed only inside it.
        Cursor localCursor = null;
        synchronized (DBHelper.instance()){
            List<Device> localArrayList = new ArrayList<Device>();
			// Searches by device name and maps each match into a Device with the same columns as
			// getAllDevice.
			String sql = "select * from Devices2 where devicename like ?";
            try {
            	// Wrapping the keyword in % on both sides turns it into a substring match: "Cam"
            	// finds "Front Cam 2". An empty keyword becomes "%%" and matches every non-null
            	// name. Any % or _ typed in the keyword also acts as a wildcard.
            	localCursor  = DBHelper.instance().getDatabase().rawQuery(sql, new String[]{"%" + paramString + "%"});
            	while (localCursor.moveToNext()) {
                    Device localDevice = new Device();
                    localDevice.setId(localCursor.getInt(localCursor.getColumnIndex("id")));
                    localDevice.setSN(localCursor.getString(localCursor.getColumnIndex("sn")));
                    localDevice.setPort(localCursor.getString(localCursor.getColumnIndex("port")));
                    localDevice.setUserName(localCursor.getString(localCursor.getColumnIndex("username")));
                    localDevice.setPassWord(localCursor.getString(localCursor.getColumnIndex("password")));
                    localDevice.setDeviceName(localCursor.getString(localCursor.getColumnIndex("devicename")));
                    localDevice.setDevVer(localCursor.getString(localCursor.getColumnIndex("devver")));
                    localDevice.setChannelCount(localCursor.getInt(localCursor.getColumnIndex("channelcount")));
                    localDevice.setPreviewType(localCursor.getInt(localCursor.getColumnIndex("previewType")));
                    localDevice.setPlaybackType(localCursor.getInt(localCursor.getColumnIndex("playbackType")));
                    localDevice.setCapacity(localCursor.getString(localCursor.getColumnIndex("capacity")));
                    localDevice.setAlarmSunscription(localCursor.getString(localCursor.getColumnIndex("alarmSubscription")));
                    localDevice.setSort(localCursor.getInt(localCursor.getColumnIndex("sort")));
					localDevice.setHasAccounts(localCursor.getInt(localCursor.getColumnIndex("deviceHasAccounts")));
                    localDevice.setFromAccount(localCursor.getString(localCursor.getColumnIndex("deviceFromAccount")));
					localDevice.setIsShared(localCursor.getInt(localCursor.getColumnIndex("devcieIsShared")));
                    localArrayList.add(localDevice);
                }
            } catch (Exception e) {
                // Errors are only printed, so a failed search looks the same as one with no
                // matches.
                e.printStackTrace();
            } finally {
                if (localCursor != null)
                    localCursor.close();
            }
            return localArrayList;
        }
	}
	
	/**
	 * Returns the device with the given serial number, or null when none matches. If several rows
	 * share the number, the last row read wins, as in getDeviceByID.
	 */
	public Device getDeviceBySN(String paramString) {
		synchronized (DBHelper.instance()) {
			String sql;
			Device device = null;
			Cursor localCursor = null;
			try {
				sql = String.format("SELECT * FROM %s where %s = ?",
						"Devices2", "sn");
				localCursor = DBHelper.instance().getDatabase()
						.rawQuery(sql, new String[]{paramString});
				while (localCursor.moveToNext()) {
                    device = new Device();
                    device.setId(localCursor.getInt(localCursor.getColumnIndex("id")));
                    device.setSN(localCursor.getString(localCursor.getColumnIndex("sn")));
                    device.setPort(localCursor.getString(localCursor.getColumnIndex("port")));
                    device.setUserName(localCursor.getString(localCursor.getColumnIndex("username")));
                    device.setPassWord(localCursor.getString(localCursor.getColumnIndex("password")));
                    device.setDeviceName(localCursor.getString(localCursor.getColumnIndex("devicename")));
                    device.setDevVer(localCursor.getString(localCursor.getColumnIndex("devver")));
                    device.setChannelCount(localCursor.getInt(localCursor.getColumnIndex("channelcount")));
                    device.setPreviewType(localCursor.getInt(localCursor.getColumnIndex("previewType")));
                    device.setPlaybackType(localCursor.getInt(localCursor.getColumnIndex("playbackType")));
                    device.setCapacity(localCursor.getString(localCursor.getColumnIndex("capacity")));
					device.setAlarmSunscription(localCursor.getString(localCursor.getColumnIndex("alarmSubscription")));
					device.setSort(localCursor.getInt(localCursor.getColumnIndex("sort")));
					device.setHasAccounts(localCursor.getInt(localCursor.getColumnIndex("deviceHasAccounts")));
					device.setFromAccount(localCursor.getString(localCursor.getColumnIndex("deviceFromAccount")));
					device.setIsShared(localCursor.getInt(localCursor.getColumnIndex("devcieIsShared")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (localCursor != null) {
					localCursor.close();
				}
			}
			return device;
		}
	}

	/**
	 * Returns the devices whose devcieIsShared column equals type; the number is written into the
	 * SQL text as a quoted literal instead of a bound argument. No match gives an empty list.
	 */
	public List<Device> getDeviceByType(int type) {
		synchronized (DBHelper.instance()) {
			List<Device> localArrayList = new ArrayList<Device>();
			Cursor localCursor = null;
			try {
				String sql = String.format("SELECT * FROM devices2 WHERE devcieIsShared='"+ type + "'");
				localCursor = DBHelper.instance().getDatabase()
						.rawQuery(sql, new String[0]);
				while (localCursor.moveToNext()) {
					Device localDevice = new Device();
					localDevice.setId(localCursor.getInt(localCursor.getColumnIndex("id")));
					localDevice.setSN(localCursor.getString(localCursor.getColumnIndex("sn")));
					localDevice.setPort(localCursor.getString(localCursor.getColumnIndex("port")));
					localDevice.setUserName(localCursor.getString(localCursor.getColumnIndex("username")));
					localDevice.setPassWord(localCursor.getString(localCursor.getColumnIndex("password")));
					localDevice.setDeviceName(localCursor.getString(localCursor.getColumnIndex("devicename")));
					localDevice.setDevVer(localCursor.getString(localCursor.getColumnIndex("devver")));
					localDevice.setChannelCount(localCursor.getInt(localCursor.getColumnIndex("channelcount")));
					localDevice.setPreviewType(localCursor.getInt(localCursor.getColumnIndex("previewType")));
					localDevice.setPlaybackType(localCursor.getInt(localCursor.getColumnIndex("playbackType")));
					localDevice.setCapacity(localCursor.getString(localCursor.getColumnIndex("capacity")));
					localDevice.setAlarmSunscription(localCursor.getString(localCursor.getColumnIndex("alarmSubscription")));
					localDevice.setSort(localCursor.getInt(localCursor.getColumnIndex("sort")));
					localDevice.setHasAccounts(localCursor.getInt(localCursor.getColumnIndex("deviceHasAccounts")));
					localDevice.setFromAccount(localCursor.getString(localCursor.getColumnIndex("deviceFromAccount")));
					localDevice.setIsShared(localCursor.getInt(localCursor.getColumnIndex("devcieIsShared")));
					localArrayList.add(localDevice);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (localCursor != null)
					localCursor.close();
			}
			return localArrayList;
		}
	}

	/**
	 * Asks DBHelper.getSequence for an id for Devices2 and loads that row. If no row has that id,
	 * for example because it was deleted, the result is null.
	 */
	public Device getLastDevice() {
		// getSequence is called before getDeviceByID takes the lock, so the two steps are not one
		// locked unit.
		int id = DBHelper.instance().getSequence("Devices2");
		return getDeviceByID(id);
	}
	
	/**
	 * A count(*) query returns exactly one row, so the loop runs once and the answer is whether
	 * that count is above zero. There is no try block here, so a query failure propagates to the
	 * caller.
	 */
	public boolean isDevExist(String snString) {
		synchronized (DBHelper.instance()) {
			String sql;
			Cursor localCursor = null;
            sql = String.format("SELECT count(*) FROM %s WHERE %s = ?",
					"Devices2", "sn");
            localCursor = DBHelper.instance().getDatabase()
					.rawQuery(sql, new String[] { snString });
			while (localCursor.moveToNext()) {
				int count = localCursor.getInt(0);
				if (count > 0) {
					// Closed before the early return because the close after the loop is skipped
					// on this path.
					localCursor.close();
					return true;
				}
			}
			if (localCursor != null) {
				localCursor.close();
			}
			return false;
		}
	}
	/**
	 * 判断设备名是否存在
     */
    public boolean isNameExist(String paramString) {
        synchronized (DBHelper.instance()) {
            String sql;
            Cursor localCursor = null;
            int count = 0;
            sql = String.format("SELECT count(*) FROM %s WHERE %s = ?",
                    "Devices2", "devicename");
            localCursor = DBHelper.instance().getDatabase().rawQuery(sql, new String[]{paramString});
            while (localCursor.moveToNext()){
				count = localCursor.getInt(0);
				if (count > 0) {
					localCursor.close();
					return true;
				}
			}
			
			if (localCursor != null) {
				localCursor.close();
			}
			return false;
		}
	}
	
	/**
	 * Order matters: the old rows are read first, Devices2 is emptied, then the read rows are
	 * inserted. Each step takes the lock separately, and no transaction spans them. If the old
	 * table cannot be read, the list is empty, and Devices2 is still cleared and left empty. Old
	 * ids are not copied because the insert leaves id to the database.
	 */
	public void restoreDevice() {
		List<Device> localArrayList = getAllDeviceFromOld();
		clearDevices();
		addDevices(localArrayList);
	}
	
	/**
	 * 更新设备的防区表示
	 */
	public void updateChnCountBySN(String sn, int channelcount) {
		// Sets channelcount on every row with this serial number and changes nothing when none
		// matches. The count is bound as its decimal string, for example 16 becomes "16".
		synchronized (DBHelper.instance()) {

			String dSql = String.format(Locale.US, "UPDATE %s SET %s = ? WHERE %s = ?", "Devices2", "channelcount", "sn");
			DBHelper.instance().getDatabase().execSQL(dSql, new String[]{String.valueOf(channelcount), sn});
			return;
		}
	}

	
	/**
	 * Overwrites every column except id, sn and sort on the rows whose sn equals the device's
	 * serial number, so sort keeps its stored value. A serial number with no row changes nothing,
	 * and the method still returns true.
	 */
	public boolean updateDevice(Device paramDevice) {
		String sql;
		synchronized (DBHelper.instance()) {
			// Thirteen SET placeholders followed by the sn placeholder. The value array below must
			// follow this order, ending with getSN() for the WHERE clause.
			sql = String.format(
					Locale.US,
					"UPDATE devices2 SET %s=?, %s=?, %s=?, %s=?, %s=?, %s=?,%s=?, %s=?, %s=?,%s=?,%s=?,%s=?,%s=? where %s=?",
					"port", "username", "password", "devicename", "devver",
                    "channelcount", "previewType", "playbackType", "capacity", "alarmSubscription",
					"deviceHasAccounts","devcieIsShared","deviceFromAccount", "sn");
			DBHelper
					.instance()
					.getDatabase()
					.execSQL(
							sql,
                            new Object[]{paramDevice.getPort(),
                                    paramDevice.getUserName(),
                                    paramDevice.getPassWord(),
                                    paramDevice.getDeviceName(),
                                    paramDevice.getDevVer(),
                                    paramDevice.getChannelCount(),
                                    paramDevice.getPreviewType(),
                                    paramDevice.getPlaybackType(),
									paramDevice.getCapacity(),
									paramDevice.getAlarmSunscription(),
									paramDevice.getHasAccounts(),
									paramDevice.getIsShared(),
                                    paramDevice.getFromAccount(),
                                    paramDevice.getSN()});
		}
		return true;
	}
	
	/**
	 * 更新设备的状态
	 * @param deviceMap
	 */
	public void updateDevicesState(HashMap<String, String> deviceMap) {
		 // For each map entry, the key selects rows by sn and the value is written into their
		 // devver column. The read methods return that value through getDevVer. An empty map
		 // issues no statements, and all updates run under one hold of the lock.
		 synchronized (DBHelper.instance()){
	        
			for (Map.Entry<String, String> tempDevice : deviceMap.entrySet()) {
				//tempDevice 里的 SN 为key ，状态为value
				String dSql = String.format(Locale.US, "UPDATE %s SET %s = ? WHERE %s = ?", "Devices2", "devver", "sn");
				// Arguments are bound in placeholder order: the value for SET first, then the key
				// for WHERE.
				DBHelper.instance().getDatabase().execSQL(dSql, new String[]{tempDevice.getValue(), tempDevice.getKey()});
			}
		 }
	 }

	
}
