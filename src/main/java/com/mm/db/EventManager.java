/*
 * Stores and reads alarm event rows in the Events table, converting between Events objects and
 * rows by the column names Events defines. Every method that touches the database holds the lock
 * of the object DBHelper.instance() returns, so its statements do not interleave with other code
 * synchronized on that object, such as GroupManager. The one exception is the first step of
 * getLastEvent. Writers let SQL errors propagate. Readers catch any exception, print it and return
 * what they built so far: an empty or partial list, a count of 0, or a default object.
 */
package com.mm.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EventManager {
	
	/**
	 * Single shared instance, created on the first call to instance(); nothing else assigns it.
	 */
	private static EventManager eventManager;

	/**
	 * Synchronized so that two threads calling at once cannot each build an instance.
	 */
	public static synchronized EventManager instance() {
		if (eventManager == null) {
			eventManager = new EventManager();
		}
		return eventManager;
	}
	
	/**
	 * Binds six values in the same order as the column list, and the id column is not supplied.
	 * Returns true once execSQL completes, so false is never returned: a failed insert throws
	 * instead.
	 */
	public boolean addEventsItem(Events events) {
		boolean ret = false ;
		synchronized (DBHelper.instance()) {
			String sql = String.format(Locale.US,"INSERT INTO %s(%s,%s,%s,%s,%s,%s)VALUES(?,?,?,?,?,?)", Events.TAB_NAME, Events.COL_DSN, 
					Events.COL_CHANNELNUM,Events.COL_ALARMTYPE,Events.COL_ALARMTIME,Events.COL_CHECKED,Events.COL_ALARMID);
			DBHelper.instance().getDatabase()
					.execSQL(sql, new Object[]{ events.getDeviceSN(),events.getChannelNum(),
							events.getAlarmType(),events.getAlarmTime(),events.getChecked(),events.getAlarmId()});
			ret = true;
		}
		return ret;
	}
	
	public void deleteAllEvents(){
		synchronized (DBHelper.instance()) {
			DBHelper.instance().getDatabase().execSQL("delete from Events");
		}
	}
	
	
	public void deleteEventItemByDeviceSN(String deviceSN) {
		synchronized (DBHelper.instance()) {
			// The serial is bound as a parameter; all rows with that serial go, and none matching
			// is not an error.
			String sql = "delete from " + Events.TAB_NAME + " where " + Events.COL_DSN + " = ?";
			DBHelper.instance().getDatabase().execSQL(sql, new Object[]{ deviceSN });
		}
	}
	
	public void deleteEventItemByFirst() {
		synchronized (DBHelper.instance()) {
			// Removes the row with the smallest ID. On an empty table min(ID) is NULL, ID = NULL
			// matches nothing, and nothing is deleted.
			DBHelper.instance().getDatabase().execSQL("DELETE FROM "+ Events.TAB_NAME + " WHERE ID = (select min(ID) from "+ Events.TAB_NAME+")");
		}
	}
	
	public void deleteEventItemByID(int id) {
		synchronized (DBHelper.instance()) {
			// The int is formatted into the statement text rather than bound, e.g. id 7 gives "...
			// where id = 7".
			String sql = String.format("delete from " + Events.TAB_NAME + " where " + Events.COL_ID + " = %s", id );
			DBHelper.instance().getDatabase().execSQL(sql);
		}
	}
	
	/**
	 * The number of stored events. It is 0 for an empty table and also 0 when the query fails.
	 */
	public int getEventCount() {
		synchronized (DBHelper.instance()) {
			Cursor cursor = null;
			int ret = 0;
			try {
				cursor = DBHelper
						.instance()
						.getDatabase()
						.rawQuery(
								"SELECT COUNT(*) FROM Events",
								null);
				if(cursor.moveToFirst()){
					ret = cursor.getInt(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The cursor is closed even when the query or a read throws; it stays null if
				// rawQuery itself failed.
				if (null != cursor) {
					cursor.close();
				}
			}
			return ret;
		}
	}
	
	/**
	 * Rows come in the order SQLite yields them, as there is no ORDER BY. Columns are found by
	 * name, so their order in the table does not matter. If reading fails partway, the rows
	 * already read are returned.
	 */
	public List<Events> getAllEvents() {
		synchronized (DBHelper.instance()) {
			List<Events> list = new ArrayList<Events>();
			Cursor cursor = null;
			try {
				cursor = DBHelper
						.instance()
						.getDatabase()
						.rawQuery(
								"SELECT * FROM " + Events.TAB_NAME,
								new String[] {});
				while (cursor.moveToNext()) {
					Events eventItem = new Events();
					eventItem.setId(cursor.getInt(cursor.getColumnIndex(Events.COL_ID)));
					eventItem.setDeviceSN(cursor.getString(cursor.getColumnIndex(Events.COL_DSN)));
					eventItem.setChannelNum(cursor.getInt(cursor.getColumnIndex(Events.COL_CHANNELNUM)));
					eventItem.setAlarmType(cursor.getString(cursor.getColumnIndex(Events.COL_ALARMTYPE)));
					eventItem.setAlarmTime(cursor.getString(cursor.getColumnIndex(Events.COL_ALARMTIME)));
					eventItem.setChecked(cursor.getInt(cursor.getColumnIndex(Events.COL_CHECKED)));
					eventItem.setAlarmId(cursor.getString(cursor.getColumnIndex(Events.COL_ALARMID)));
					list.add(eventItem);
				}
			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
			return list;
		}
	}
	
	/**
	 * Same mapping as getAllEvents but sorted by id descending, so ids 1, 2, 3 come back as 3, 2,
	 * 1.
	 */
	public List<Events> getAllEventsDesc() {
		synchronized (DBHelper.instance()) {
			List<Events> list = new ArrayList<Events>();
			Cursor cursor = null;
			try {
				cursor = DBHelper
						.instance()
						.getDatabase()
						.rawQuery(
								"SELECT * FROM " + Events.TAB_NAME + " order by id desc",
								new String[] {});
				while (cursor.moveToNext()) {
					Events eventItem = new Events();
					eventItem.setId(cursor.getInt(cursor.getColumnIndex(Events.COL_ID)));
					eventItem.setDeviceSN(cursor.getString(cursor.getColumnIndex(Events.COL_DSN)));
					eventItem.setChannelNum(cursor.getInt(cursor.getColumnIndex(Events.COL_CHANNELNUM)));
					eventItem.setAlarmType(cursor.getString(cursor.getColumnIndex(Events.COL_ALARMTYPE)));
					eventItem.setAlarmTime(cursor.getString(cursor.getColumnIndex(Events.COL_ALARMTIME)));
					eventItem.setChecked(cursor.getInt(cursor.getColumnIndex(Events.COL_CHECKED)));
					eventItem.setAlarmId(cursor.getString(cursor.getColumnIndex(Events.COL_ALARMID)));
					list.add(eventItem);
				}
			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
			return list;
		}
	}
	
	/**
	 * Returns 0 both when no row has the serial and when the query fails, so the two cases cannot
	 * be told apart.
	 */
	public int getEventCountBySN(String deviceSN) {
		synchronized (DBHelper.instance()) {
			Cursor cursor = null;
			int ret = 0;
			try {
				cursor = DBHelper
						.instance()
						.getDatabase()
						.rawQuery(
								"SELECT COUNT(*) FROM " + Events.TAB_NAME + " where " + Events.COL_DSN + " = ?",
								new String[] { deviceSN });
				if(cursor.moveToFirst()){
					ret = cursor.getInt(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
			return ret;
		}
	}
	
	/**
	 * Never returns null, because the Events is created before the query. A missing id or a failed
	 * query yields an object with id 0, channelNum 0, checked 0 and null strings. The id is bound
	 * as text, and only the first row is read.
	 */
	public Events getEventsByID(int id) {
		synchronized (DBHelper.instance()) {
			Events eventItem = new Events();
			Cursor cursor = null;
			try {
				cursor = DBHelper
						.instance()
						.getDatabase()
						.rawQuery(
								"select * from " + Events.TAB_NAME + " where id = ?",
								new String[] { String.valueOf(id) });
				if (cursor.moveToFirst()) {
					eventItem.setId(cursor.getInt(cursor.getColumnIndex(Events.COL_ID)));
					eventItem.setDeviceSN(cursor.getString(cursor.getColumnIndex(Events.COL_DSN)));
					eventItem.setChannelNum(cursor.getInt(cursor.getColumnIndex(Events.COL_CHANNELNUM)));
					eventItem.setAlarmType(cursor.getString(cursor.getColumnIndex(Events.COL_ALARMTYPE)));
					eventItem.setAlarmTime(cursor.getString(cursor.getColumnIndex(Events.COL_ALARMTIME)));
					eventItem.setChecked(cursor.getInt(cursor.getColumnIndex(Events.COL_CHECKED)));
					eventItem.setAlarmId(cursor.getString(cursor.getColumnIndex(Events.COL_ALARMID)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
			return eventItem;
		}
	}
	
	/**
	 * Matches on alarm time, alarm type, channel number and serial; alarmId and checked are not
	 * compared. Returns null when nothing matches. When several rows match, eventItem is replaced
	 * on each pass, so the last row the cursor yields wins. The channel number is bound as its
	 * decimal text, e.g. 3 becomes "3".
	 */
	public Events getEventsByItsInfo(Events events) {
		synchronized (DBHelper.instance()) {
			Events eventItem = null;
			Cursor cursor = null;
			try {
				cursor = DBHelper
						.instance()
						.getDatabase()
						.rawQuery(
								"select * from " + Events.TAB_NAME + " where " + Events.COL_ALARMTIME + " = ?" + " and "
								+ Events.COL_ALARMTYPE + " = ?" + " and "  + Events.COL_CHANNELNUM + " = ?" + " and " 
								 + Events.COL_DSN + " = ?",
								new String[] { events.getAlarmTime(),events.getAlarmType(),
										String.valueOf(events.getChannelNum()),events.getDeviceSN()});
				while (cursor.moveToNext()) {
					eventItem = new Events();
					eventItem.setId(cursor.getInt(cursor.getColumnIndex(Events.COL_ID)));
					eventItem.setDeviceSN(cursor.getString(cursor.getColumnIndex(Events.COL_DSN)));
					eventItem.setChannelNum(cursor.getInt(cursor.getColumnIndex(Events.COL_CHANNELNUM)));
					eventItem.setAlarmType(cursor.getString(cursor.getColumnIndex(Events.COL_ALARMTYPE)));
					eventItem.setAlarmTime(cursor.getString(cursor.getColumnIndex(Events.COL_ALARMTIME)));
					eventItem.setChecked(cursor.getInt(cursor.getColumnIndex(Events.COL_CHECKED)));
					eventItem.setAlarmId(cursor.getString(cursor.getColumnIndex(Events.COL_ALARMID)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
			return eventItem;
		}
	}
	
	/**
	 * Exact match on alarm type, newest id first; the list is empty when none match or the query
	 * fails.
	 */
	public List<Events> getEventsItemByAlarmType(String alarmType) {
		synchronized (DBHelper.instance()) {
			List<Events> list = new ArrayList<Events>();
			Cursor cursor = null;
			try {
				cursor = DBHelper
						.instance()
						.getDatabase()
						.rawQuery(
								"select * from " + Events.TAB_NAME + " where " + Events.COL_ALARMTYPE + " = ?" + " order by id desc",
								new String[] { alarmType });
				while (cursor.moveToNext()) {
					Events eventItem = new Events();
					eventItem.setId(cursor.getInt(cursor.getColumnIndex(Events.COL_ID)));
					eventItem.setDeviceSN(cursor.getString(cursor.getColumnIndex(Events.COL_DSN)));
					eventItem.setChannelNum(cursor.getInt(cursor.getColumnIndex(Events.COL_CHANNELNUM)));
					eventItem.setAlarmType(cursor.getString(cursor.getColumnIndex(Events.COL_ALARMTYPE)));
					eventItem.setAlarmTime(cursor.getString(cursor.getColumnIndex(Events.COL_ALARMTIME)));
					eventItem.setChecked(cursor.getInt(cursor.getColumnIndex(Events.COL_CHECKED)));
					eventItem.setAlarmId(cursor.getString(cursor.getColumnIndex(Events.COL_ALARMID)));
					list.add(eventItem);
				}
			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
			return list;
		}
	}
	
	/**
	 * Looks up the row whose id equals what DBHelper.getSequence returns for the Events table.
	 * That read is outside the lock, and getEventsByID takes the lock separately. If no row has
	 * that id, the default Events described there comes back.
	 */
	public Events getLastEvent() {
		int id = DBHelper.instance().getSequence(Events.TAB_NAME);
		return getEventsByID(id);
	}
	
	public void setCheckedByID(Events events) {
		synchronized (DBHelper.instance()) {
			// Only the argument's id is used: checked becomes 1, bound as the text "1", and other
			// columns are untouched. An id with no row changes nothing.
			DBHelper.instance().getDatabase()
					.execSQL("update Events set checked = ? where id = ?", new Object[]{ String.valueOf(1), events.getId()});
		}
	}
}
