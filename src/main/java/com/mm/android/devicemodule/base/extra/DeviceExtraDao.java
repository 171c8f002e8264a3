/*
 * ORMLite data access for per-device extra settings stored as DHDeviceExtra rows keyed by a
 * deviceId column. Lookups and setters trim the id first; each setter reads the matching row,
 * changes one group of fields and writes the row back, so a device without a row is left unchanged
 * rather than created. clearEncryption instead issues one bulk update across the table.
 */
package com.mm.android.devicemodule.base.extra;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.mm.android.mobilecommon.entity.device.DHDeviceExtra;
import com.mm.android.mobilecommon.utils.StringUtils;

import java.sql.SQLException;
import java.util.List;

public class DeviceExtraDao extends BaseDao<DHDeviceExtra> {

    public DeviceExtraDao(Context mContext) {
        super(mContext);
    }

    @Override
    public Dao<DHDeviceExtra, Integer> getDao() throws SQLException {
        return databaseHelper.getDao(DHDeviceExtra.class);
    }

    /**
     * Returns the first row whose deviceId equals the trimmed id, or null when none match; further
     * rows with the same id are ignored.
     */
    public DHDeviceExtra findByDeviceId(String deviceId) {
        deviceId = StringUtils.trimToEmpty(deviceId);
        List<DHDeviceExtra> list = queryByField("deviceId", (Object) deviceId);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }


    /**
     * The lookup passes queryOne a probe entity carrying only the trimmed deviceId; when nothing
     * matches, nothing is written. The same read-modify-update steps repeat in each setter below.
     */
    public void setApExpandState(String deviceId, boolean isExpand) {
        deviceId = StringUtils.trimToEmpty(deviceId);
        DHDeviceExtra temp = new DHDeviceExtra();
        temp.setDeviceId(deviceId);
        DHDeviceExtra deviceExtra = queryOne(temp);
        if (deviceExtra != null) {
            deviceExtra.setApExpandState(isExpand);
            update(deviceExtra);
        }
    }

    public void setPanoUrl(String deviceId, String url) {
        deviceId = StringUtils.trimToEmpty(deviceId);
        DHDeviceExtra temp = new DHDeviceExtra();
        temp.setDeviceId(deviceId);
        DHDeviceExtra deviceExtra = queryOne(temp);
        if (deviceExtra != null) {
            deviceExtra.setPanoUrl(url);
            update(deviceExtra);
        }
    }

    public void setSpeechState(String deviceId, String state) {
        deviceId = StringUtils.trimToEmpty(deviceId);
        DHDeviceExtra temp = new DHDeviceExtra();
        temp.setDeviceId(deviceId);
        DHDeviceExtra deviceExtra = queryOne(temp);
        if (deviceExtra != null) {
            deviceExtra.setSpeechState(state);
            update(deviceExtra);
        }
    }

    /**
     * Temperature and both day and night weather are set before a single update, so all three
     * change together.
     */
    public void setWeather(String deviceId, String temperature, String tqDay, String tqNight) {
        deviceId = StringUtils.trimToEmpty(deviceId);
        DHDeviceExtra temp = new DHDeviceExtra();
        temp.setDeviceId(deviceId);
        DHDeviceExtra deviceExtra = queryOne(temp);
        if (deviceExtra != null) {
            deviceExtra.setTemperature(temperature);
            deviceExtra.setDayWeather(tqDay);
            deviceExtra.setNightWeather(tqNight);
            update(deviceExtra);
        }
    }

    public void setRegion(String deviceId, String region) {
        deviceId = StringUtils.trimToEmpty(deviceId);
        DHDeviceExtra temp = new DHDeviceExtra();
        temp.setDeviceId(deviceId);
        DHDeviceExtra deviceExtra = queryOne(temp);
        if (deviceExtra != null) {
            deviceExtra.setRegion(region);
            update(deviceExtra);
        }
    }

    public void setCloudEncryptPassword(String deviceId, String pwd) {
        deviceId = StringUtils.trimToEmpty(deviceId);
        DHDeviceExtra temp = new DHDeviceExtra();
        temp.setDeviceId(deviceId);
        DHDeviceExtra deviceExtra = queryOne(temp);
        if (deviceExtra != null) {
            deviceExtra.setCloudEncryptPassword(pwd);
            update(deviceExtra);
        }
    }

    public void setPreviewEncryptPassword(String deviceId, String pwd) {
        deviceId = StringUtils.trimToEmpty(deviceId);
        DHDeviceExtra temp = new DHDeviceExtra();
        temp.setDeviceId(deviceId);
        DHDeviceExtra deviceExtra = queryOne(temp);
        if (deviceExtra != null) {
            deviceExtra.setPreviewEncryptPassword(pwd);
            update(deviceExtra);
        }
    }

    /**
     * Sets CLOUD_ENCRYPTION and PREVIEW_ENCRYPTION to empty text on every row, since no where
     * clause is added. A SQLException is printed and swallowed, so callers get no sign of failure.
     */
    public void clearEncryption() {
        try {
            UpdateBuilder<DHDeviceExtra, Integer> db = getDao().updateBuilder();
            db.updateColumnValue("CLOUD_ENCRYPTION", "");
            db.updateColumnValue("PREVIEW_ENCRYPTION", "");
            db.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
