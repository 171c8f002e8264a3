package com.mm.android.mobilecommon.entity.device;

import com.mm.android.mobilecommon.entity.DataInfo;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A device of the account as the device modules know it: its id (serial), the user name and
 * password to log in with (both kept encrypted), its port and status, and whether it is one of
 * the older devices that the cloud's PaaS platform does not serve. The other fields are those of
 * the cloud's device detail (name, model, catalog, abilities, share state, channels and aps...).
 */
public class DHDevice extends DataInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** How the device reaches the cloud (the cloud's "accessType"). */
    public enum AccessType {
        P2P, Easy4IP, PaaS
    }

    /** The device's kind (the cloud's "catalog"). */
    public enum DeviceCatalog {
        IPC, NVR, ARC, IHG, SmartLock
    }

    /** The device's type, told by its catalog (see getType). */
    public enum DeviceType {
        IPDOME
    }

    /** The functions a share may grant (the names in "shareFunctions"). */
    public enum Function {
        videoMonitor, videoRecord, localVideoRecord, cloudRecordManage, configure, seniorConfigure
    }

    /** The state of the device's memory card ("sdcardStatus"). */
    public enum SdcardStatus {
        normal, empty, abnormal
    }

    /** How a stream is encrypted ("encryptMode"): the default (0) uses the device id as key. */
    public enum EncryptMode {
        DEFAULT
    }

    /** The network a device is linked through ("networkAccessType"). */
    public enum NetworkAccessType {
        LAN, Wifi, SIMCard
    }

    /** Whether a device has a Wi-Fi link ("linkEnable" of its Wi-Fi state). */
    public enum LinkEnable {
        exist
    }

    /** The kind of mobile network of a device's signal ("type" of its network signal). */
    public enum SignalType {
        NB("NB");

        private final String signalTypeStr;

        SignalType(String signalTypeStr) {
            this.signalTypeStr = signalTypeStr;
        }

        public String getSignalTypeStr() {
            return signalTypeStr;
        }
    }

    /**
     * The battery of a device or channel: its power type and the levels (percent) of the
     * batteries it reports; a level that is missing or not a number is no reading.
     */
    public static class ElectricInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        private String electric;
        private String litElec;
        private String alkElec;

        public ElectricInfo(String electric, String litElec, String alkElec) {
            this.electric = electric;
            this.litElec = litElec;
            this.alkElec = alkElec;
        }

        /**
         * The lowest level read among the batteries, or -1 when none gives a reading.
         */
        public int getMinElectric() {
            int min = -1;
            for (String value : new String[]{electric, litElec, alkElec}) {
                int level = parseLevel(value);
                if (level >= 0 && (min < 0 || level < min)) {
                    min = level;
                }
            }
            return min;
        }

        private static int parseLevel(String value) {
            if (value == null || value.trim().isEmpty()) {
                return -1;
            }
            try {
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                return -1;
            }
        }
    }

    /** The mobile network signal of a device: the network type and the signal strength. */
    public static class NetworkSignal implements Serializable {
        private static final long serialVersionUID = 1L;
        private String type;
        private String sigStrength;

        public NetworkSignal(String type, String sigStrength) {
            this.type = type;
            this.sigStrength = sigStrength;
        }

        public String getType() {
            return type;
        }

        public String getSigStrength() {
            return sigStrength;
        }
    }

    private String deviceId = "";
    private String deviceUsername = "";
    private String devicePassword = "";
    private String port = "";
    private String status = "";
    private boolean nonPaasDevice;
    private String ability = "";
    private String name = "";
    private String deviceModel = "";
    private String deviceModelName = "";
    private String catalog = "";
    private int channelNum;
    private String brand = "";
    private String accessType = "";
    private String encryptMode = "";
    private String shareStatus = "";
    private String shareFunctions = "";
    private boolean sharedToOthers;
    private boolean canBeUpgrade;
    private String sdcardStatus = "";
    private String networkAccessType = "";
    private String lastOfflineTime = "";
    private String privateMediaPort = "";
    private String rtsp_port = "";
    private String wifiIntensity;
    private String wifiLinkEnable;
    private String electricType;
    private ElectricInfo electricInfo;
    private NetworkSignal networkSignal;
    private DHDoorLockState lockState;
    private List<DHChannel> channels = new ArrayList<>();
    private List<DHAp> aps = new ArrayList<>();

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceUsername() {
        return deviceUsername;
    }

    public void setDeviceUsername(String deviceUsername) {
        this.deviceUsername = deviceUsername;
    }

    public String getDevicePassword() {
        return devicePassword;
    }

    public void setDevicePassword(String devicePassword) {
        this.devicePassword = devicePassword;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isNonPaasDevice() {
        return nonPaasDevice;
    }

    public void setNonPaasDevice(boolean nonPaasDevice) {
        this.nonPaasDevice = nonPaasDevice;
    }

    /**
     * The device's abilities, comma separated (e.g. "SCCode,RegCode").
     */
    public String getAbility() {
        return ability;
    }

    public void setAbility(String ability) {
        this.ability = ability;
    }

    public boolean hasAbility(String name) {
        if (ability == null || name == null) {
            return false;
        }
        for (String item : ability.split(",")) {
            if (item.trim().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /** Whether a comma separated list (abilities, share functions) holds the name, ignoring case. */
    static boolean listContains(String list, String name) {
        if (list == null || name == null) {
            return false;
        }
        for (String item : list.split(",")) {
            if (item.trim().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The model code, e.g. "IPC-C35". */
    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    /** The model's marketing name, which the screens prefer to the code. */
    public String getDeviceModelName() {
        return deviceModelName;
    }

    public void setDeviceModelName(String deviceModelName) {
        this.deviceModelName = deviceModelName;
    }

    /** The name of a DeviceCatalog (kept as the cloud sends it). */
    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    /**
     * The device's type as told by its catalog, ignoring case; null when the catalog names no
     * DeviceType.
     */
    public DeviceType getType() {
        for (DeviceType type : DeviceType.values()) {
            if (type.name().equalsIgnoreCase(catalog)) {
                return type;
            }
        }
        return null;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    /** A device of more than one channel (a recorder), whose channels have their own abilities. */
    public boolean isMultiDevice() {
        return channelNum > 1;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    /** The name of an AccessType. */
    public String getAccessType() {
        return accessType;
    }

    public void setAccessType(String accessType) {
        this.accessType = accessType;
    }

    /** A device reached by P2P, which the cloud's rights don't apply to. */
    public boolean isP2PDevice() {
        return AccessType.P2P.name().equalsIgnoreCase(accessType);
    }

    /** The encrypt mode as the cloud sends it: a number, or the name of an EncryptMode. */
    public void setEncryptMode(String encryptMode) {
        this.encryptMode = encryptMode;
    }

    /**
     * The encrypt mode as a number: DEFAULT (and an empty or unknown mode) is 0; 1 means the
     * stream is encrypted with the key the user set on the device.
     */
    public int getEncryptModeIntValue() {
        if (encryptMode == null || EncryptMode.DEFAULT.name().equalsIgnoreCase(encryptMode)) {
            return 0;
        }
        try {
            return Integer.parseInt(encryptMode.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** "owner" (or empty) for the user's own device; any other value: shared to the user. */
    public void setShareStatus(String shareStatus) {
        this.shareStatus = shareStatus;
    }

    public String getShareStatus() {
        return shareStatus;
    }

    /** Shared to this user by its owner. */
    public boolean isShare() {
        return shareStatus != null && !shareStatus.isEmpty() && !"owner".equalsIgnoreCase(shareStatus);
    }

    /** The functions the owner granted with the share, comma separated names of Function. */
    public void setShareFunctions(String shareFunctions) {
        this.shareFunctions = shareFunctions;
    }

    public boolean hasShareFunction(String function) {
        return listContains(shareFunctions, function);
    }

    /** The user shared this device to others. */
    public boolean hasSharedToOthers() {
        return sharedToOthers;
    }

    public void setSharedToOthers(boolean sharedToOthers) {
        this.sharedToOthers = sharedToOthers;
    }

    /** A firmware upgrade is waiting for the device. */
    public boolean isCanBeUpgrade() {
        return canBeUpgrade;
    }

    public void setCanBeUpgrade(boolean canBeUpgrade) {
        this.canBeUpgrade = canBeUpgrade;
    }

    /** Not offline (the cloud's status is "online", "offline", "sleep" or "upgrading"). */
    public boolean isOnline() {
        return !"offline".equalsIgnoreCase(status);
    }

    /** The name of an SdcardStatus. */
    public String getSdcardStatus() {
        return sdcardStatus;
    }

    public void setSdcardStatus(String sdcardStatus) {
        this.sdcardStatus = sdcardStatus;
    }

    /** The name of a NetworkAccessType. */
    public String getNetworkAccessType() {
        return networkAccessType;
    }

    public void setNetworkAccessType(String networkAccessType) {
        this.networkAccessType = networkAccessType;
    }

    public String getLastOfflineTime() {
        return lastOfflineTime;
    }

    public void setLastOfflineTime(String lastOfflineTime) {
        this.lastOfflineTime = lastOfflineTime;
    }

    public String getPrivateMediaPort() {
        return privateMediaPort;
    }

    public void setPrivateMediaPort(String privateMediaPort) {
        this.privateMediaPort = privateMediaPort;
    }

    public String getRtsp_port() {
        return rtsp_port;
    }

    public void setRtsp_port(String rtsp_port) {
        this.rtsp_port = rtsp_port;
    }

    public String getWifiIntensity() {
        return wifiIntensity;
    }

    public String getWifiLinkEnable() {
        return wifiLinkEnable;
    }

    /** The Wi-Fi state: whether a link exists (LinkEnable) and its intensity. */
    public void setWifiState(String wifiLinkEnable, String wifiIntensity) {
        this.wifiLinkEnable = wifiLinkEnable;
        this.wifiIntensity = wifiIntensity;
    }

    public String getElectricType() {
        return electricType;
    }

    public ElectricInfo getElectricInfo() {
        return electricInfo;
    }

    /** The battery state: the power type and the battery levels. */
    public void setElectricState(String electricType, ElectricInfo electricInfo) {
        this.electricType = electricType;
        this.electricInfo = electricInfo;
    }

    public NetworkSignal getNetworkSignal() {
        return networkSignal;
    }

    public void setNetworkSignal(NetworkSignal networkSignal) {
        this.networkSignal = networkSignal;
    }

    public DHDoorLockState getLockState() {
        return lockState;
    }

    public void setLockState(DHDoorLockState lockState) {
        this.lockState = lockState;
    }

    /** The device's channels; never null. */
    public List<DHChannel> getChannels() {
        return channels;
    }

    /** Sets the channels and links each of them to this device. */
    public void setChannels(List<DHChannel> channels) {
        this.channels = channels == null ? new ArrayList<DHChannel>() : channels;
        for (DHChannel channel : this.channels) {
            channel.setDhDevice(this);
        }
    }

    /** The device's accessories (aps); never null. */
    public List<DHAp> getAps() {
        return aps;
    }

    /** Sets the aps and links each of them to this device. */
    public void setAps(List<DHAp> aps) {
        this.aps = aps == null ? new ArrayList<DHAp>() : aps;
        for (DHAp ap : this.aps) {
            ap.setDhDevice(this);
        }
    }
}
