/*
 * Keeps a per-serial use counter in the DeviceFrequency table and returns up to five of the
 * most-used serials for pre-login. Every method locks the DBHelper singleton, the same monitor
 * DBHelper's synchronized methods use. The lock is reentrant, so insertFrequencyBySn can call the
 * other methods while holding it. Errors are printed and turned into false, -1 or an empty list.
 */
package com.mm.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DeviceFrequencyManager {

    private static DeviceFrequencyManager deviceFrquencyManager = null;

    public synchronized static DeviceFrequencyManager instance() {
        if (deviceFrquencyManager == null) {
            deviceFrquencyManager = new DeviceFrequencyManager();
        }
        return deviceFrquencyManager;
    }

    /**
     * Always inserts a new row without checking for an existing one. A second call for the same
     * serial would add a duplicate row, which is why insertFrequencyBySn checks first. The count
     * is bound as a string argument.
     */
    public boolean addDeviceFrequency(String sn, int count) {

        synchronized (DBHelper.instance()) {
            String SQL = String.format(Locale.US, "insert into %s(%s,%s) values(?,?)",
                    DeviceFrequency.TAB_NAME, DeviceFrequency.COL_SN, DeviceFrequency.COL_COUNT);
            boolean bResult = true;
            try {
                DBHelper.instance().getDatabase().execSQL(SQL, new String[]{sn, "" + count});
            } catch (Exception e) {
                e.printStackTrace();
                bResult = false;
            }
            return bResult;
        }
    }

    /**
     * Returns -1 when there is no row for the serial. If several rows share it, the loop keeps the
     * num of the last row read.
     */
    public int getCountBySN(String sn) {
        synchronized (DBHelper.instance()) {
            Cursor cursor = null;
            int count = -1;
            try {
                String SQL = "select num from DeviceFrequency where sn = ?";
                cursor = DBHelper.instance().getDatabase().rawQuery(SQL, new String[]{sn});

                while (cursor.moveToNext()) {
                    count = cursor.getInt(cursor.getColumnIndex(DeviceFrequency.COL_COUNT));
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return count;
        }
    }

    public List<String> getNeedPreLoginDevice() {
        synchronized (DBHelper.instance()) {
            List<String> preLoginSNs = new ArrayList<String>();
            try {
                // limit 0,5 means offset 0 and at most five rows. The order of rows with equal
                // counts is not defined.
                String SQL = "select sn from DeviceFrequency order by num desc limit 0,5";
                Cursor cursor = DBHelper.instance().getDatabase().rawQuery(SQL, null);

                while (cursor.moveToNext()) {
                    preLoginSNs.add(cursor.getString(cursor.getColumnIndex(DeviceFrequency.COL_SN)));
                }
                cursor.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return preLoginSNs;
        }
    }

    /**
     * The lock is held across the read and the write, so no other locked caller can slip in
     * between. For example, the first call for serial A finds -1 and inserts 1, and the second
     * finds 1 and updates the count to 2.
     */
    public boolean insertFrequencyBySn(String deviceSn) {
        synchronized (DBHelper.instance()) {
            boolean result = false;
            int count = getCountBySN(deviceSn);
            if (count == -1) {
                result = addDeviceFrequency(deviceSn, 1);
            } else {
                result = updateCount(count + 1, deviceSn);
            }
            return result;
        }
    }

    public void setDeviceFrequencyAutoincrement(String deviceSn) {
        synchronized (DBHelper.instance()) {
            try {
                // The subquery adds one inside SQL. If no row has the serial, no row is changed
                // and no error is raised.
                String SQL = "update DeviceFrequency set num = (select num + 1 from DeviceFrequency where sn = ?) where sn = ?";
                // rawQuery would only build a cursor and never run the update
                DBHelper.instance().getDatabase().execSQL(SQL, new String[]{deviceSn, deviceSn});

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets num on every row with the given serial. It still returns true when no row matches, and
     * returns false only if execSQL throws.
     */
    public boolean updateCount(int count, String sn) {
        synchronized (DBHelper.instance()) {
            boolean bResult = true;
            try {
                String SQL = "update DeviceFrequency set num = ? where sn = ?";
                DBHelper.instance().getDatabase().execSQL(SQL, new String[]{count + "", sn});
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return bResult;
        }
    }
}
