// Stand-in for the component SDK's LoginManager: keeps one login session per device serial.
// Only the device in /standin.properties (device.serial, device.user, device.password,
// device.channels) can be logged into, with the password the device has now; the device is reached
// by serial (P2P), so no address is contacted. A session the device ended is logged in again.
package com.mm.Component.Login;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoginManager {
    /** Wrong password. */
    private static final int ERR_PASSWORD = 0x80000064;
    /** Unknown user name. */
    private static final int ERR_USER = 0x80000065;
    /** No such device could be reached. */
    private static final int ERR_CONNECT = 0x8000006C;

    private static LoginManager sInstance;

    private final Properties settings = loadSettings();
    private final List<ILoginListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, Session> sessions = new HashMap<>();

    private static final class Session {
        final LoginHandle handle;
        int users;

        Session(LoginHandle handle) {
            this.handle = handle;
        }
    }

    public static synchronized LoginManager instance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    public static synchronized void reset() {
        sInstance = null;
    }

    public void attachListener(ILoginListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Logs in, or joins the open session of the same device. Each successful call must be paired
     * with release(deviceId). A fresh login is offered to the listeners first; one refusing it
     * turns the result into a failure carrying the errorCode it set.
     */
    public LoginHandle login(LoginInfo info, String pushToken) {
        String serial = info == null ? null : info.deviceID;
        synchronized (this) {
            Session s = serial == null ? null : sessions.get(serial);
            if (s != null && !INetSDK.isLoggedIn(s.handle.handle)) {
                // The device ended the session (it restarted): log in again.
                sessions.remove(serial);
                s = null;
            }
            if (s != null) {
                int err = checkCredentials(info);
                if (err != 0) {
                    return failure(serial, err);
                }
                s.users++;
                return copy(s.handle);
            }
        }
        // The session is a real login of the device SDK, so its handle works with INetSDK calls.
        Integer sdkError = new Integer(0);
        long sdkHandle = serial == null ? 0 : INetSDK.LoginEx2(serial, info.port, info.user, info.passWord, 0, null,
                new NET_DEVICEINFO_Ex(), sdkError);
        if (sdkHandle == 0) {
            return failure(serial, serial == null ? ERR_CONNECT : INetSDK.GetLastError());
        }
        LoginHandle fresh = new LoginHandle();
        fresh.handle = (int) sdkHandle;
        fresh.deviceId = serial;
        fresh.channelNumber = Integer.parseInt(settings.getProperty("device.channels", "0").trim());
        for (ILoginListener l : listeners) {
            if (!l.onDeviceRealLogin(info, fresh, pushToken)) {
                LoginHandle refused = copy(fresh);
                refused.handle = 0;
                return refused;
            }
        }
        synchronized (this) {
            Session s = sessions.get(serial);
            if (s == null) {
                s = new Session(fresh);
                sessions.put(serial, s);
            }
            s.users++;
            return copy(s.handle);
        }
    }

    /** Gives back one use of the device's session; the session closes when nobody uses it. */
    public synchronized void release(String deviceId) {
        Session s = sessions.get(deviceId);
        if (s != null && --s.users <= 0) {
            sessions.remove(deviceId);
        }
    }

    public void logout(String deviceId) {
        synchronized (this) {
            if (!sessions.containsKey(deviceId)) {
                return;
            }
        }
        for (ILoginListener l : listeners) {
            l.onBeforeLogout(deviceId);
        }
        synchronized (this) {
            sessions.remove(deviceId);
        }
    }

    public void logoutAllDevice() {
        List<String> ids;
        synchronized (this) {
            ids = new ArrayList<>(sessions.keySet());
        }
        for (String id : ids) {
            logout(id);
        }
    }

    private int checkCredentials(LoginInfo info) {
        if (!settings.getProperty("device.user", "").equals(info.user)) {
            return ERR_USER;
        }
        if (!INetSDK.getPassword().equals(info.passWord)) {
            return ERR_PASSWORD;
        }
        return 0;
    }

    private static LoginHandle failure(String serial, int errorCode) {
        LoginHandle h = new LoginHandle();
        h.deviceId = serial;
        h.errorCode = errorCode;
        return h;
    }

    private static LoginHandle copy(LoginHandle from) {
        LoginHandle h = new LoginHandle();
        h.handle = from.handle;
        h.errorCode = from.errorCode;
        h.channelNumber = from.channelNumber;
        h.deviceId = from.deviceId;
        h.dvrType = from.dvrType;
        return h;
    }

    private static Properties loadSettings() {
        Properties p = new Properties();
        try (InputStream in = LoginManager.class.getResourceAsStream("/standin.properties")) {
            if (in != null) {
                p.load(in);
            }
        } catch (IOException e) {
            android.util.Log.w("LoginManager", "cannot read /standin.properties", e);
        }
        return p;
    }
}
