/*
 * Declares the cloud calls the app makes. Apart from the two setters at the top, every call takes
 * its timeout as the last argument. The calls return mobilecommon entities (ServerInfo,
 * AppVersionInfo, StartUpAdvertiseInfo) or plain booleans and strings. Server selection is split
 * from the calls: setServerAddress and setCookie prepare the connection that the later calls use.
 */
package com.mm.android.router.saas;

import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.advertise.StartUpAdvertiseInfo;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.List;

/**
 * The cloud's SaaS API. Each call blocks for at most timeout ms and throws BusinessException
 * with the cloud's code when the call fails.
 */
public interface SaasProvider extends BaseProvider {

    /**
     * tls is an int, not a boolean, so the value passed is whatever the implementation reads as a
     * mode.
     */
    void setServerAddress(String address, int tls);

    /**
     * Unlike the calls below, this setter and setServerAddress take no timeout and declare no
     * BusinessException.
     */
    void setCookie(String url, String cookie);

    List<ServerInfo> getServerList(int timeout) throws BusinessException;

    AppVersionInfo getAppVersionInfo(int timeout) throws BusinessException;

    boolean queryStatus(int timeout) throws BusinessException;

    boolean updateStatus(boolean needNotify, int timeout) throws BusinessException;

    List<StartUpAdvertiseInfo> getStartUpAdvertiseList(int timeout) throws BusinessException;

    boolean reportAdvertise(long advertId, String exts, int timeout) throws BusinessException;

    void updateAdvertiseState(boolean registering, int timeout) throws BusinessException;

    String getVersionUrl(int timeout) throws BusinessException;

    /**
     * Takes the device id, area index, zone and the two daylight-saving bounds as strings.
     */
    void setDeviceTimeZone(String deviceId, String areaIndex, String timeZone, String beginSunTime, String endSunTime, int timeout) throws BusinessException;

    /**
     * Same arguments as setDeviceTimeZone; callers choose between the two.
     */
    void setDeviceTimeZoneEx(String deviceId, String areaIndex, String timeZone, String beginSunTime, String endSunTime, int timeout) throws BusinessException;

    /**
     * Takes a raw url and body and reports success only as a boolean, so the caller gets no
     * response body back.
     */
    boolean sendRequest(String url, String body, int timeout) throws BusinessException;

    /**
     * The address and port at which the cloud reaches a device.
     */
    ServerInfo getDevicePort(String deviceId, String productId, String type, String ip, String port, int timeout) throws BusinessException;
}
