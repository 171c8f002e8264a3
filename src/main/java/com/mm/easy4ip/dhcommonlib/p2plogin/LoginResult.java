package com.mm.easy4ip.dhcommonlib.p2plogin;

/**
 * The outcome of a device login: the device SDK's login handle (0 when it failed) and its error
 * code.
 */
public class LoginResult {
    public String sn = "";
    public int handle;
    public int errorCode;
}
