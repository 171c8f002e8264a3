/*
 * Hands out one lazily created shared instance, whose upgradeDatabase receives the database and a
 * context but leaves both unchanged.
 */
package com.mm.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class PadDBVersionManager {
    private static PadDBVersionManager dbVersionManager = null;


    public static synchronized PadDBVersionManager instance(){
        if (dbVersionManager == null) {
            dbVersionManager = new PadDBVersionManager();
        }

        return dbVersionManager;
    }
    
    
    public void upgradeDatabase(SQLiteDatabase db, Context context){
    }
    
    
    
    

}
