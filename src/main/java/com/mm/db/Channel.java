/*
 * A serializable record of one device channel, holding the table and column names used by the SQL
 * in ChannelManager next to the fields those queries fill. Two channels are equal when they share
 * the device serial and the channel number; the row id, name, selection flag and state are
 * ignored, so a channel built in memory equals the one read back from the table. isSelected and
 * state are never read from or written to the table by ChannelManager.
 */
package com.mm.db;

import java.io.Serializable;

public class Channel implements Serializable {
    public static final String TAB_NAME = "channels";
    public final static String COL_ID = "id";
    public final static String COL_DSN = "deviceSn";
    public final static String COL_NUM = "num";
    public final static String COL_NAME = "name";

    private final static long serialVersionUID = 1L;
    private int id;
    private String deviceSN;
    private String name;
    private int num;
    private boolean isSelected;
    private int state;

    public Channel() {}

    /**
     * 重写equal方法
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Channel other = (Channel) obj;
        // A null serial matches only another null serial.
        if (deviceSN == null) {
            if (other.deviceSN != null) {
                return false;
            }
        } else if (!deviceSN.equals(other.deviceSN)) {
            return false;
        }
        if (num != other.num) {
            return false;
        }
        return true;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public boolean getSelected() {
        return isSelected;
    }

    public int getState() {
        return state;
    }

    /**
     * 重写hashCode方法
     */
    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal channels land in the same
        // bucket of a hash set or map; for example a null serial and number 3 give 31 * (31 * 1 +
        // 0) + 3 = 964.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((deviceSN == null) ? 0 : deviceSN.hashCode());
        result = prime * result + num;
        return result;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setState(int state) {
        this.state = state;
    }
}
