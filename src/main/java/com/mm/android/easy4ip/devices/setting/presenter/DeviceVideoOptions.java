/*
 * Reads and writes a channel's CFG_VIDEO_IN_OPTIONS through INetSDK. Each call first gets a login
 * handle and then moves the config through a 1024-char buffer, with a timeout of 3000 passed to
 * the SDK. Any failure becomes an IllegalStateException carrying the SDK's last error, so callers
 * can run these inside a background callable and receive the failure as an error.
 */
package com.mm.android.easy4ip.devices.setting.presenter;

import com.company.NetSDK.CFG_VIDEO_IN_OPTIONS;
import com.company.NetSDK.FinalVar;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.login.LoginModule;
import com.mm.db.Device;

/** A channel's video input options (the image flip) on the device, through the device SDK. */
final class DeviceVideoOptions {

    private DeviceVideoOptions() {
    }

    private static LoginHandle login(Device device) {
        LoginHandle handle = LoginModule.instance().getLoginHandle(device);
        // A handle of 0 means no session; the login's error code goes into the message.
        if (handle.handle == 0) {
            throw new IllegalStateException("device login failed: " + handle.errorCode);
        }
        return handle;
    }

    static CFG_VIDEO_IN_OPTIONS read(Device device, int channel) {
        LoginHandle handle = login(device);
        char[] buffer = new char[1024];
        CFG_VIDEO_IN_OPTIONS options = new CFG_VIDEO_IN_OPTIONS();
        // Both steps must succeed, fetching the raw config into the buffer and then parsing it
        // into options; a failure in either throws.
        if (!INetSDK.GetNewDevConfig(handle.handle, FinalVar.CFG_CMD_VIDEOINOPTIONS, channel, buffer, buffer.length, 0, 3000)
                || !INetSDK.ParseData(FinalVar.CFG_CMD_VIDEOINOPTIONS, buffer, options, null)) {
            throw new IllegalStateException("options not read: " + INetSDK.GetLastError());
        }
        return options;
    }

    static void write(Device device, int channel, CFG_VIDEO_IN_OPTIONS options) {
        LoginHandle handle = login(device);
        char[] buffer = new char[1024];
        // Packing comes first; if it fails, SetNewDevConfig is never called.
        if (!INetSDK.PacketData(FinalVar.CFG_CMD_VIDEOINOPTIONS, options, buffer, buffer.length)
                || !INetSDK.SetNewDevConfig(handle.handle, FinalVar.CFG_CMD_VIDEOINOPTIONS, channel, buffer,
                buffer.length, 0, 0, 3000)) {
            throw new IllegalStateException("options not saved: " + INetSDK.GetLastError());
        }
    }
}
