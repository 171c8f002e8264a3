/*
 * Records which devices are shared with which accounts in the sharedDevice table. It inserts
 * entries one at a time or from a device list, wipes the table, deletes by account, and lists the
 * entries for one sn. Each statement runs while holding the lock on whatever DBHelper.instance()
 * returns, the monitor HistoryManager also locks.
 */
package com.mm.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SharedDeviceManager {
	private static SharedDeviceManager deviceManager = null;

	public static synchronized SharedDeviceManager instance() {
		if (deviceManager == null) {
			deviceManager = new SharedDeviceManager();
		}

		return deviceManager;
	}

	/**
	 * Only devices whose getHasAccounts() is exactly 1 contribute rows. The loop itself holds no
	 * lock, so each insert locks on its own and other writers may run between them. This method
	 * does no duplicate check, so calling it twice inserts every entry again.
	 */
	public void addAllShareDevices(List<Device> devices) {
		for (Device device : devices) {
			if (device.getHasAccounts() == 1) {
				List<SharedDevice> sharedDevices = device.getShareDevices();
				for (SharedDevice sharedDevice : sharedDevices) {
					addSharedDevice(sharedDevice);
				}
			}
		}
	}

	public boolean addSharedDevice(SharedDevice sharedDevice) {
		synchronized (DBHelper.instance()) {
			String sql = String.format(Locale.US,
					"INSERT INTO sharedDevice(%s,%s) VALUES(?,?)",
					SharedDevice.COL_SN, SharedDevice.COL_TO_ACCOUNT);
			DBHelper.instance()
					.getDatabase()
					.execSQL(
							sql,
							new Object[] { sharedDevice.getDeviceSN(),
									sharedDevice.getToAccount() });
			return true;
		}
	}

	public boolean clearSharedDevices() {
		synchronized (DBHelper.instance()) {
			// With no WHERE clause, every row of sharedDevice is removed.
			String sql = String.format(Locale.US, "delete from %s",
					SharedDevice.TAB_NAME);
			DBHelper.instance().getDatabase().execSQL(sql);
			return true;
		}
	}

	public boolean delSharedByAccount(String account) {
		synchronized (DBHelper.instance()) {
			String sql = String.format(Locale.US,
					"DELETE FROM %s where %s=?", SharedDevice.TAB_NAME,
					SharedDevice.COL_TO_ACCOUNT);
			DBHelper.instance().getDatabase()
					.execSQL(sql, new String[] { account });
			return true;
		}
	}

	public List<SharedDevice> getAllDeviceBySN(String sn) {
		synchronized (DBHelper.instance()) {
			List<SharedDevice> sharedDevices = new ArrayList<SharedDevice>();
			String sql = String
					.format("SELECT * FROM %s where %s = ?",
							SharedDevice.TAB_NAME, SharedDevice.COL_SN);
			Cursor cursor = null;
			try {
				cursor = DBHelper.instance().getDatabase()
						.rawQuery(sql, new String[] { sn });
				// The query has no ORDER BY, so rows come in whatever order it returns them. On an
				// exception the partial list is returned, and the cursor is still closed.
				while (cursor.moveToNext()) {
					SharedDevice sharedDeivce = new SharedDevice();
					sharedDeivce.setId(cursor.getInt(cursor
							.getColumnIndex(SharedDevice.COL_ID)));
					sharedDeivce.setDeviceSN(cursor.getString(cursor
							.getColumnIndex(SharedDevice.COL_SN)));
					sharedDeivce.setToAccount(cursor.getString(cursor
							.getColumnIndex(SharedDevice.COL_TO_ACCOUNT)));
					sharedDevices.add(sharedDeivce);
				}
				return sharedDevices;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			return sharedDevices;
		}
	}
}
