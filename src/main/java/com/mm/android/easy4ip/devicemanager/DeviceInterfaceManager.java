/*
 * Picks one DeviceOperator backend when constructed and sends every request through it. A PAAS
 * choice gets a DeviceConfigRequest and any other choice gets an SdkDeviceOperator, and neither
 * changes afterwards. Each public method passes its arguments to the operator method of the same
 * name. It then hands the returned stream and the caller's subscriber to RxUtils.subscribe and
 * returns the resulting Subscription. The only shared state is the operator and the matching
 * DeviceType, so one instance serves one kind of device and needs no call order.
 */
package com.mm.android.easy4ip.devicemanager;

import android.util.SparseBooleanArray;

import com.mm.android.common.baseclass.BaseSubscriber;
import com.mm.android.common.utils.RxUtils;
import com.mm.android.easy4ip.devicemanager.entity.DeviceConfig;
import com.mm.android.easy4ip.devicemanager.entity.DeviceInfoResult;
import com.mm.android.easy4ip.devicemanager.entity.DeviceListResult;
import com.mm.android.easy4ip.devicemanager.entity.DeviceNameResult;
import com.mm.android.easy4ip.devicemanager.entity.DeviceRequest;
import com.mm.android.easy4ip.devicemanager.entity.DeviceResult;
import com.mm.android.easy4ip.devicemanager.entity.RemoteDeviceInfo;
import com.mm.android.easy4ip.devicemanager.operator.DeviceConfigRequest;
import com.mm.android.easy4ip.devicemanager.operator.DeviceOperator;
import com.mm.android.easy4ip.devicemanager.operator.SdkDeviceOperator;
import com.mm.android.easy4ip.share.helper.DeviceTypeHelper;
import com.mm.android.logic.db.Device;

import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

/**
 * Device interface management class
 */
public class DeviceInterfaceManager {

    /**
     * Set once by a constructor and never reassigned, so every request made through this instance
     * reaches the same backend.
     */
    private DeviceOperator operator;

    public enum DeviceType {
        SDK_TYPE,
        PAAS_TYPE
    }
    /**
     * The SDK_TYPE default is always overwritten by a constructor, which sets it in the same
     * branch as operator so the two cannot disagree.
     */
    private DeviceType deviceType = DeviceType.SDK_TYPE;

    /**
     * Only PAAS_TYPE selects the PAAS operator; SDK_TYPE or null takes the else branch and gets
     * the SDK operator.
     */
    public DeviceInterfaceManager(DeviceType deviceType) {

        if (deviceType == DeviceType.PAAS_TYPE) {
            operator = new DeviceConfigRequest();
            this.deviceType = DeviceType.PAAS_TYPE;
        } else {
            operator = new SdkDeviceOperator();
            this.deviceType = DeviceType.SDK_TYPE;
        }
    }
    /**
     * DeviceTypeHelper.isPaasDevice decides the backend from the Device; a false result means SDK.
     */
    public DeviceInterfaceManager(Device device) {
        if (DeviceTypeHelper.isPaasDevice(device)) {
            operator = new DeviceConfigRequest();
            deviceType = DeviceType.PAAS_TYPE;
        } else {
            operator = new SdkDeviceOperator();
            deviceType = DeviceType.SDK_TYPE;
        }
    }
    /**
     * Same choice as the Device constructor, but made from a uuid string, so callers need no
     * Device object.
     */
    public DeviceInterfaceManager(String uuid) {
        if (DeviceTypeHelper.isPaasDevice(uuid)) {
            operator = new DeviceConfigRequest();
            deviceType = DeviceType.PAAS_TYPE;
        } else {
            operator = new SdkDeviceOperator();
            deviceType = DeviceType.SDK_TYPE;
        }
    }

    public DeviceType getDeviceType(){
        return deviceType;
    }

    /**
     * The events flags and duration go to the operator unchanged; the subscriber receives Integer
     * results.
     */
    public Subscription subscribeEvents(Device device, int channelId, SparseBooleanArray events, int duration, Subscriber<Integer> subscriber) {

        return RxUtils.subscribe(subscriber, operator.subscribeEvents(device, channelId, events, duration));
    }

    /**
     * The same DeviceRequest object is passed in and the subscriber is typed to receive a
     * DeviceRequest back.
     */
    public Subscription sendRequest(Device device, int duration, DeviceRequest deviceRequest, Subscriber<DeviceRequest> subscribe) {

        return RxUtils.subscribe(subscribe, operator.sendRequest(device, duration,deviceRequest));
    }

    public Subscription queryDeviceConfig(Device device, int channelId, DeviceConfig deviceConfig, Subscriber<DeviceConfig> subscribe) {
        return RxUtils.subscribe(subscribe, operator.queryDeviceConfig(device, channelId, deviceConfig));
    }

    public Subscription queryConfig(Device device, int limit, String strTitleName, Subscriber<DeviceResult> subscribe) {
        return RxUtils.subscribe(subscribe, operator.queryConfig(device, limit, strTitleName));
    }

    public Subscription setAbilities(Device device, int channelId, HashMap<String, Boolean> ability, Subscriber<Integer> subscriber) {
        return RxUtils.subscribe(subscriber, operator.setAbilities(device, channelId, ability));
    }

    /**
     * The channel is turned into text by concatenation, for example 3 becomes "3", because the
     * operator is given a String here; the subscriber is a raw Subscriber.
     */
    public Subscription sendCommand(Device device, int channelId, Subscriber subscriber) {
        return RxUtils.subscribe(subscriber, operator.sendCommand(device, "" + channelId));
    }

    /**
     * The Device arrives as devId and the int configName is forwarded as is.
     */
    public Subscription deleteDeviceConfig(Device devId, int configName, DeviceConfig deviceConfig, Subscriber<Integer> subscribe) {
        return RxUtils.subscribe(subscribe, operator.deleteDeviceConfig(devId, configName, deviceConfig));
    }

    public Subscription setDeviceConfig(Device device, DeviceConfig deviceConfig, Subscriber<DeviceConfig> subscribe) {
        return RxUtils.subscribe(subscribe, operator.setDeviceConfig(device, deviceConfig));
    }

    /**
     * Takes a BaseSubscriber where most methods take a plain Subscriber.
     */
    public Subscription queryConfigs(Device device, List<String> configNames, BaseSubscriber<DeviceResult> subscribe) {
        return RxUtils.subscribe(subscribe, operator.queryConfigs(device, configNames));
    }

    public Subscription queryRemoteDeviceInfo(String deviceID, Subscriber<RemoteDeviceInfo> subscribe) {
        return RxUtils.subscribe(subscribe, operator.queryRemoteDeviceInfo(deviceID));
    }

    /**
     * The paging values firstIndex and maxPage and the type filter list are forwarded untouched.
     */
    public Subscription queryDeviceList(String firstIndex, List<String> deviceType, int maxPage, Subscriber<DeviceListResult> subscribe) {

        return RxUtils.subscribe(subscribe, operator.queryDeviceList(firstIndex, deviceType, maxPage));
    }

    public Subscription queryDevice(String serialNo, String deviceType, Subscriber<DeviceResult> subscribe) {
        return RxUtils.subscribe(subscribe, operator.queryDevice(serialNo, deviceType));
    }

    public Subscription addDevice(String strDeviceID, String deviceType, Subscriber<Integer> subscribe) {

        return RxUtils.subscribe(subscribe, operator.addDevice(strDeviceID,deviceType));
    }

    public Subscription loginDevice(Device device, String userName, String pwd,  Subscriber<Integer> subscribe) {
        return RxUtils.subscribe(subscribe, operator.loginDevice(device, userName, pwd));
    }

    public Subscription setSwitch(Device device, String key, boolean enable, BaseSubscriber<Integer> subscribe) {
        return RxUtils.subscribe(subscribe, operator.setSwitch(device, key, enable));
    }

    /**
     * Overload that looks up by Device, where the other queryDevice uses a serial number and type.
     */
    public Subscription queryDevice(Device device, Subscriber<DeviceResult> subscribe) {
        return RxUtils.subscribe(subscribe, operator.queryDevice(device));
    }

    /**
     * Overload keyed by device id string instead of a Device.
     */
    public Subscription setAbilities(String deviceId, int channelId, HashMap<String, Boolean> ability, Subscriber<Integer> subscriber) {
        return RxUtils.subscribe(subscriber, operator.setAbilities(deviceId, channelId, ability));
    }

    public Subscription setChannelNames(String deviceId, HashMap<Integer, String> names, Subscriber<DeviceNameResult> subscribe) {
        return RxUtils.subscribe(subscribe, operator.setChannelNames(deviceId, names));
    }

    public Subscription queryDeviceInfo(Device device, int channelId, Subscriber<DeviceInfoResult> subscribe) {
        return RxUtils.subscribe(subscribe, operator.queryDeviceInfo(device, channelId));
    }
}
