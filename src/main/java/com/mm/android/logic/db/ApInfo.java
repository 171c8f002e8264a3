package com.mm.android.logic.db;

import java.io.Serializable;

/** An accessory (AP) that a gateway device has paired: its serial, name and type. */
public class ApInfo implements Serializable {
    private String parentSn;
    private String apSn;
    private String apName;
    private String apType;
    private String apModel;
    private int apStatus;
    private String apState;
    private int ioType;

    public String getParentSn() {
        return parentSn;
    }

    public void setParentSn(String parentSn) {
        this.parentSn = parentSn;
    }

    public String getApSn() {
        return apSn;
    }

    public void setApSn(String apSn) {
        this.apSn = apSn;
    }

    public String getApName() {
        return apName;
    }

    public void setApName(String apName) {
        this.apName = apName;
    }

    public String getApType() {
        return apType;
    }

    public void setApType(String apType) {
        this.apType = apType;
    }

    public String getApModel() {
        return apModel;
    }

    public void setApModel(String apModel) {
        this.apModel = apModel;
    }

    /** 1 online, 0 offline, -1 online with a firmware upgrade running. */
    public int getApStatus() {
        return apStatus;
    }

    public void setApStatus(int apStatus) {
        this.apStatus = apStatus;
    }

    /** The accessory's switch, e.g. "on" or "off" for a siren. */
    public String getApState() {
        return apState;
    }

    public void setApState(String apState) {
        this.apState = apState;
    }

    public int getIoType() {
        return ioType;
    }

    public void setIoType(int ioType) {
        this.ioType = ioType;
    }
}
