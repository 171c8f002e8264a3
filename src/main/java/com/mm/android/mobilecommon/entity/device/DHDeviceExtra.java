/*
 * Maps one row of the ORMLite table dh_device_extra to a plain holder. Each annotated field is a
 * column, read and written through its getter and setter with no checks or conversion. The row is
 * tied to a device only by the deviceId string, and the database fills the generated id when the
 * row is first created.
 */
package com.mm.android.mobilecommon.entity.device;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * What the app keeps on a device beside the cloud's data: whether its accessory list is expanded,
 * its panorama picture, speech state, weather and region, and the passwords of its encrypted
 * cloud and live video. Unset fields stay null, so a row can be found by the fields set on a
 * template.
 */
@DatabaseTable(tableName = "dh_device_extra")
public class DHDeviceExtra {

    /**
     * The generated key lives only inside ORMLite; the class has no getter or setter for it, so
     * callers keep hold of a row through deviceId and the other columns.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * The annotation sets no unique or index flag, so keeping one row per device is left to
     * whoever writes the rows.
     */
    @DatabaseField(columnName = "deviceId")
    private String deviceId;
    /**
     * A primitive boolean, so a new object holds false here rather than null.
     */
    @DatabaseField(columnName = "apExpandState")
    private boolean apExpandState;
    @DatabaseField(columnName = "panoUrl")
    private String panoUrl;
    @DatabaseField(columnName = "speechState")
    private String speechState;
    @DatabaseField(columnName = "temperature")
    private String temperature;
    @DatabaseField(columnName = "dayWeather")
    private String dayWeather;
    @DatabaseField(columnName = "nightWeather")
    private String nightWeather;
    @DatabaseField(columnName = "region")
    private String region;
    /**
     * The column name differs from the field name, so raw queries must use CLOUD_ENCRYPTION; the
     * same holds for PREVIEW_ENCRYPTION below.
     */
    @DatabaseField(columnName = "CLOUD_ENCRYPTION")
    private String cloudEncryptPassword;
    @DatabaseField(columnName = "PREVIEW_ENCRYPTION")
    private String previewEncryptPassword;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isApExpandState() {
        return apExpandState;
    }

    public void setApExpandState(boolean apExpandState) {
        this.apExpandState = apExpandState;
    }

    public String getPanoUrl() {
        return panoUrl;
    }

    public void setPanoUrl(String panoUrl) {
        this.panoUrl = panoUrl;
    }

    public String getSpeechState() {
        return speechState;
    }

    public void setSpeechState(String speechState) {
        this.speechState = speechState;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getDayWeather() {
        return dayWeather;
    }

    public void setDayWeather(String dayWeather) {
        this.dayWeather = dayWeather;
    }

    public String getNightWeather() {
        return nightWeather;
    }

    public void setNightWeather(String nightWeather) {
        this.nightWeather = nightWeather;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCloudEncryptPassword() {
        return cloudEncryptPassword;
    }

    public void setCloudEncryptPassword(String cloudEncryptPassword) {
        this.cloudEncryptPassword = cloudEncryptPassword;
    }

    public String getPreviewEncryptPassword() {
        return previewEncryptPassword;
    }

    public void setPreviewEncryptPassword(String previewEncryptPassword) {
        this.previewEncryptPassword = previewEncryptPassword;
    }
}
