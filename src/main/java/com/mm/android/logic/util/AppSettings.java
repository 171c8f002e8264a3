/*
 * Static accessors over one SharedPreferences file for app-wide settings: system info, per-user
 * login tokens, the log switch, per-device-channel stream URLs and live times, device alarm and
 * fingerprint state, and a set of service addresses. initPrefs must run before any other method;
 * until then prefs is null, every setter does nothing and every getter returns its fallback.
 * Device keys are built from the serial number and the channel, e.g. "ABC_2_finalUrl", and
 * clearDevicePrefs removes them per device. Some writes use commit, which is synchronous, and
 * others use apply, which is queued to disk in the background.
 */
package com.mm.android.logic.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.mm.db.DeviceManager;
import com.mm.android.logic.params.ServiceAddressInfo;

public class AppSettings {

    private static SharedPreferences prefs = null;

    public static void initPrefs(Context context) {
        prefs = context.getSharedPreferences("Easy4ip", Context.MODE_PRIVATE);
    }

    /**
     * Exposes the shared instance so callers can read keys that have no accessor here. It is null
     * before initPrefs.
     */
    public static SharedPreferences getPrefs() {
        return prefs;
    }

    public static void saveSystemInfo(String os, String appver) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("os", os);
            editor.putString("appver", appver);
            editor.apply();
        }
    }

    /**
     * The name is lowercased into the key so "Bob" and "bob" share one token entry; saving for
     * "Bob" writes key lastTokenbob. logName must not be null, since toLowerCase is called on it.
     */
    public static void saveLoginToken(String logName, String token) {
        if (prefs != null) {
            String logNameLower = logName.toLowerCase();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("lastToken" + logNameLower, token);
            editor.apply();
        }
    }

    public static void setLogEnabled(boolean enable) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("logEnable", enable);
            editor.apply();
        }
    }

    public static boolean isLogEnabled() {
        return (prefs != null) && prefs.getBoolean("logEnable", false);
    }

    public static void saveFinalUrl(String devSn, int channel, String url) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(devSn + "_" + channel + "_finalUrl", url);
            editor.commit();
        }
    }

    public static void removeFinalUrl(String devSn, int channel) {
        // Checks contains first, so no editor is opened and nothing is written when the key is
        // absent.
        if (prefs != null && prefs.contains(devSn + "_" + channel + "_finalUrl")) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(devSn + "_" + channel + "_finalUrl");
            editor.commit();
        }
    }

    public static void saveLiveTime(String devSn, int channel, long liveTime) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(devSn + "_" + channel + "_liveTime", liveTime);
            editor.commit();
        }
    }

    public static void removeLiveTime(String devSn, int channel) {
        if (prefs != null && prefs.contains(devSn + "_" + channel + "_liveTime")) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(devSn + "_" + channel + "_liveTime");
            editor.commit();
        }
    }

    /**
     * Returns 0 when unset or before init. clearDevicePrefs uses this value as the count of
     * indexed alarm keys to remove.
     */
    public static int getAlarmLocal(String devSn) {
        return (prefs != null) ? prefs.getInt(devSn + "_alarmLocal", 0) : 0;
    }

    /**
     * The channel count is read from the device record in DeviceManager, so the device must still
     * be registered there when this runs.
     */
    public static void clearDevicePrefs(String devSn) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            int channelCount = DeviceManager.instance().getDeviceBySN(devSn).getChannelCount();
            for (int i = 0; i < channelCount; i++) {
                editor.remove(devSn + "_" + i + "_MTS");
                editor.remove(devSn + "_" + i + "_finalUrl");
                editor.remove(devSn + "_" + i + "_smartTrack");
                editor.remove(devSn + "_" + i + "_humanDetect");
            }
            // getAlarmLocal reads the stored file, not this pending editor, so the loop bound
            // stays fixed even though the count key is removed below. With a count of 3, this
            // removes devSn_0_alarmLocal through devSn_2_alarmLocal.
            for (int j = 0; j < getAlarmLocal(devSn); j++) {
                editor.remove(devSn + "_" + j + "_alarmLocal");
            }
            // The count key is removed last in the same batch, and nothing reaches disk until the
            // single commit.
            editor.remove(devSn + "_alarmLocal");
            editor.commit();
        }
    }

    public static void saveServiceAddresses(ServiceAddressInfo addresses) {
        // When prefs is not initialized or the argument is null, nothing is written and any
        // previously saved addresses stay in place.
        if (prefs == null || addresses == null) {
            return;
        }


        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("UADAddr", addresses.getUAD_Addr());
        editor.putString("VQSAddr", addresses.getVQS_Addr());
        editor.putString("FAQAddr", addresses.getFAQ_Addr());
        editor.putString("CFSAddr", addresses.getCFS_Addr());
        editor.putString("CSAddr", addresses.getCS_Addr());
        editor.putString("ASAddr", addresses.getAS_Addr());
        editor.putString("ViewWeb_Addr", addresses.getViewWeb_Addr());
        editor.putString("ShareWeb_Addr", addresses.getShareWeb_Addr());
        editor.putString("USV_Addr", addresses.getUSV_Addr());
        editor.putString("MSSLB_Addr", addresses.getMSSLB_Addr());
        editor.putString("MTSLB_Addr", addresses.getMTSLB_Addr());
        editor.putString("IFTTT_Addr", addresses.getIFTTT_Addr());
        editor.putString("SAAS_Addr", addresses.getSAAS_Addr());

        // Prefers the HTTPS variant when it is non-empty and otherwise stores the plain address.
        // Either way, the value goes under DUS_Addr, the only DUS key that loadServiceAddresses
        // reads back.
        String dusAddr;
        if (addresses.getHTTPS_DUS_Addr() == null || addresses.getHTTPS_DUS_Addr().length() == 0) {
            dusAddr = addresses.getDUS_Addr();
        } else {
            dusAddr = addresses.getHTTPS_DUS_Addr();
        }
        editor.putString("DUS_Addr", dusAddr);
        editor.putString("EPNS_Addr", addresses.getEPNS_Addr());
        editor.apply();
    }

    /**
     * Always returns a new object. Before init, every field stays unset; after init, missing keys
     * come back as empty strings. The key names here must match those in saveServiceAddresses
     * exactly.
     */
    public static ServiceAddressInfo loadServiceAddresses() {
        ServiceAddressInfo addresses = new ServiceAddressInfo();
        if (prefs != null) {
            addresses.setUAD_Addr(prefs.getString("UADAddr", ""));
            addresses.setVQS_Addr(prefs.getString("VQSAddr", ""));
            addresses.setFAQ_Addr(prefs.getString("FAQAddr", ""));
            addresses.setCFS_Addr(prefs.getString("CFSAddr", ""));
            addresses.setCS_Addr(prefs.getString("CSAddr", ""));
            addresses.setAS_Addr(prefs.getString("ASAddr", ""));
            addresses.setViewWeb_Addr(prefs.getString("ViewWeb_Addr", ""));
            addresses.setShareWeb_Addr(prefs.getString("ShareWeb_Addr", ""));
            addresses.setUSV_Addr(prefs.getString("USV_Addr", ""));
            addresses.setMSSLB_Addr(prefs.getString("MSSLB_Addr", ""));
            addresses.setMTSLB_Addr(prefs.getString("MTSLB_Addr", ""));
            addresses.setDUS_Addr(prefs.getString("DUS_Addr", ""));
            addresses.setEPNS_Addr(prefs.getString("EPNS_Addr", ""));
            addresses.setIFTTT_Addr(prefs.getString("IFTTT_Addr", ""));
            addresses.setSAAS_Addr(prefs.getString("SAAS_Addr", ""));
        }

        return addresses;
    }

    public static void setPhoneIdSent(boolean sent) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("isPhoneIDSend", sent);
            editor.apply();
        }
    }

    /**
     * Returns -1 before init, which differs from the stored default of 0, so callers can tell "not
     * initialized" from "never set".
     */
    public static int getFingerprintStatus() {
        return (prefs == null) ? -1 : prefs.getInt("fingerprintStatus", 0);
    }

    public static void clearFingerprintStatus() {
        if (prefs != null) {
            prefs.edit().remove("fingerprintStatus").commit();
        }
    }

    public static boolean hasFingerprintAbility() {
        return prefs != null && prefs.getBoolean("fingerprintAbility", false);
    }

    public static void clearFingerprintAbility() {
        if (prefs != null) {
            prefs.edit().remove("fingerprintAbility").commit();
        }
    }

    public static long getFingerprintAuthenticateError() {
        return (prefs == null) ? 0l : prefs.getLong("fingerprintAuthenticateError", 0l);
    }

    public static String getFirstLogin() {
        return (prefs == null) ? "" : prefs.getString("first_login", "");
    }

    public static boolean clearFirstLogin() {
        // Returns the commit result: false before init or when the write fails.
        return (prefs == null) ? false : prefs.edit().remove("first_login").commit();
    }
}
