/*
 * Keeps one process-wide SQLite connection behind a lazily created singleton. Callers first pass a
 * Context and a database file name to init, and open or getDatabase then opens or creates that
 * private database file. initDataBase creates every table if it is missing and hands the open
 * connection to the phone or pad upgrade manager. It then makes sure a random push identifier
 * exists in shared preferences. Most methods synchronize on the singleton, and
 * DeviceFrequencyManager locks the same instance, so their statements run one at a time.
 */
package com.mm.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.UUID;

public class DBHelper {
    /**
     * Created on the first instance() call and then returned to every later caller.
     */
    private static DBHelper dbHelper = null;
    /**
     * Null until an open call succeeds, and null again after close.
     */
    private SQLiteDatabase mDataBase;
    /**
     * Set by init and used by open() and getDatabase to reopen the file.
     */
    private Context context;
    private String mDBName;

    /**
     * IF NOT EXISTS lets initDataBase run on every start without error. The column names here must
     * match the COL_ constants in Device.
     */
    private static final String DEVICE_SQL_2 =
            "CREATE TABLE IF NOT EXISTS Devices2("
                    + "id INTEGER PRIMARY KEY autoincrement,"
                    + "sn VARCHAR,"
                    + "port INTEGER,"
                    + "username VARCHAR,"
                    + "password VARCHAR,"
                    + "devicename VARCHAR,"
                    + "devver VARCHAR,"
                    + "channelcount INTEGER default 1,"
                    + "previewType INTEGER default 3,"
                    + "playbackType INTEGER default 1,"
                    + "capacity VARCHAR,"
                    + "alarmSubscription VARCHAR,"
                    + "sort INTEGER,"
                    + "deviceHasAccounts INTEGER,"
                    + "devcieIsShared INTEGER,"
                    + "deviceFromAccount TEXT)";

    private static final String CHANNEL_SQL =
            "CREATE TABLE IF NOT EXISTS channels("
                    + "id INTEGER PRIMARY KEY autoincrement,"
                    + "deviceSn VARCHAR,"
                    + "num INTEGER,"
                    + "name VARCHAR)";

    private static final String GROUP_SQL =
            "CREATE TABLE IF NOT EXISTS groups("
                    + "id INTEGER PRIMARY KEY autoincrement,"
                    + "name VARCHAR,"
                    + "channelMap TEXT)";

    private static final String EVENT_SQL =
            "CREATE TABLE IF NOT EXISTS Events("
                    + "id INTEGER PRIMARY KEY autoincrement,"
                    + "deviceSn VARCHAR,"
                    + "channelNum INTEGER,"
                    + "alarmType VARCHAR,"
                    + "alarmTime VARCHAR,"
                    + "checked INTEGER default 0)";

    /**
     * This table has no id column, so rows can only be told apart by their values.
     */
    private static final String SETTING_SQL =
            "CREATE TABLE IF NOT EXISTS Settings("
                    + "ptz INTEGER default 5,"
                    + "captureMode INTEGER default 1,"
                    + "pushTime INTEGER default 30)";

    private static final String SHARED_DEVICE_SQL =
            "CREATE TABLE IF NOT EXISTS sharedDevice("
                    + "id INTEGER PRIMARY KEY autoincrement,"
                    + "sn VARCHAR,"
                    + "toAccount VARCHAR)";

    private static final String HISTORY_SQL =
            "CREATE TABLE IF NOT EXISTS History("
                    + "id INTEGER PRIMARY KEY autoincrement,"
                    + "type VARCHAR,"
                    + "content VARCHAR)";

    /**
     * One row per device serial, where num holds the use count that DeviceFrequencyManager
     * increments and ranks.
     */
    private static final String PRELOGINDEVICE_SQL =
            "CREATE TABLE IF NOT EXISTS DeviceFrequency("
                    + "id INTEGER PRIMARY KEY autoincrement,"
                    + "sn VARCHAR,"
                    + "num INTEGER)"
            ;

    /**
     * Chooses which upgrade manager initDataBase calls.
     */
    public enum DB_TYPE {
        PHONE, PAD
    }

    public static synchronized DBHelper instance() {
        if (dbHelper == null) {
            dbHelper = new DBHelper();
        }
        return dbHelper;
    }

    /**
     * After this, the next getDatabase call reopens the file with the stored context.
     */
    public synchronized void close() {
        if (mDataBase != null) {
            mDataBase.close();
            mDataBase = null;
        }
    }

    /**
     * Opens lazily with the context from init. If opening fails or init was never called, this
     * returns null.
     */
    public synchronized SQLiteDatabase getDatabase() {
        if (mDataBase == null) {
            open(context);
        }
        return mDataBase;
    }

    /**
     * Reads the last AUTOINCREMENT value that SQLite records for the table. It returns -1 if the
     * database is not open or if the table has had no insert yet. This method does not open the
     * database itself.
     */
    public synchronized int getSequence(String tabname) {
        int seq = -1;
        if (mDataBase != null) {
            Cursor cursor = mDataBase.rawQuery("SELECT seq FROM  sqlite_sequence WHERE name = ?", new String[]{tabname});
            while (cursor.moveToNext()) {
                seq = cursor.getInt(0);
            }
            cursor.close();
        }
        return seq;
    }

    /**
     * Only stores the values for later use. It must run before open() or getDatabase, which depend
     * on them.
     */
    public synchronized void init(Context context, String name) {
        this.context = context;
        this.mDBName = name;
    }

    /**
     * Does nothing unless a connection is already open. All tables are created before the
     * version-specific upgrade runs on the same connection. Unlike the other methods, this one is
     * not synchronized.
     */
    public void initDataBase(Context context, DB_TYPE type) {
        if (mDataBase != null) {
            mDataBase.execSQL(DEVICE_SQL_2);
            mDataBase.execSQL(CHANNEL_SQL);
            mDataBase.execSQL(GROUP_SQL);
            mDataBase.execSQL(EVENT_SQL);
            mDataBase.execSQL(SETTING_SQL);
            mDataBase.execSQL(SHARED_DEVICE_SQL);
            mDataBase.execSQL(HISTORY_SQL);
            mDataBase.execSQL(PRELOGINDEVICE_SQL);

            if (type == DB_TYPE.PHONE) {
                PhoneDBVersionManager.instance().upgradeDatabase(mDataBase, context);
            } else {
                PadDBVersionManager.instance().upgradeDatabase(mDataBase, context);
            }
            // 初始化pushID
            InitDeviceUID(context);
        }
    }

    /**
     * Returns true only when no exception occurred and a connection exists. If an exception is
     * thrown, the assignment is skipped and mDataBase keeps its earlier value.
     */
    public synchronized boolean open() {
        boolean isSuccess = true;
        try {
            mDataBase = context.openOrCreateDatabase(this.mDBName, Context.MODE_PRIVATE, null);
        } catch (Exception e) {
            isSuccess = false;
            e.printStackTrace();
        }
        return mDataBase != null && isSuccess;
    }

    /**
     * Does the same as open(), but with the given context, which is not stored. A null context
     * returns false and leaves the state unchanged.
     */
    public synchronized boolean open(Context c) {
        if (c != null) {
            boolean isSuccess = true;
            try {
                mDataBase = c.openOrCreateDatabase(this.mDBName, Context.MODE_PRIVATE, null);
            } catch (Exception e) {
                isSuccess = false;
                e.printStackTrace();
            }
            return mDataBase != null && isSuccess;
        }

        return false;
    }

    /**
     * The identifier is written only when it is absent, so the same value survives later launches.
     * commit writes it synchronously before returning.
     */
    private void InitDeviceUID(Context context) {
        // 初始化pushID
        SharedPreferences sp = context.getSharedPreferences("demoDevice",
                Context.MODE_PRIVATE);
        String devId = sp.getString("pushId", null);
        if (devId == null) {
            SharedPreferences.Editor editor = sp.edit();
            UUID uid = UUID.randomUUID();
            editor.putString("pushId", uid.toString());
            editor.commit();
        }
    }

}
