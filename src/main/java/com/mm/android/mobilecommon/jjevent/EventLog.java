/*
 * Writes debug and error lines to the Android log only while EventConfig.logEnabled is set, and
 * logs a null content as the text "null".
 */
package com.mm.android.mobilecommon.jjevent;

import android.util.Log;

public class EventLog  {

    public static void debug(String message,String content){
        if(EventConfig.logEnabled){
            if(content == null){
                Log.d(message,"null");
            }else{
                Log.d(message,content);
            }
        }
    }
    public static void error(String message,String content){
        if(EventConfig.logEnabled){
            if(content == null){
                Log.e(message,"null");
            }else{
                Log.e(message,content);
            }
        }
    }
}
