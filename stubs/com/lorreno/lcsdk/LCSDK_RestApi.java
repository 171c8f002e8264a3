// Stand-in for the cloud SDK's REST API set-up: keeps the address, TLS flag and credentials that
// later cloud requests would use. Nothing is contacted.
package com.lorreno.lcsdk;

public class LCSDK_RestApi {
    private static LCSDK_RestApi sInstance;

    private String address;
    private int tlsEnable;
    private String userName;
    private String password;

    public static synchronized LCSDK_RestApi getInstance() {
        if (sInstance == null) {
            sInstance = new LCSDK_RestApi();
        }
        return sInstance;
    }

    public static synchronized void reset() {
        sInstance = null;
    }

    public synchronized void init(String address, int tlsEnable, String userName, String password) {
        this.address = address;
        this.tlsEnable = tlsEnable;
        this.userName = userName;
        this.password = password;
    }
}
