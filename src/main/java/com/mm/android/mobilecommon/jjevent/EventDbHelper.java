/*
 * Opens the SQLite file log_report.db at schema version 3 as a process-wide ORMLite helper and
 * hands out cached DAOs. onCreate builds the EventBean table for a new database. onUpgrade runs
 * steps gated on the old version that empty the eventlist table and reset its autoincrement
 * counter. EventDao gets its helper from getInstance and its DAO from getDao.
 */
package com.mm.android.mobilecommon.jjevent;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

class EventDbHelper extends OrmLiteSqliteOpenHelper {

    private static EventDbHelper instance;
    private String dbName;
    /**
     * DAOs keyed by the entity's simple name, so repeated getDao calls reuse one DAO per class.
     */
    private Map<String,Dao> daoCache = new HashMap<>();


    public EventDbHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        // The ".db" suffix is added here, while dbName keeps the bare name that getInstance
        // compares.
        super(context, databaseName + ".db", factory, databaseVersion);
        this.dbName = databaseName;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, EventBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade( SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // The steps run in this order and each one checks oldVersion itself: from version 1 both
        // run, and from version 2 only the column step runs.
        clearOldEvents(oldVersion);
        addGroupTypeColumn(oldVersion);
    }

    private void clearOldEvents(int oldVersion){
        if(oldVersion < 2) {
            try {
                final Dao dao = getDao(EventBean.class);

                dao.callBatchTasks(new Callable() {
                    @Override
                    public Object call() throws Exception {
                        // Both statements run in one callBatchTasks call; resetting the
                        // SQLITE_SEQUENCE row makes new ids start again from 1.
                        dao.executeRaw("DELETE FROM eventlist");
                        dao.executeRaw("UPDATE SQLITE_SEQUENCE SET SEQ = 0 WHERE NAME = 'eventlist'");
                        return null;
                    }
                });
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void addGroupTypeColumn(int oldVersion) {
        if(oldVersion < 3) {
            try {
                final Dao dao = getDao(EventBean.class);

                dao.callBatchTasks(new Callable() {
                    @Override
                    public Object call() throws Exception {
                        // Adds the groupType column that queryEvents filters on, then clears the
                        // existing rows, whose new column would be empty.
                        dao.executeRaw("ALTER TABLE eventlist ADD COLUMN groupType TEXT");
                        dao.executeRaw("DELETE FROM eventlist");
                        dao.executeRaw("UPDATE SQLITE_SEQUENCE SET SEQ = 0 WHERE NAME = 'eventlist'");
                        return null;
                    }
                });
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static synchronized EventDbHelper getInstance(Context context) {
        // The application context is what gets passed to the helper, not the caller's own context.
        context = context.getApplicationContext();
        try {
            if (instance == null) {
                synchronized (EventDbHelper.class) {
                    if (instance == null) {
                        instance = new EventDbHelper(context, "log_report", null, 3);
                    }
                }
            } else {
                if (!"log_report".equals(instance.dbName)) {
                    instance = new EventDbHelper(context, "log_report", null, 3);
                }
            }
        } catch (Exception e) {
            // If the checks above throw, a new helper is built unconditionally and replaces any
            // existing instance.
            instance = new EventDbHelper(context, "log_report", null, 3);
        }
        return instance;
    }

    @Override
    public synchronized Dao getDao(Class clazz) throws SQLException {
        String daoName = clazz.getSimpleName();
        Dao dao = null;
        if (daoCache.containsKey(daoName)) {
            dao = daoCache.get(daoName);
        }
        if (dao == null) {
            dao = super.getDao(clazz);
            daoCache.put(daoName, dao);
        }
        return dao;
    }

    @Override
    public void close(){
        super.close();
        Set<String> daoKeys = daoCache.keySet();
        for (String key : daoKeys) {
            Dao dao = daoCache.get(key);
        }
    }
}
