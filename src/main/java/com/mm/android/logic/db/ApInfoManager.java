/*
 * Stores accessories in the "apinfo" table of the shared database, one row per pair of gateway
 * serial and accessory serial. Every method reaches the database through db(), which creates the
 * table when needed, so no setup call has to come first. Each access holds the DBHelper instance's
 * monitor, so calls from several threads run one at a time. Reads build new ApInfo objects from
 * the cursor rows, and writes target one row by the key pair.
 */
package com.mm.android.logic.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mm.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

/** Keeps the accessories of the account's gateways in the account's database (table "apinfo"). */
public class ApInfoManager {
    private static final String TABLE = "apinfo";
    private static ApInfoManager sInstance;

    public static synchronized ApInfoManager getInstance() {
        if (sInstance == null) {
            sInstance = new ApInfoManager();
        }
        return sInstance;
    }

    private SQLiteDatabase db() {
        SQLiteDatabase db = DBHelper.instance().getDatabase();
        // Running this on every access means a new or emptied database gets the table on first
        // use. The primary key (parentSn, apSn) is what lets addApInfo replace a row instead of
        // duplicating it.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (parentSn TEXT, apSn TEXT, apName TEXT,"
                + " apType TEXT, apModel TEXT, apStatus INTEGER, apState TEXT, ioType INTEGER, PRIMARY KEY (parentSn, apSn))");
        return db;
    }

    public void addApInfo(ApInfo ap) {
        synchronized (DBHelper.instance()) {
            ContentValues v = new ContentValues();
            v.put("parentSn", ap.getParentSn());
            v.put("apSn", ap.getApSn());
            v.put("apName", ap.getApName());
            v.put("apType", ap.getApType());
            v.put("apModel", ap.getApModel());
            v.put("apStatus", ap.getApStatus());
            v.put("apState", ap.getApState());
            v.put("ioType", ap.getIoType());
            // If the gateway and accessory pair is already stored, the old row is replaced. Every
            // column then takes the new values, null fields included.
            db().insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public ApInfo getApInfo(String parentSn, String apSn) {
        List<ApInfo> list = query("parentSn = ? AND apSn = ?", parentSn, apSn);
        // The primary key allows at most one match; null when the pair is not stored.
        return list.isEmpty() ? null : list.get(0);
    }

    public List<ApInfo> getApList(String parentSn) {
        return query("parentSn = ?", parentSn);
    }

    /** The same as getApList. */
    public List<ApInfo> getApInfos(String parentSn) {
        return getApList(parentSn);
    }

    /** Keeps the accessory's state, e.g. "on" or "off" for a siren. */
    public void updateApState(String parentSn, String apSn, String state) {
        synchronized (DBHelper.instance()) {
            ContentValues v = new ContentValues();
            v.put("apState", state);
            // With no matching row nothing changes and no row is added, so the accessory must be
            // added first.
            db().update(TABLE, v, "parentSn = ? AND apSn = ?", new String[]{parentSn, apSn});
        }
    }

    public void deleteApInfo(String parentSn, String apSn) {
        synchronized (DBHelper.instance()) {
            // Deleting a pair that is not stored does nothing.
            db().delete(TABLE, "parentSn = ? AND apSn = ?", new String[]{parentSn, apSn});
        }
    }

    public void updateApName(String parentSn, String apSn, String name) {
        synchronized (DBHelper.instance()) {
            ContentValues v = new ContentValues();
            v.put("apName", name);
            db().update(TABLE, v, "parentSn = ? AND apSn = ?", new String[]{parentSn, apSn});
        }
    }

    private List<ApInfo> query(String where, String... args) {
        synchronized (DBHelper.instance()) {
            List<ApInfo> list = new ArrayList<>();
            // No order is given, so the list comes back in whatever order SQLite returns the rows.
            Cursor c = db().query(TABLE, null, where, args, null, null, null);
            try {
                while (c.moveToNext()) {
                    ApInfo ap = new ApInfo();
                    // Columns are found by name, so the reads stay correct whatever the table's
                    // column order.
                    ap.setParentSn(c.getString(c.getColumnIndex("parentSn")));
                    ap.setApSn(c.getString(c.getColumnIndex("apSn")));
                    ap.setApName(c.getString(c.getColumnIndex("apName")));
                    ap.setApType(c.getString(c.getColumnIndex("apType")));
                    ap.setApModel(c.getString(c.getColumnIndex("apModel")));
                    ap.setApStatus(c.getInt(c.getColumnIndex("apStatus")));
                    ap.setApState(c.getString(c.getColumnIndex("apState")));
                    ap.setIoType(c.getInt(c.getColumnIndex("ioType")));
                    list.add(ap);
                }
            } finally {
                // Closing in finally frees the cursor even when a read throws.
                c.close();
            }
            return list;
        }
    }
}
