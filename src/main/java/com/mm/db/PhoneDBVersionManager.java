/*
 * Moves the phone database from version 0 to version 1 once, through a lazily created shared
 * instance.
 */
package com.mm.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class PhoneDBVersionManager {
    private static PhoneDBVersionManager dbVersionManager = null;


    public static synchronized PhoneDBVersionManager instance(){
        if (dbVersionManager == null) {
            dbVersionManager = new PhoneDBVersionManager();
        }

        return dbVersionManager;
    }
    
    
    public void upgradeDatabase(SQLiteDatabase db, Context context){
    	
    	Log.i("info", "upgradeDatabase0-" + db.getVersion());
    	
        // Only a version-0 database is altered: Events gains an alarmId column, restoreDevice
        // runs, and the version becomes 1, so later calls only log. If the ALTER throws, the
        // version stays at 0.
        if(db.getVersion() == 0){
        	Log.i("info", "upgradeDatabase1-" + db.getVersion());
            String sqlEvents = "ALTER TABLE Events ADD alarmId VARCHAR";         
            db.execSQL(sqlEvents);
            
            DeviceManager.instance().restoreDevice();
            
            db.setVersion(1);
        }
            
    }
        
        
   
  
    
    

}
