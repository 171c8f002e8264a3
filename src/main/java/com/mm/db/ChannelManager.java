/*
 * A process-wide singleton that keeps channel rows in the channels table, keyed by device serial
 * and a zero-based channel number, through the database held by DBHelper. Every database access
 * happens under a lock on the DBHelper instance, so calls from different threads run one at a
 * time. Methods that call each other, as updateChannelNames does, can take that lock again because
 * Java monitors are reentrant. Inserts write one row per name with the array index as its number,
 * reads turn cursor rows into names or Channel objects, and updateChannelNames reconciles the
 * stored rows with a new name list and then pushes the new count to DeviceManager.
 */
package com.mm.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChannelManager {
	private static ChannelManager channelManager;

	/**
	 * Synchronized on the class so that two threads calling at first use still share one instance.
	 */
	public synchronized static ChannelManager instance() {
		if (channelManager == null) {
			channelManager = new ChannelManager();
		}
		return channelManager;
	}

	/**
	 * A device whose name list is null or empty adds no rows; the names of each device are written
	 * in a separate transaction.
	 */
	public void addAllChannels(List<Device> result) {
		for (final Device device : result) {
			final String sn = device.getSN();
			final List<String> channelNames = device.getChannelNames();
			if (channelNames != null && !channelNames.isEmpty()) {

				String names[] = new String[channelNames.size()];
				channelNames.toArray(names);

				addChannelsByDeviceSN(sn, names);
			}
		}
	}

	/**
	 * Builds names from the device name and a two-digit, one-based index: size 3 with the name
	 * "Cam" gives "Cam 01", "Cam 02" and "Cam 03", stored as numbers 0, 1 and 2. Locale.US keeps
	 * the digits ASCII.
	 */
	public boolean addChannelsByDSN(String deviceSN, int size,
			String deviceName) {
		synchronized (DBHelper.instance()) {
			String names[] = new String[size];
			for (int j = 0; j < names.length; j++) {
				names[j] = String.format(Locale.US, "%s %02d", deviceName,
						j + 1);
			}
			addChannelsByDeviceSN(deviceSN, names);
			return true;
		}
	}

	public boolean addChannelsByDeviceSN(String deviceSN, String[] channelNames) {
		synchronized (DBHelper.instance()) {
			SQLiteStatement sqLiteStatement = null;

			// channelName to statement
			String sql = String.format(Locale.US, "INSERT INTO %s(%s,%s,%s) VALUES(?,?,?)",
					Channel.TAB_NAME,Channel.COL_DSN,Channel.COL_NUM,Channel.COL_NAME);
			int size = channelNames.length;

			// All inserts share one transaction and one compiled statement that is rebound for
			// each row; if any insert throws, setTransactionSuccessful is skipped and
			// endTransaction rolls back every row of this call.
			DBHelper.instance().getDatabase().beginTransaction();
			try {
				sqLiteStatement = DBHelper.instance().getDatabase()
						.compileStatement(sql);

				for (int i = 0; i < size; i++) {
					sqLiteStatement.bindString(1, deviceSN);
					sqLiteStatement.bindLong(2, i);
					sqLiteStatement.bindString(3, channelNames[i]);

					sqLiteStatement.executeInsert();
				}
				DBHelper.instance().getDatabase().setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closes the statement before the transaction ends, and skips the close when
				// compileStatement failed and left it null.
				if (sqLiteStatement != null) {
					sqLiteStatement.close();
				}
				DBHelper.instance().getDatabase().endTransaction();
			}
			return true;
		}
	}

	public boolean clearChannels() {
		synchronized (DBHelper.instance()) {
			String sql = String.format(Locale.US, "delete from %s", Channel.TAB_NAME);
			DBHelper.instance().getDatabase().execSQL(sql);
			return true;
		}
	}

	public void deleteChannelsByDeviceSN(String deviceSN) {
		synchronized (DBHelper.instance()) {
			String sql = String.format("DELETE FROM %s where %s=?",
					Channel.TAB_NAME,Channel.COL_DSN);

			DBHelper.instance().getDatabase()
					.execSQL(sql, new String[] { deviceSN });
		}
	}

	/**
	 *更新设备品到少于原通道数，将多余的通道全部删除
	 * @param deviceSN
	 * @param chnCount
	 */
	public void deleteNotExsitChannelsByDSN(String deviceSN, int chnCount) {
		synchronized (DBHelper.instance()) {
			// Deletes every channel of the device whose number is at least chnCount; since numbers
			// start at 0, a count of 2 keeps channels 0 and 1.
			String sql = String.format("DELETE FROM %s where %s=? and %s>=?",
					Channel.TAB_NAME, Channel.COL_DSN, Channel.COL_NUM);

			DBHelper.instance().getDatabase()
					.execSQL(sql, new String[] { deviceSN, String.valueOf(chnCount) });
		}
	}

	public List<String> getAllChannelNamesByDid(String did) {
		synchronized (DBHelper.instance()) {
			List<String> channelNames = new ArrayList<String>();
			String sql = String.format("SELECT * FROM %s WHERE %s = ?",
					Channel.TAB_NAME,Channel.COL_DSN);

			Cursor cursor = null;
			try {
				cursor = DBHelper.instance().getDatabase()
						.rawQuery(sql, new String[] { did });
				// A device with no rows yields an empty list, not null; after a query error the
				// names read so far are returned.
				while (cursor.moveToNext()) {
					channelNames.add(cursor.getString(cursor
							.getColumnIndex(Channel.COL_NAME)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return channelNames;
		}
	}

	public Channel getChannelByDeviceSNAndNum(String deviceSN, int num) {
		synchronized (DBHelper.instance()) {
			Channel channel = null;
			String sql = String.format(Locale.US, "SELECT * FROM %s where %s = ? and %s = ?",
					Channel.TAB_NAME, Channel.COL_DSN, Channel.COL_NUM);
			Cursor cursor = null;
			try {
				cursor = DBHelper.instance().getDatabase()
						.rawQuery(sql, new String[] { deviceSN, String.valueOf(num) });
				// When several rows match, the last one read wins; with no match the result stays
				// null. The selection flag and state keep their default values.
				while (cursor.moveToNext()) {
					channel = new Channel();
					channel.setId(cursor.getInt(cursor
							.getColumnIndex(Channel.COL_ID)));
					channel.setDeviceSN(cursor.getString(cursor
							.getColumnIndex(Channel.COL_DSN)));
					channel.setNum(cursor.getInt(cursor
							.getColumnIndex(Channel.COL_NUM)));
					channel.setName(cursor.getString(cursor
							.getColumnIndex(Channel.COL_NAME)));
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return channel;
		}
	}

	/**
	 * 获取通道个数
	 * @param deviceSN
	 *            设备序列号
	 * @return
	 */
	public int getChannelCountBySN(String deviceSN) {
		synchronized (DBHelper.instance()) {
			int count = 0;
			String sql = String
					.format("SELECT count(*) FROM channels WHERE %s= ?",Channel.COL_DSN);
			Cursor cursor = DBHelper.instance().getDatabase()
					.rawQuery(sql, new String[] { deviceSN });

			// A count query returns a single row, so the loop reads one value.
			while (cursor.moveToNext()) {
				count =  cursor.getInt(0);
			}
			cursor.close();
			return count;
		}
	}

	public String getChannelNameByDeviceSNAndNum(String deviceSN, int num) {
		synchronized (DBHelper.instance()) {
			String channel = null;
			String sql = String.format(Locale.US, "SELECT * FROM %s where %s = ? and %s = ?",
					Channel.TAB_NAME, Channel.COL_DSN, Channel.COL_NUM);
			Cursor cursor = null;
			try {
				cursor = DBHelper.instance().getDatabase()
						.rawQuery(sql, new String[] { deviceSN, String.valueOf(num) });
				while (cursor.moveToNext()) {
					// Returns null when no row matches.
					channel = cursor.getString(cursor
							.getColumnIndex(Channel.COL_NAME));
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return channel;
		}
	}

	public List<Channel> getChannelsByDSN(String did) {
		synchronized (DBHelper.instance()) {
			List<Channel> channels = new ArrayList<Channel>();
			String sql = String.format("SELECT * FROM %s WHERE %s = ?",
					Channel.TAB_NAME,Channel.COL_DSN);

			Cursor cursor = null;
			try {
				cursor = DBHelper.instance().getDatabase()
						.rawQuery(sql, new String[] { did });
				while (cursor.moveToNext()) {
					Channel channel = new Channel();
					channel.setId(cursor.getInt(cursor
							.getColumnIndex(Channel.COL_ID)));
					channel.setDeviceSN(cursor.getString(cursor
							.getColumnIndex(Channel.COL_DSN)));
					channel.setNum(cursor.getInt(cursor
							.getColumnIndex(Channel.COL_NUM)));
					channel.setName(cursor.getString(cursor
							.getColumnIndex(Channel.COL_NAME)));

					channels.add(channel);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return channels;
		}
	}

	/**
	 * 插入新的通道名称
	 * @param name
	 * @param sn
	 * @param chnNum
	 */
    public void insertChannel(String name, String sn, int chnNum) {
		synchronized (DBHelper.instance()) {
			// A null name is replaced by the OEM default channel name with a two-digit, one-based
			// suffix, so channel number 0 gets the suffix 01.
			if (name == null) {
				name = String.format(Locale.US,"%s %02d", OEMMoudle.instance().getDefaultChnName(),chnNum + 1);
			}

			String sql = String.format("INSERT INTO %s(%s,%s,%s) VALUES(?,?,?)",
					Channel.TAB_NAME, Channel.COL_DSN, Channel.COL_NUM, Channel.COL_NAME);
			DBHelper.instance().getDatabase().execSQL(sql, new Object[] { sn, chnNum, name });
		}
	}

	/**
	 * 更新数据库中址定设备指定通道的名称
	 * @param name
	 * @param sn
	 * @param chnNum
	 */
	public void updateChannelName(String name, String sn, int chnNum) {
		synchronized (DBHelper.instance()) {
			// A null name leaves the stored name as it is; when no row matches, nothing is changed
			// and no row is added.
			if (name != null) {
				String sql = String.format("UPDATE channels SET %s =?  WHERE %s = ? and %s = ?",
						Channel.COL_NAME, Channel.COL_DSN, Channel.COL_NUM);
				DBHelper.instance().getDatabase().execSQL(sql, new Object[] { name, sn, chnNum });
			}
		}
	}

	/**
	 * 更新对应数量的通道名称，自动实现多了插入少了删除
	 * @param sn
	 * @param names
	 */
	public void updateChannelNames(String sn, String[] names) {
		synchronized (DBHelper.instance()) {
			if (names != null) {
				try{
					final int chnCount = names.length;
					// The old count is read before any delete because it decides which indexes are
					// updated and which are inserted. For example, 5 names over 2 stored rows
					// updates numbers 0 and 1 and inserts 2 to 4, while 2 names over 4 rows
					// deletes numbers 2 and 3 and then updates 0 and 1.
					final int oldChnCount = getChannelCountBySN(sn);
					//将多余的通道数目删除
					if (chnCount < oldChnCount) {
						deleteNotExsitChannelsByDSN(sn, chnCount);
					}

					for (int i = 0; i < chnCount; i++) {
						if(i < oldChnCount){
							updateChannelName(names[i],sn, i);
						}else{
							// New rows go through insertChannel, so a null entry here still gets a
							// default name, whereas a null entry for an existing row keeps the old
							// name.
							insertChannel(names[i],sn, i);
						}

					}
					//最后更新对应通道数量
					DeviceManager.instance().updateChnCountBySN(sn, names.length);

				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}
	}

}
