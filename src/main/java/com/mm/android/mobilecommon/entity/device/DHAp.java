package com.mm.android.mobilecommon.entity.device;

import java.io.Serializable;

/**
 * An accessory (ap) of a gateway or alarm hub, as the cloud's device detail lists it: its id,
 * name, model and type, whether it is an input or an output, whether it is armed, its status and
 * abilities. It is linked to the device it belongs to (getDhDevice).
 */
public class DHAp implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The kind of accessory ("apType"). */
    public enum ApType {
        AlarmBell, CurtainSensor, Defence, GasSensor, Magnetomer, MobileSensor, RemoteControl, SmartLock,
        SmokeDetector, SoundLight, UrgencyButton, WaterDetector, WirelessRepeater, electricitySensor, fPCH4Sensor,
        fPSmokingSensor, fPSoundLightAlarm, fPTempSensor, faultElectricArcSensor, flameRecognitionCamera,
        handleAlarmButton, imageTypeSmokeDetector, intelliElecMonitorDev, surplusElectricitySensor,
        temperatureSensor, wirelessAlarmHost
    }

    /** An input (a sensor) or an output (a siren, a relay) ("ioType"). */
    public enum IoType {
        in, out
    }

    /** Whether an input accessory is armed ("apEnable"); any other value means armed. */
    public enum ApEnable {
        off
    }

    /** The accessory's status ("apStatus"). */
    public enum ApStatus {
        offline
    }

    private String apId = "";
    private String apName = "";
    private String apModel = "";
    private String apType = "";
    private String ioType = "";
    private String apEnable = "";
    private String apStatus = "";
    private String ability = "";
    private DHDevice dhDevice;

    public String getApId() {
        return apId;
    }

    public void setApId(String apId) {
        this.apId = apId;
    }

    public String getApName() {
        return apName;
    }

    public void setApName(String apName) {
        this.apName = apName;
    }

    public String getApModel() {
        return apModel;
    }

    public void setApModel(String apModel) {
        this.apModel = apModel;
    }

    /** The name of an ApType. */
    public String getApType() {
        return apType;
    }

    public void setApType(String apType) {
        this.apType = apType;
    }

    /** The name of an IoType. */
    public String getIoType() {
        return ioType;
    }

    public void setIoType(String ioType) {
        this.ioType = ioType;
    }

    public String getApEnable() {
        return apEnable;
    }

    public void setApEnable(String apEnable) {
        this.apEnable = apEnable;
    }

    public String getApStatus() {
        return apStatus;
    }

    public void setApStatus(String apStatus) {
        this.apStatus = apStatus;
    }

    /** The accessory's abilities, comma separated. */
    public void setAbility(String ability) {
        this.ability = ability;
    }

    public boolean hasAbility(String name) {
        return DHDevice.listContains(ability, name);
    }

    /** The device the accessory belongs to (set by DHDevice.setAps). */
    public DHDevice getDhDevice() {
        return dhDevice;
    }

    public void setDhDevice(DHDevice dhDevice) {
        this.dhDevice = dhDevice;
    }
}
