/*
 * Builds the parts of a stored event: a cookie string carrying the OS version, EventBean rows
 * stamped with the current time, and URL-encoded values.
 */
package com.mm.android.mobilecommon.jjevent;

import android.os.Build;
import android.text.TextUtils;

import com.mm.android.mobilecommon.jjevent.bean.EventBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicInteger;

class EventUtils {

    private volatile static String cachedValue = "";
    private static String cookie = "";
    private final static AtomicInteger sequence = new AtomicInteger(0);
    private final static AtomicInteger requestCounter = new AtomicInteger(0);
    private volatile static String defaultTime = "2010-01-01 00:00:00";
    private static String emptyMd5 = "d41d8cd98f00b204e9800998ecf84";


    public synchronized static void initCookie(String decode) {
        cookie = decode;
        // Appends to the given text, so "a=1;" on Android 13 becomes "a=1;sv=13;st=android;".
        cookie += "sv=" + urlEncode(Build.VERSION.RELEASE) + ";";
        cookie += "st=" + urlEncode("android") + ";";
        EventLog.debug("JJEvent-->","initCookie successful--> " + cookie);
    }

    /**
     * The log argument becomes the bean's type and the type argument becomes its content. An empty
     * log, a null type, or an empty obj, name or group leaves that field unset.
     */
    public synchronized static EventBean createEvent(String log, long startTimestamp, long stopTimestamp, String type, String obj,String name,String group) {
        EventBean bean = new EventBean();

        if (log != null && !log.isEmpty()) {
            bean.setType(log);
        }

        bean.setStartTimestamp(startTimestamp);
        bean.setStopTimestamp(stopTimestamp);

        if (type != null) {
            bean.setContent(type);
        }

       if(!TextUtils.isEmpty(obj) ){
           bean.setObject(obj);
       }

        if(!TextUtils.isEmpty(name) ){
            bean.setName(name);
        }

        // The time is millisecond text, which EventStore.deleteExpired later compares against its
        // cutoff.
        bean.setTime(currentTimestamp());

        if(!TextUtils.isEmpty(group)){
            bean.setGroup(group);
        }
        return bean;
    }

    public static String currentTimestamp(){
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Returns an empty string if UTF-8 encoding is reported as unsupported.
     */
    public static String urlEncode(String s) {
        String rst = "";
        try {
            rst = URLEncoder.encode(s,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return rst;
    }
}
