/*
 * Serializable record of one sharedDevice row: its id, the value stored under the sn column, and
 * the account it is shared to. SharedDeviceManager writes only sn and toAccount, and id is filled
 * from the id column when rows are read back.
 */
package com.mm.db;

import java.io.Serializable;

public class SharedDevice implements Serializable {

    public static final String TAB_NAME = "sharedDevice";
    public static final String COL_SN = "sn";
    public static final String COL_ID = "id";
    public static final String COL_TO_ACCOUNT = "toAccount";
    private static final long serialVersionUID = 1L;
    private int id;
    private String deviceSN;
    private String toAccount;

    public String getDeviceSN() {
        return deviceSN;
    }

    public int getId() {
        return id;
    }

    public String getToAccount() {
        return toAccount;
    }

    public void setDeviceSN(String sn) {
        this.deviceSN = sn;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setToAccount(String toAccount) {
        this.toAccount = toAccount;
    }
}
