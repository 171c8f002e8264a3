package com.mm.easy4ip.dhcommonlib.p2plogin;

/**
 * What a device login needs: the serial, the port to try when the cloud names none, and the
 * user name and password in plain text.
 */
public class LoginParams {
    public String sn = "";
    public int defaultPort = 37777;
    public String username = "";
    public String password = "";
}
