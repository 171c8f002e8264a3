/*
 * Bean for one DeviceFrequency row, which counts how often a device serial is used, with constants
 * for that table and its columns.
 */
package com.mm.db;

import java.io.Serializable;

public class DeviceFrequency implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private String sn;
    private int count;

    public int getCount() {
        return count;
    }

    public int getId() {
        return id;
    }

    public String getSn() {
        return sn;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public static final String COL_ID = "id";
    public static final String COL_SN = "sn";
    /**
     * The count field is stored in the column named num.
     */
    public static final String COL_COUNT = "num";

    public static final String TAB_NAME = "DeviceFrequency";

}
