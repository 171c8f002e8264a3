// Stand-in for the device SDK's entry point: one device on this machine, described in
// /standin.properties (device.*). Nothing touches the network; the device's state (sessions,
// the user's password, configs, disk, record files, alarm channels, push subscriptions) lives in
// memory here.
package com.company.NetSDK;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class INetSDK {
    // Error codes (GetLastError). The two login codes are the ones ErrorHelper maps to
    // "wrong user or password" and "connect failed".
    private static final int ERR_PASSWORD = 0x80000064;
    private static final int ERR_CONNECT = 0x8000006C;
    private static final int ERR_INVALID_HANDLE = 0x80000004;
    private static final int ERR_BAD_ARGUMENT = 0x80000007;
    private static final int ERR_NOT_FOUND = 0x80000015;
    private static final int ERR_BUFFER_TOO_SMALL = 0x80000016;
    private static final int ERR_NOT_SUPPORTED = 0x80000017;

    private static final int DISK_VOLUME_MB = 1024 * 1024;
    private static final int DISK_USED_MB = 256 * 1024;
    /** Device type code reported by QueryDevState(15); not one of the codes LoginModule filters. */
    private static final byte DEVICE_TYPE = 3;
    private static final String SOFTWARE_VERSION = "1.000.0000.0";
    private static final String[] RIGHT_NAMES = {"Live", "Playback", "MPTZ", "Config", "Storage", "Alarm"};
    private static final String PUSH = "MobilePushNotification";
    private static final String PUSH_CFG = "MobilePushNotificationCfg";

    private static Properties settings;
    private static int lastError;
    private static long nextHandle = 1;
    private static final Map<Long, Map<Integer, Integer>> sessions = new HashMap<>();
    private static final Set<Long> searches = new HashSet<>();
    private static final Map<String, String> configs = new HashMap<>();
    private static JSONObject webConfig = new JSONObject();
    private static final List<long[]> records = new ArrayList<>();
    private static int diskFree = DISK_VOLUME_MB - DISK_USED_MB;
    private static int[] alarmIn;
    private static int[] alarmOut;
    private static CB_fMessageCallBack messageCallBack;
    private static NET_PARAM networkParam;
    private static int optimizeMode;
    private static final Map<Long, Long> talks = new HashMap<>();
    private static int[] lastPTZ;
    /** The user's password once changed on the device (OperateUserInfoNew); null: device.password. */
    private static String password;

    /** Clears all state: sessions, searches, configs, disk, record files, alarms, callbacks. */
    public static synchronized void reset() {
        sessions.clear();
        searches.clear();
        configs.clear();
        webConfig = new JSONObject();
        records.clear();
        diskFree = DISK_VOLUME_MB - DISK_USED_MB;
        alarmIn = null;
        alarmOut = null;
        messageCallBack = null;
        networkParam = null;
        optimizeMode = 0;
        talks.clear();
        lastPTZ = null;
        password = null;
        lastError = 0;
    }

    /** Record type of the device's picture files; a query for type 0 (all) leaves them out. */
    public static final int PICTURE_FILE = 8;

    /** Puts a record file on the device (recordType is matched by QueryRecordFile, 0 there = all). */
    public static synchronized void addRecordFileForTest(int channel, int recordType, NET_TIME start, NET_TIME end) {
        if (start == null || end == null || timeKey(end) < timeKey(start)) {
            throw new IllegalArgumentException("record file needs start <= end");
        }
        records.add(new long[]{channel, recordType, timeKey(start), timeKey(end),
                start.dwYear, start.dwMonth, start.dwDay, start.dwHour, start.dwMinute, start.dwSecond,
                end.dwYear, end.dwMonth, end.dwDay, end.dwHour, end.dwMinute, end.dwSecond});
    }

    /** The device reports a message (e.g. 0x3007: no permission for the play handle in pObject). */
    public static void sendMessageForTest(int nEvent, long lOperaHandle, Object pObject) {
        CB_fMessageCallBack cb;
        synchronized (INetSDK.class) {
            cb = messageCallBack;
        }
        if (cb != null) {
            cb.invoke(nEvent, lOperaHandle, pObject, "", 0);
        }
    }

    public static synchronized int GetLastError() {
        return lastError;
    }

    public static synchronized boolean SetOptimizeMode(int nMode, Object pParam) {
        optimizeMode = nMode;
        return true;
    }

    /**
     * The copy is kept but no call in this stub reads it, so the wait and connect times have no
     * effect here, whereas the real SDK applies them to its network calls.
     */
    public static synchronized void SetNetworkParam(NET_PARAM param) {
        if (param == null) {
            networkParam = null;
            return;
        }
        NET_PARAM copy = new NET_PARAM();
        copy.nWaittime = param.nWaittime;
        copy.nConnectTime = param.nConnectTime;
        copy.nSubConnectSpaceTime = param.nSubConnectSpaceTime;
        copy.nGetConnInfoTime = param.nGetConnInfoTime;
        copy.byNetType = param.byNetType;
        networkParam = copy;
    }

    public static synchronized void SetDVRMessCallBack(CB_fMessageCallBack cb) {
        messageCallBack = cb;
    }

    /**
     * Logs in to the device at address:port, or by its serial number (P2P, any port). Returns the
     * session handle, or 0 with the last error (and error) set.
     */
    public static synchronized long LoginEx2(String address, int port, String user, String password,
                                             int specCap, Object capParam, NET_DEVICEINFO_Ex info, Integer error) {
        // Only address, port, serial, user and password are compared with standin.properties;
        // specCap and capParam are ignored, and only nChanNum is filled in info, where the real
        // SDK reports more about the device it reaches.
        boolean byAddress = setting("device.address").equals(address) && port == intSetting("device.port");
        boolean bySerial = setting("device.serial").equals(address);
        if (!byAddress && !bySerial) {
            failWith(ERR_CONNECT, error);
            return 0;
        }
        if (!setting("device.user").equals(user) || !getPassword().equals(password)) {
            failWith(ERR_PASSWORD, error);
            return 0;
        }
        long handle = nextHandle++;
        sessions.put(handle, new HashMap<>());
        if (info != null) {
            info.nChanNum = channels();
        }
        setInteger(error, 0);
        return handle;
    }

    public static synchronized boolean Logout(long lLoginID) {
        if (sessions.remove(lLoginID) == null) {
            return fail(ERR_INVALID_HANDLE);
        }
        return true;
    }

    public static synchronized boolean SetDeviceMode(long lLoginID, int emType, int value) {
        Map<Integer, Integer> modes = sessions.get(lLoginID);
        if (modes == null) {
            return fail(ERR_INVALID_HANDLE);
        }
        modes.put(emType, value);
        return true;
    }

    /** Type 4: disks (SDK_HARDDISK_STATE), 15: version (SDKDEV_VERSION_INFO), 82: channel counts (NET_DEV_CHN_COUNT_INFO). */
    public static synchronized boolean QueryDevState(long lLoginID, int nType, Object pBuf, int waittime) {
        if (!valid(lLoginID)) {
            return false;
        }
        // Whatever the real disks, this stub always reports exactly one disk with a fixed volume,
        // whose free space changes only when ControlDevice formats it.
        if (nType == 4 && pBuf instanceof SDK_HARDDISK_STATE) {
            SDK_HARDDISK_STATE state = (SDK_HARDDISK_STATE) pBuf;
            NET_DEV_DISKSTATE disk = new NET_DEV_DISKSTATE();
            disk.dwVolume = DISK_VOLUME_MB;
            disk.dwFreeSpace = diskFree;
            state.dwDiskNum = 1;
            state.stDisks = new NET_DEV_DISKSTATE[]{disk};
            return true;
        }
        if (nType == 15 && pBuf instanceof SDKDEV_VERSION_INFO) {
            SDKDEV_VERSION_INFO version = (SDKDEV_VERSION_INFO) pBuf;
            version.byDevType = DEVICE_TYPE;
            putCString(setting("device.name"), version.szDevType);
            putCString(settings().getProperty("device.firmware.version", SOFTWARE_VERSION).trim(), version.szSoftWareVersion);
            return true;
        }
        if (nType == 82 && pBuf instanceof NET_DEV_CHN_COUNT_INFO) {
            ((NET_DEV_CHN_COUNT_INFO) pBuf).stuVideoIn.nMaxTotal = channels();
            return true;
        }
        return fail(nType == 4 || nType == 15 || nType == 82 ? ERR_BAD_ARGUMENT : ERR_NOT_SUPPORTED);
    }

    public static synchronized boolean QueryProductionDefinition(long lLoginID, SDK_PRODUCTION_DEFNITION def, int waittime) {
        if (!valid(lLoginID)) {
            return false;
        }
        if (def == null) {
            return fail(ERR_BAD_ARGUMENT);
        }
        def.nVideoInChannel = channels();
        def.nMaxRemoteInputChannels = 0;
        def.bPtz = true;
        return true;
    }

    /** The device has one user, device.user, holding every right. */
    public static synchronized boolean QueryUserInfoNew(long lLoginID, USER_MANAGE_INFO_NEW info, int waittime) {
        if (!valid(lLoginID)) {
            return false;
        }
        if (info == null) {
            return fail(ERR_BAD_ARGUMENT);
        }
        // The real SDK lists the device's own users and rights; this stub always returns one user
        // holding all six fixed rights.
        info.rightList = new OPR_RIGHT_NEW[RIGHT_NAMES.length];
        USER_INFO_NEW user = new USER_INFO_NEW();
        putCString(setting("device.user"), user.name);
        user.rights = new int[RIGHT_NAMES.length];
        for (int i = 0; i < RIGHT_NAMES.length; i++) {
            OPR_RIGHT_NEW right = new OPR_RIGHT_NEW();
            right.dwID = i + 1;
            RIGHT_NAMES[i].getChars(0, RIGHT_NAMES[i].length(), right.name, 0);
            info.rightList[i] = right;
            user.rights[i] = right.dwID;
        }
        info.userList = new USER_INFO_NEW[]{user};
        return true;
    }

    /** Fills one 32-byte C string per channel, taken from the channel title configs. */
    public static synchronized boolean QueryChannelName(long lLoginID, byte[] pChannelName, int maxlen, int waittime) {
        if (!valid(lLoginID)) {
            return false;
        }
        int count = channels();
        if (pChannelName == null || Math.min(maxlen, pChannelName.length) < 32 * count) {
            return fail(ERR_BUFFER_TOO_SMALL);
        }
        for (int i = 0; i < count; i++) {
            AV_CFG_ChannelName title = new AV_CFG_ChannelName();
            parse(FinalVar.CFG_CMD_CHANNELTITLE, storedConfig(FinalVar.CFG_CMD_CHANNELTITLE, i), title);
            byte[] slot = new byte[32];
            putCString(cString(title.szName), slot);
            System.arraycopy(slot, 0, pChannelName, i * 32, 32);
        }
        return true;
    }

    /** Command 1: system attributes into outData[0] (SDKDEV_SYSTEM_ATTR_CFG). */
    public static synchronized boolean GetDevConfig(long lLoginID, int nCommand, int nChannelID, Object[] outData,
                                                    Integer error, int waittime) {
        if (!valid(lLoginID)) {
            setInteger(error, ERR_INVALID_HANDLE);
            return false;
        }
        if (nCommand != 1) {
            return failWith(ERR_NOT_SUPPORTED, error);
        }
        if (outData == null || outData.length == 0 || !(outData[0] instanceof SDKDEV_SYSTEM_ATTR_CFG)) {
            return failWith(ERR_BAD_ARGUMENT, error);
        }
        ((SDKDEV_SYSTEM_ATTR_CFG) outData[0]).byVideoCaptureNum = (byte) channels();
        setInteger(error, 0);
        return true;
    }

    /** Writes the JSON text of config strCommand of one channel into szOutBuffer, NUL-terminated. */
    public static synchronized boolean GetNewDevConfig(long lLoginID, String strCommand, int nChannelID, char[] szOutBuffer,
                                                       int dwOutBufferSize, Integer error, int waittime) {
        if (!valid(lLoginID)) {
            setInteger(error, ERR_INVALID_HANDLE);
            return false;
        }
        if (!isConfig(strCommand)) {
            return failWith(ERR_NOT_SUPPORTED, error);
        }
        if (nChannelID < 0 || nChannelID >= channels() || szOutBuffer == null) {
            return failWith(ERR_BAD_ARGUMENT, error);
        }
        if (!putText(storedConfig(strCommand, nChannelID), szOutBuffer, dwOutBufferSize)) {
            setInteger(error, ERR_BUFFER_TOO_SMALL);
            return false;
        }
        setInteger(error, 0);
        return true;
    }

    /** Parses the JSON text of config strCommand into the struct pOutBuffer. */
    public static synchronized boolean ParseData(String strCommand, char[] szInBuffer, Object pOutBuffer, Object pReserved) {
        if (!isConfig(strCommand)) {
            return fail(ERR_NOT_SUPPORTED);
        }
        if (szInBuffer == null || !parse(strCommand, readText(szInBuffer, szInBuffer.length), pOutBuffer)) {
            return fail(ERR_BAD_ARGUMENT);
        }
        return true;
    }

    /** Writes the struct pInBuffer of config strCommand as JSON text into szOutBuffer, NUL-terminated. */
    public static synchronized boolean PacketData(String strCommand, Object pInBuffer, char[] szOutBuffer, int dwOutBufferSize) {
        if (!isConfig(strCommand)) {
            return fail(ERR_NOT_SUPPORTED);
        }
        String text = pack(strCommand, pInBuffer);
        if (text == null || szOutBuffer == null) {
            return fail(ERR_BAD_ARGUMENT);
        }
        return putText(text, szOutBuffer, dwOutBufferSize);
    }

    /** Stores the JSON text of config strCommand for one channel; GetNewDevConfig reads it back. */
    public static synchronized boolean SetNewDevConfig(long lLoginID, String strCommand, int nChannelID, char[] szInBuffer,
                                                       int dwInBufferSize, Integer error, Integer restart, int waittime) {
        if (!valid(lLoginID)) {
            setInteger(error, ERR_INVALID_HANDLE);
            return false;
        }
        if (!isConfig(strCommand)) {
            return failWith(ERR_NOT_SUPPORTED, error);
        }
        if (nChannelID < 0 || nChannelID >= channels() || szInBuffer == null) {
            return failWith(ERR_BAD_ARGUMENT, error);
        }
        Object value = FinalVar.CFG_CMD_CHANNELTITLE.equals(strCommand) ? new AV_CFG_ChannelName() : new CFG_VIDEO_IN_OPTIONS();
        if (!parse(strCommand, readText(szInBuffer, dwInBufferSize), value)) {
            return failWith(ERR_BAD_ARGUMENT, error);
        }
        configs.put(strCommand + "#" + nChannelID, pack(strCommand, value));
        setInteger(error, 0);
        setInteger(restart, 0);
        return true;
    }

    /**
     * Type 6: changes the password of the user named in opParam (USER_INFO_NEW with the new
     * password) when subParam (USER_INFO_NEW) holds the present one; a wrong one fails as a login
     * with a wrong password does. Other user operations are not supported.
     */
    public static synchronized boolean OperateUserInfoNew(long lLoginID, int nOperateType, Object opParam, Object subParam,
                                                          int waittime) {
        if (!valid(lLoginID)) {
            return false;
        }
        if (nOperateType != 6) {
            return fail(ERR_NOT_SUPPORTED);
        }
        if (!(opParam instanceof USER_INFO_NEW) || !(subParam instanceof USER_INFO_NEW)) {
            return fail(ERR_BAD_ARGUMENT);
        }
        USER_INFO_NEW user = (USER_INFO_NEW) opParam;
        String newPassword = cString(user.passWord);
        if (!setting("device.user").equals(cString(user.name)) || newPassword.isEmpty()) {
            return fail(ERR_BAD_ARGUMENT);
        }
        if (!getPassword().equals(cString(((USER_INFO_NEW) subParam).passWord))) {
            return fail(ERR_PASSWORD);
        }
        password = newPassword;
        return true;
    }

    /** For the other login stand-ins: the password the device's user has now. */
    public static synchronized String getPassword() {
        return password != null ? password : setting("device.password");
    }

    /** For the other login stand-ins: whether a session is still open (a reboot ends them all). */
    public static synchronized boolean isLoggedIn(long lLoginID) {
        return sessions.containsKey(lLoginID);
    }

    /** Type 1: alarm inputs, 2: alarm outputs. With pState null only the count is returned in count. */
    public static synchronized boolean QueryIOControlState(long lLoginID, int emType, ALARM_CONTROL[] pState,
                                                           Integer count, int waittime) {
        if (!valid(lLoginID)) {
            return false;
        }
        int[] states = alarmStates(emType);
        if (states == null) {
            return fail(ERR_NOT_SUPPORTED);
        }
        if (pState == null) {
            setInteger(count, states.length);
            return true;
        }
        int n = Math.min(pState.length, states.length);
        for (int i = 0; i < n; i++) {
            if (pState[i] == null) {
                pState[i] = new ALARM_CONTROL();
            }
            pState[i].index = i;
            pState[i].state = states[i];
        }
        setInteger(count, n);
        return true;
    }

    /** Sets alarm outputs (type 2): each entry's state (non-zero = on) goes to output index. */
    public static synchronized boolean IOControl(long lLoginID, int emType, ALARM_CONTROL[] pState, int waittime) {
        if (!valid(lLoginID)) {
            return false;
        }
        if (emType != 2) {
            return fail(ERR_NOT_SUPPORTED);
        }
        int[] states = alarmStates(2);
        if (pState == null) {
            return fail(ERR_BAD_ARGUMENT);
        }
        for (ALARM_CONTROL control : pState) {
            if (control == null || control.index < 0 || control.index >= states.length) {
                return fail(ERR_BAD_ARGUMENT);
            }
        }
        for (ALARM_CONTROL control : pState) {
            states[control.index] = control.state != 0 ? 1 : 0;
        }
        return true;
    }

    /**
     * Type 0: reboot (every session and talk ends; the device answers logins again at once).
     * Type 2: disk control with DISKCTRL_PARAM; ctrlType 0 formats disk nIndex (frees it and drops the record files).
     */
    public static synchronized boolean ControlDevice(long lLoginID, int type, Object param, int waittime) {
        if (!valid(lLoginID)) {
            return false;
        }
        if (type == 0) {
            sessions.clear();
            talks.clear();
            return true;
        }
        if (type != 2) {
            return fail(ERR_NOT_SUPPORTED);
        }
        if (!(param instanceof DISKCTRL_PARAM) || ((DISKCTRL_PARAM) param).nIndex != 0) {
            return fail(ERR_BAD_ARGUMENT);
        }
        if (((DISKCTRL_PARAM) param).ctrlType != 0) {
            return fail(ERR_NOT_SUPPORTED);
        }
        diskFree = DISK_VOLUME_MB;
        records.clear();
        return true;
    }

    /**
     * Fills stFileInfo with the channel's record files that overlap [tmStart, tmEnd], earliest
     * first, and puts their number in nFileCount. nRecordFileType 0 matches every type.
     */
    public static synchronized boolean QueryRecordFile(long lLoginID, int nChannelId, int nRecordFileType, NET_TIME tmStart,
                                                       NET_TIME tmEnd, NET_RECORDFILE_INFO[] stFileInfo, Integer nFileCount,
                                                       int waittime) {
        if (!valid(lLoginID)) {
            return false;
        }
        if (nChannelId < 0 || nChannelId >= channels() || tmStart == null || tmEnd == null || stFileInfo == null) {
            return fail(ERR_BAD_ARGUMENT);
        }
        long from = timeKey(tmStart);
        long to = timeKey(tmEnd);
        List<long[]> found = new ArrayList<>();
        for (long[] r : records) {
            boolean type = nRecordFileType == 0 ? r[1] != PICTURE_FILE : r[1] == nRecordFileType;
            if (r[0] == nChannelId && type && r[3] >= from && r[2] <= to) {
                found.add(r);
            }
        }
        found.sort((a, b) -> Long.compare(a[2], b[2]));
        int n = Math.min(found.size(), stFileInfo.length);
        for (int i = 0; i < n; i++) {
            long[] r = found.get(i);
            NET_RECORDFILE_INFO info = new NET_RECORDFILE_INFO();
            info.ch = (int) r[0];
            info.starttime = time(r, 4);
            info.endtime = time(r, 10);
            stFileInfo[i] = info;
        }
        setInteger(nFileCount, n);
        return true;
    }

    /**
     * Copies a record file that QueryRecordFile listed to sSavedFileName. Picture files (record type
     * PICTURE_FILE) come as a small JPEG; other files are not downloaded here.
     */
    public static synchronized boolean DownloadByRecordFile(long lLoginID, NET_RECORDFILE_INFO info, String sSavedFileName,
                                                            int waittime) {
        if (!valid(lLoginID)) {
            return false;
        }
        if (info == null || sSavedFileName == null) {
            return fail(ERR_BAD_ARGUMENT);
        }
        for (long[] r : records) {
            if (r[0] == info.ch && r[1] == PICTURE_FILE && r[2] == timeKey(info.starttime)) {
                // The stub writes a generated 64x36 image in a single colour, chosen from the
                // file's start time, instead of the picture the device recorded.
                android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(64, 36, android.graphics.Bitmap.Config.ARGB_8888);
                picture.eraseColor((int) (0xff000000L | (r[2] * 2654435761L & 0xffffff)));
                java.io.File file = new java.io.File(sSavedFileName);
                file.getParentFile().mkdirs();
                try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
                    return picture.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out) || fail(ERR_NOT_FOUND);
                } catch (java.io.IOException e) {
                    return fail(ERR_NOT_FOUND);
                }
            }
        }
        return fail(ERR_NOT_FOUND);
    }

    /**
     * Only the session and channel are checked and nSubChannel is ignored; no stream exists here,
     * so unlike the real SDK no key frame is requested from a device.
     */
    public static synchronized boolean MakeKeyFrame(long lLoginID, int nChannelID, int nSubChannel) {
        return validChannel(lLoginID, nChannelID);
    }

    /** Starts (dwStop false) or stops a PTZ move; the last command is kept: {channel, command, stop 0/1, param1, param2}. */
    public static synchronized boolean SDKPTZControl(long lLoginID, int nChannelID, int dwPTZCommand, byte param1,
                                                     byte param2, byte param3, boolean dwStop) {
        if (!validChannel(lLoginID, nChannelID)) {
            return false;
        }
        lastPTZ = new int[]{nChannelID, dwPTZCommand, dwStop ? 1 : 0, param1, param2};
        return true;
    }

    public static synchronized int[] getLastPTZControl() {
        return lastPTZ;
    }

    /** Opens a voice talk on the session; returns the talk handle, or 0 with the last error set. */
    public static synchronized long StartTalkEx(long lLoginID) {
        if (!valid(lLoginID)) {
            return 0;
        }
        long handle = nextHandle++;
        talks.put(handle, lLoginID);
        return handle;
    }

    public static synchronized boolean StopTalkEx(long lTalkHandle) {
        return talks.remove(lTalkHandle) != null || fail(ERR_INVALID_HANDLE);
    }

    /** The number of talks open on the device. */
    public static synchronized int getTalkCount() {
        return talks.size();
    }

    /**
     * Answers a JSON request (UTF-8, configManager.getConfig / setConfig / deleteConfig with
     * params.name and, for setConfig, params.table) with a JSON reply in szOutBuffer, UTF-8 and
     * NUL-terminated: {"result":true,"params":{"table":...}} or {"result":false,"error":{"code","message"}}.
     */
    public static synchronized boolean TransmitInfoForWeb(long lLoginID, byte[] szInBuffer, byte[] szOutBuffer, int waittime) {
        if (!valid(lLoginID)) {
            return false;
        }
        if (szInBuffer == null || szOutBuffer == null) {
            return fail(ERR_BAD_ARGUMENT);
        }
        JSONObject reply = new JSONObject();
        try {
            JSONObject request = new JSONObject(cString(szInBuffer));
            String method = request.optString("method");
            JSONObject params = request.optJSONObject("params");
            String name = params == null ? "" : params.optString("name");
            if (request.has("id")) {
                reply.put("id", request.get("id"));
            }
            if (name.isEmpty()) {
                error(reply, ERR_BAD_ARGUMENT, "missing config name");
            } else if ("configManager.getConfig".equals(method)) {
                Object value = getWebConfig(name);
                if (value == null) {
                    error(reply, ERR_NOT_FOUND, "no config " + name);
                } else {
                    reply.put("result", true);
                    reply.put("params", new JSONObject().put("table", value));
                }
            } else if ("configManager.setConfig".equals(method) && params.has("table")) {
                setWebConfig(name, params.get("table"));
                reply.put("result", true);
            } else if ("configManager.deleteConfig".equals(method)) {
                if (removeWebConfig(name)) {
                    reply.put("result", true);
                } else {
                    error(reply, ERR_NOT_FOUND, "no config " + name);
                }
            } else {
                error(reply, ERR_NOT_SUPPORTED, "unsupported request " + method);
            }
        } catch (JSONException e) {
            return fail(ERR_BAD_ARGUMENT);
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        if (bytes.length + 1 > szOutBuffer.length) {
            return fail(ERR_BUFFER_TOO_SMALL);
        }
        System.arraycopy(bytes, 0, szOutBuffer, 0, bytes.length);
        szOutBuffer[bytes.length] = 0;
        return true;
    }

    /** Stores the subscription as config "MobilePushNotification.<register id>". */
    public static synchronized boolean SetMobilePushNotify(long lLoginID, NET_MOBILE_PUSH_NOTIFY info, Integer error,
                                                           Integer restart, int waittime) {
        if (!valid(lLoginID)) {
            setInteger(error, ERR_INVALID_HANDLE);
            return false;
        }
        if (info == null || cString(info.szRegisterID).isEmpty()) {
            return failWith(ERR_BAD_ARGUMENT, error);
        }
        try {
            JSONObject json = new JSONObject();
            json.put("ServerType", info.emServerType);
            json.put("PeriodOfValidity", info.nPeriodOfValidity);
            json.put("AuthServerAddr", cString(info.szAuthServerAddr));
            json.put("AuthServerPort", info.nAuthServerPort);
            json.put("PushServerMain", new JSONObject()
                    .put("Address", cString(info.stuPushServerMain.szAddress))
                    .put("Port", info.stuPushServerMain.nPort));
            json.put("PushServerAddr", cString(info.szPushServerAddr));
            json.put("PushServerPort", info.nPushServerPort);
            json.put("User", cString(info.szUser));
            json.put("DevName", cString(info.szDevName));
            json.put("DevID", cString(info.szDevID));
            json.put("Subscribes", subscribes(info.pstuSubscribes, false));
            setWebConfig(PUSH + "." + cString(info.szRegisterID), json);
        } catch (JSONException e) {
            return failWith(ERR_BAD_ARGUMENT, error);
        }
        setInteger(error, 0);
        setInteger(restart, 0);
        return true;
    }

    /** Stores the subscription as config "MobilePushNotificationCfg.<register id>+<app id>". */
    public static synchronized boolean SetMobilePushNotifyCfg(long lLoginID, NET_MOBILE_PUSH_NOTIFY_CFG info, Integer error,
                                                              Integer restart, int waittime) {
        if (!valid(lLoginID)) {
            setInteger(error, ERR_INVALID_HANDLE);
            return false;
        }
        if (info == null || cString(info.szRegisterID).isEmpty()) {
            return failWith(ERR_BAD_ARGUMENT, error);
        }
        try {
            JSONObject json = new JSONObject();
            json.put("ServerType", info.emServerType);
            json.put("PushGatewayType", info.emPushGatewayType);
            json.put("PeriodOfValidity", info.nPeriodOfValidity);
            json.put("AppID", cString(info.szAppID));
            json.put("AuthServerAddr", cString(info.szAuthServerAddr));
            json.put("AuthServerPort", info.nAuthServerPort);
            json.put("PushServerAddr", cString(info.szPushServerAddr));
            json.put("PushServerPort", info.nPushServerPort);
            json.put("DevName", cString(info.szDevName));
            json.put("DevID", cString(info.szDevID));
            json.put("Subscribes", subscribes(info.pstuSubscribes, true));
            setWebConfig(PUSH_CFG + "." + cString(info.szRegisterID) + "+" + cString(info.szAppID), json);
        } catch (JSONException e) {
            return failWith(ERR_BAD_ARGUMENT, error);
        }
        setInteger(error, 0);
        setInteger(restart, 0);
        return true;
    }

    public static synchronized boolean DelMobilePushNotify(long lLoginID, NET_MOBILE_PUSH_NOTIFY_DEL info,
                                                           NET_OUT_DELETECFG out, int waittime) {
        if (!valid(lLoginID)) {
            return false;
        }
        if (info == null) {
            return fail(ERR_BAD_ARGUMENT);
        }
        return removeWebConfig(PUSH + "." + cString(info.szRegisterID)) || fail(ERR_NOT_FOUND);
    }

    public static synchronized boolean DelMobilePushNotifyCfg(long lLoginID, NET_MOBILE_PUSH_NOTIFY_CFG_DEL info,
                                                              NET_OUT_DELETECFG out, int waittime) {
        if (!valid(lLoginID)) {
            return false;
        }
        if (info == null) {
            return fail(ERR_BAD_ARGUMENT);
        }
        return removeWebConfig(PUSH_CFG + "." + cString(info.szRegisterID) + "+" + cString(info.szAppID))
                || fail(ERR_NOT_FOUND);
    }

    /** Starts a search; the device is reported once, on a background thread, unless stopped first. */
    public static synchronized long StartSearchDevices(final CB_fSearchDevicesCB cbSearchDevices) {
        // A real search reports whatever devices answer on the LAN, possibly several times; this
        // stub reports only the one configured device, once, on a daemon thread.
        if (cbSearchDevices == null) {
            fail(ERR_BAD_ARGUMENT);
            return 0;
        }
        final long handle = nextHandle++;
        searches.add(handle);
        report(handle, () -> {
            DEVICE_NET_INFO_EX info = searchResult(handle);
            if (info != null) {
                cbSearchDevices.invoke(info);
            }
        });
        return handle;
    }

    public static synchronized long StartSearchDevicesEx(NET_IN_STARTSERACH_DEVICE pInBuf, NET_OUT_STARTSERACH_DEVICE pOutBuf) {
        if (pInBuf == null || pInBuf.cbSearchDevices == null) {
            fail(ERR_BAD_ARGUMENT);
            return 0;
        }
        final CB_fSearchDevicesCBEx cb = pInBuf.cbSearchDevices;
        final long handle = nextHandle++;
        searches.add(handle);
        report(handle, () -> {
            DEVICE_NET_INFO_EX info = searchResult(handle);
            if (info != null) {
                DEVICE_NET_INFO_EX2 info2 = new DEVICE_NET_INFO_EX2();
                info2.stuDevInfo = info;
                cb.invoke(handle, info2);
            }
        });
        return handle;
    }

    public static synchronized boolean StopSearchDevices(long lSearchHandle) {
        if (!searches.remove(lSearchHandle)) {
            return fail(ERR_INVALID_HANDLE);
        }
        return true;
    }

    /** The reset description of the searched device with this MAC: its kept phone and the reset request. */
    public static synchronized boolean GetDescriptionForResetPwd(NET_IN_DESCRIPTION_FOR_RESET_PWD pInBuf,
                                                               NET_OUT_DESCRIPTION_FOR_RESET_PWD pOutBuf, int waittime) {
        if (pInBuf == null || pOutBuf == null) {
            return fail(ERR_BAD_ARGUMENT);
        }
        String serial = setting("device.serial");
        if (!mac(serial).equals(cString(pInBuf.szMac))) {
            return fail(ERR_NOT_FOUND);
        }
        putCString(settings.getProperty("device.reset.phone", ""), pOutBuf.szCellPhone);
        putCString("RESET:" + serial + ":" + mac(serial), pOutBuf.szQrCode);
        return true;
    }

    // ---- device ----

    private static void report(long handle, Runnable task) {
        Thread thread = new Thread(task, "NetSDK-search-" + handle);
        thread.setDaemon(true);
        thread.start();
    }

    /** The search answer of the device, or null if the search was stopped meanwhile. */
    private static synchronized DEVICE_NET_INFO_EX searchResult(long handle) {
        if (!searches.contains(handle)) {
            return null;
        }
        String serial = setting("device.serial");
        DEVICE_NET_INFO_EX info = new DEVICE_NET_INFO_EX();
        info.iIPVersion = 4;
        putCString(setting("device.address"), info.szIP);
        info.nPort = intSetting("device.port");
        putCString(serial, info.szSerialNo);
        putCString(serial, info.szDeviceID);
        putCString(setting("device.name"), info.szDetailType);
        putCString(mac(serial), info.szMac);
        info.byInitStatus = (byte) 0x82; // initialized, password reset supported
        return info;
    }

    /** A locally administered MAC address derived from the serial number. */
    private static String mac(String serial) {
        long h = 1125899906842597L;
        for (int i = 0; i < serial.length(); i++) {
            h = 31 * h + serial.charAt(i);
        }
        StringBuilder b = new StringBuilder("02");
        for (int i = 0; i < 5; i++) {
            b.append(String.format(":%02x", (h >>> (8 * i)) & 0xff));
        }
        return b.toString();
    }

    private static String setting(String key) {
        if (settings == null) {
            Properties p = new Properties();
            try (InputStream in = INetSDK.class.getResourceAsStream("/standin.properties")) {
                if (in == null) {
                    throw new IllegalStateException("standin.properties is not on the class path");
                }
                p.load(in);
            } catch (java.io.IOException e) {
                throw new IllegalStateException("cannot read standin.properties", e);
            }
            settings = p;
        }
        String value = settings.getProperty(key);
        if (value == null) {
            throw new IllegalStateException("standin.properties has no " + key);
        }
        return value.trim();
    }

    private static int intSetting(String key) {
        return Integer.parseInt(setting(key));
    }

    private static int channels() {
        return intSetting("device.channels");
    }

    private static int[] alarmStates(int type) {
        if (alarmIn == null) {
            alarmIn = new int[Integer.parseInt(settings().getProperty("device.alarmInChannels", "2").trim())];
            alarmOut = new int[Integer.parseInt(settings().getProperty("device.alarmOutChannels", "1").trim())];
        }
        return type == 1 ? alarmIn : type == 2 ? alarmOut : null;
    }

    /**
     * The Wi-Fi the device sees, from device.wifi.networks ("ssid:quality:authMode:encryption,...")
     * and device.wifi.connected: {"Connected": ssid, "Networks": [{"SSID", "Quality", "AuthMode",
     * "EncrAlgr"}]}. setConfig of "WLan" replaces it, like any config.
     */
    private static void seedWlan() {
        try {
            JSONArray networks = new JSONArray();
            for (String entry : settings().getProperty("device.wifi.networks").split(",")) {
                String[] f = entry.trim().split(":");
                networks.put(new JSONObject().put("SSID", f[0]).put("Quality", Integer.parseInt(f[1]))
                        .put("AuthMode", Integer.parseInt(f[2])).put("EncrAlgr", Integer.parseInt(f[3])));
            }
            webConfig.put("WLan", new JSONObject().put("Networks", networks)
                    .put("Connected", settings().getProperty("device.wifi.connected", "")));
        } catch (JSONException e) {
            throw new IllegalStateException("bad device.wifi.networks", e);
        }
    }

    private static Properties settings() {
        setting("device.serial");
        return settings;
    }

    private static boolean valid(long handle) {
        return sessions.containsKey(handle) || fail(ERR_INVALID_HANDLE);
    }

    private static boolean validChannel(long handle, int channel) {
        if (!valid(handle)) {
            return false;
        }
        return (channel >= 0 && channel < channels()) || fail(ERR_BAD_ARGUMENT);
    }

    private static boolean fail(int code) {
        lastError = code;
        return false;
    }

    private static boolean failWith(int code, Integer error) {
        setInteger(error, code);
        return fail(code);
    }

    // ---- configs ----

    private static boolean isConfig(String command) {
        return FinalVar.CFG_CMD_VIDEOINOPTIONS.equals(command) || FinalVar.CFG_CMD_CHANNELTITLE.equals(command);
    }

    private static String storedConfig(String command, int channel) {
        String text = configs.get(command + "#" + channel);
        if (text != null) {
            return text;
        }
        if (FinalVar.CFG_CMD_CHANNELTITLE.equals(command)) {
            AV_CFG_ChannelName title = new AV_CFG_ChannelName();
            putCString("Channel " + (channel + 1), title.szName);
            return pack(command, title);
        }
        return pack(command, new CFG_VIDEO_IN_OPTIONS());
    }

    private static boolean parse(String command, String text, Object out) {
        try {
            JSONObject json = new JSONObject(text);
            if (FinalVar.CFG_CMD_VIDEOINOPTIONS.equals(command) && out instanceof CFG_VIDEO_IN_OPTIONS) {
                ((CFG_VIDEO_IN_OPTIONS) out).bFlip = json.getBoolean("Flip");
                return true;
            }
            if (FinalVar.CFG_CMD_CHANNELTITLE.equals(command) && out instanceof AV_CFG_ChannelName) {
                putCString(json.getString("Name"), ((AV_CFG_ChannelName) out).szName);
                return true;
            }
        } catch (JSONException e) {
            return false;
        }
        return false;
    }

    private static String pack(String command, Object in) {
        try {
            if (FinalVar.CFG_CMD_VIDEOINOPTIONS.equals(command) && in instanceof CFG_VIDEO_IN_OPTIONS) {
                return new JSONObject().put("Flip", ((CFG_VIDEO_IN_OPTIONS) in).bFlip).toString();
            }
            if (FinalVar.CFG_CMD_CHANNELTITLE.equals(command) && in instanceof AV_CFG_ChannelName) {
                return new JSONObject().put("Name", cString(((AV_CFG_ChannelName) in).szName)).toString();
            }
        } catch (JSONException e) {
            return null;
        }
        return null;
    }

    /** Configs reached by name through TransmitInfoForWeb: "Root" or "Root.member" (split at the first dot). */
    private static Object getWebConfig(String name) {
        if ("WLan".equals(name) && !webConfig.has(name) && settings().getProperty("device.wifi.networks") != null) {
            seedWlan();
        }
        int dot = name.indexOf('.');
        if (dot < 0) {
            return webConfig.opt(name);
        }
        JSONObject root = webConfig.optJSONObject(name.substring(0, dot));
        return root == null ? null : root.opt(name.substring(dot + 1));
    }

    private static void setWebConfig(String name, Object value) throws JSONException {
        int dot = name.indexOf('.');
        if (dot < 0) {
            webConfig.put(name, value);
            return;
        }
        String rootName = name.substring(0, dot);
        JSONObject root = webConfig.optJSONObject(rootName);
        if (root == null) {
            root = new JSONObject();
            webConfig.put(rootName, root);
        }
        root.put(name.substring(dot + 1), value);
    }

    private static boolean removeWebConfig(String name) {
        int dot = name.indexOf('.');
        if (dot < 0) {
            return webConfig.remove(name) != null;
        }
        JSONObject root = webConfig.optJSONObject(name.substring(0, dot));
        return root != null && root.remove(name.substring(dot + 1)) != null;
    }

    private static JSONArray subscribes(MOBILE_PUSH_SUBSCRIBE[] items, boolean withNumber) throws JSONException {
        JSONArray array = new JSONArray();
        if (items == null) {
            return array;
        }
        for (MOBILE_PUSH_SUBSCRIBE item : items) {
            if (item == null || item.nCode == 0) {
                continue;
            }
            JSONArray indexes = new JSONArray();
            for (int i = 0; i < Math.min(item.nChnNum, item.nIndexs.length); i++) {
                indexes.put(item.nIndexs[i]);
            }
            JSONObject json = new JSONObject().put("Code", String.valueOf(item.nCode)).put("Indexs", indexes);
            if (withNumber) {
                json.put("Number", cString(item.szNumber));
            }
            array.put(json);
        }
        return array;
    }

    private static void error(JSONObject reply, int code, String message) throws JSONException {
        reply.put("result", false);
        reply.put("error", new JSONObject().put("code", code).put("message", message));
    }

    // ---- helpers ----

    /** Orders times without needing a valid calendar date. */
    private static long timeKey(NET_TIME t) {
        return ((((t.dwYear * 13L + t.dwMonth) * 32 + t.dwDay) * 24 + t.dwHour) * 60 + t.dwMinute) * 60 + t.dwSecond;
    }

    private static NET_TIME time(long[] r, int from) {
        NET_TIME t = new NET_TIME();
        t.dwYear = (int) r[from];
        t.dwMonth = (int) r[from + 1];
        t.dwDay = (int) r[from + 2];
        t.dwHour = (int) r[from + 3];
        t.dwMinute = (int) r[from + 4];
        t.dwSecond = (int) r[from + 5];
        return t;
    }

    private static String cString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        int len = 0;
        while (len < bytes.length && bytes[len] != 0) {
            len++;
        }
        return new String(bytes, 0, len, StandardCharsets.UTF_8);
    }

    /** Copies text into dest as a NUL-terminated C string (cut to fit), zero-filling the rest. */
    private static void putCString(String text, byte[] dest) {
        byte[] src = text.getBytes(StandardCharsets.UTF_8);
        int len = Math.max(0, Math.min(src.length, dest.length - 1));
        System.arraycopy(src, 0, dest, 0, len);
        for (int i = len; i < dest.length; i++) {
            dest[i] = 0;
        }
    }

    private static String readText(char[] buf, int size) {
        int max = Math.min(size, buf.length);
        int len = 0;
        while (len < max && buf[len] != 0) {
            len++;
        }
        return new String(buf, 0, len);
    }

    private static boolean putText(String text, char[] buf, int size) {
        if (text.length() + 1 > Math.min(size, buf.length)) {
            return fail(ERR_BUFFER_TOO_SMALL);
        }
        text.getChars(0, text.length(), buf, 0);
        buf[text.length()] = 0;
        return true;
    }

    /**
     * Writes an out value into a caller's Integer, as the callers expect (they pass new Integer(0)).
     * Shared cached instances (Integer.valueOf) are never written.
     */
    private static void setInteger(Integer box, int value) {
        if (box == null || box == Integer.valueOf(box.intValue()) || box == value) {
            return;
        }
        try {
            Field field = Integer.class.getDeclaredField("value");
            Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
            Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            Object unsafe = theUnsafe.get(null);
            long offset = (Long) unsafeClass.getMethod("objectFieldOffset", Field.class).invoke(unsafe, field);
            unsafeClass.getMethod("putInt", Object.class, long.class, int.class).invoke(unsafe, box, offset, value);
        } catch (ReflectiveOperationException | RuntimeException e) {
            try {
                Field field = Integer.class.getDeclaredField("value");
                field.setAccessible(true);
                field.setInt(box, value);
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                // The value cannot be written back on this runtime; the return value still tells the result.
            }
        }
    }
}
