/*
 * Keeps a history table of typed text entries, adding, deleting and listing rows through the
 * database held by DBHelper. Each database method runs inside a block synchronized on whatever
 * DBHelper.instance() returns, as SharedDeviceManager does, so their statements take turns on that
 * monitor. Rows are grouped by their type column: they can be removed singly, by type, or
 * oldest-first, and listed newest-first.
 */
package com.mm.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HistoryManager {
	private static HistoryManager historyManager = null;
	
	
	/**
	 * The method is synchronized, so two threads making the first call still end up with one
	 * shared instance.
	 */
	public static synchronized HistoryManager instance(){
		if (historyManager == null) {
			historyManager = new HistoryManager();
		}
		
		return historyManager;
	}
	
	
	

	
	/**
	 * Only type and content are bound, and the id is left for the table to assign. True comes back
	 * whenever execSQL completes, because a failed insert throws instead.
	 */
	public boolean addHistory(History history) {
		synchronized (DBHelper.instance()) {
			String sql = String.format(Locale.US,
					"INSERT INTO history(%s,%s) VALUES(?,?)",
					"type", "content");
			DBHelper.instance().getDatabase()
					.execSQL(sql, new Object[] { history.getType(), history.getContent() });
			return true;
		}
	}
	
	public void delFirHistoryByType(String type){
		synchronized (DBHelper.instance()) {
			// The subquery picks the lowest id of the type, the oldest entry. With no row of that
			// type, min() yields NULL, id = NULL matches nothing, and nothing is deleted.
			String sql = "DELETE FROM History WHERE id = (select min(id) from History where type = ?)";
			DBHelper.instance().getDatabase().execSQL(sql,
	                   new String[] {type});

		}
	}
	
	public boolean delHistoryByID(int ID) {
		synchronized (DBHelper.instance()) {
			String sql = String.format(Locale.US,
					"DELETE FROM %s where %s=?", "History",
					"id");
			DBHelper.instance().getDatabase()
					.execSQL(sql, new String[] { String.valueOf(ID) });
			return true;
		}
	}
	
	
	public void delHistoryByType(String type) {
		synchronized (DBHelper.instance()) {
			String sql = String.format(
					"DELETE FROM %s where %s=?", "History",
					"type");
			DBHelper.instance().getDatabase()
					.execSQL(sql, new String[] { type });
		}
	}
	
	
	
	public List<History> getAllHistoryByType(String type){
        synchronized (DBHelper.instance()) {
            List<History> histories = new ArrayList<History>();
            String sql = String
                    .format("SELECT * FROM %s where %s = ? order by %s desc",
                            "History", "type",
                            "id");
            Cursor cursor = null;
            try {
                cursor = DBHelper.instance().getDatabase()
                        .rawQuery(sql, new String[] {type});
                // Rows arrive by id descending, so ids 3, 7, 5 are listed 7, 5, 3. If reading
                // fails, the trace is printed and the rows built so far are returned, and the
                // finally block closes the cursor on both paths.
                while (cursor.moveToNext()) {
                    History history = new History();
                    history.setId(cursor.getInt(cursor
                            .getColumnIndex("id")));
                    history.setType(cursor.getString(cursor
                            .getColumnIndex("type")));
                    history.setContent(cursor.getString(cursor
                            .getColumnIndex("content")));
                    histories.add(history);
                }
                return histories;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return histories;
        }
    }

}
