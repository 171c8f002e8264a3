/*
 * An ORMLite open helper for device_module.db, whose only table holds DHDeviceExtra rows.
 * getHelper hands out one shared instance bound to the application context. Both the create and
 * the upgrade callbacks only make sure that table exists.
 */
package com.mm.android.logic.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.mm.android.mobilecommon.entity.device.DHDeviceExtra;

import java.sql.SQLException;

/**
 * The device modules' own database, device_module.db: what they keep on each device beside the
 * cloud's data (DHDeviceExtra). One helper per application context.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "device_module.db";
    private static final int DATABASE_VERSION = 1;
    private static DatabaseHelper helper;
    private final Context appContext;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        appContext = context;
    }

    public static synchronized DatabaseHelper getHelper(Context context) {
        Context appContext = context.getApplicationContext();
        // The helper is rebuilt when the caller's application context differs from the one it was
        // made with; otherwise the existing helper and its connection are reused.
        if (helper == null || helper.appContext != appContext) {
            helper = new DatabaseHelper(appContext);
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // Using "if not exists" lets onUpgrade call this again without failing on an existing
            // table. A failure is only printed, so the database still opens without the table.
            TableUtils.createTableIfNotExists(connectionSource, DHDeviceExtra.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // An upgrade leaves existing rows and columns as they are; it only adds the table if it is
        // missing.
        onCreate(database, connectionSource);
    }
}
