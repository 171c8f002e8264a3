// Stand-in for the component SDK's name solution: resolves a device by serial (P2P) and logs in
// through LoginManager. It keeps the P2P servers it is given and a pre-login list whose devices
// stay logged in while the pre-login service runs.
package com.mm.Component.NameSolution;

import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginInfo;
import com.mm.Component.Login.LoginManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class INameSolution {
    private static INameSolution sInstance;

    private final Map<String, String[]> p2pServers = new LinkedHashMap<>();
    private final List<DeviceLoginInfo> preLoginDevices = new ArrayList<>();
    private final List<String> preLoggedIn = new ArrayList<>();

    public static synchronized INameSolution instance() {
        if (sInstance == null) {
            sInstance = new INameSolution();
        }
        return sInstance;
    }

    public static synchronized void reset() {
        sInstance = null;
    }

    /** Adds or replaces the P2P server at address. */
    public synchronized void AddP2PInfo(String address, String password, String webServices, int port) {
        p2pServers.put(address, new String[] {password, webServices, String.valueOf(port)});
    }

    public synchronized void setPreLoginDevice(List<DeviceLoginInfo> devices) {
        preLoginDevices.clear();
        if (devices != null) {
            preLoginDevices.addAll(devices);
        }
    }

    /** Logs in the first maxCount pre-login devices and holds their sessions until stopped. */
    public synchronized void startPreLoginService(int maxCount) {
        stopPreLoginService();
        for (int i = 0; i < preLoginDevices.size() && i < maxCount; i++) {
            LoginHandle h = GetDeviceHandle(preLoginDevices.get(i), new char[256]);
            if (h.handle != 0) {
                preLoggedIn.add(h.deviceId);
            }
        }
    }

    public synchronized void stopPreLoginService() {
        for (String id : preLoggedIn) {
            LoginManager.instance().release(id);
        }
        preLoggedIn.clear();
    }

    /**
     * Returns a handle with handle != 0 on success; on failure handle is 0, errorCode is set and a
     * short message is copied into errorBuffer.
     */
    public LoginHandle GetDeviceHandle(DeviceLoginInfo info, char[] errorBuffer) {
        LoginHandle h = LoginManager.instance().login(
                new LoginInfo(info.deviceID, info.user, info.passWord, info.port), "");
        if (h.handle == 0 && errorBuffer != null) {
            String msg = "login " + info.deviceID + " failed: 0x" + Integer.toHexString(h.errorCode);
            int n = Math.min(msg.length(), errorBuffer.length);
            msg.getChars(0, n, errorBuffer, 0);
        }
        return h;
    }
}
