package com.mm.android.lc.ipDevice.reset;

import android.os.Handler;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_DESCRIPTION_FOR_RESET_PWD;
import com.company.NetSDK.NET_OUT_DESCRIPTION_FOR_RESET_PWD;
import com.mm.android.mobilecommon.base.ThreadPool;

/**
 * Asks a device found by the search how its password can be reset. The handler gets what=1 with
 * the NET_OUT_DESCRIPTION_FOR_RESET_PWD, or what=2 with the SDK's error code.
 */
public class ResetPasswordModel {

    public void queryResetDescription(final String mac, final byte initStatus, final Handler handler) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                NET_IN_DESCRIPTION_FOR_RESET_PWD in = new NET_IN_DESCRIPTION_FOR_RESET_PWD();
                byte[] macBytes = mac.getBytes();
                System.arraycopy(macBytes, 0, in.szMac, 0, Math.min(macBytes.length, in.szMac.length - 1));
                in.byInitStatus = initStatus;
                NET_OUT_DESCRIPTION_FOR_RESET_PWD out = new NET_OUT_DESCRIPTION_FOR_RESET_PWD();
                if (INetSDK.GetDescriptionForResetPwd(in, out, 5000)) {
                    handler.obtainMessage(1, out).sendToTarget();
                } else {
                    handler.obtainMessage(2, INetSDK.GetLastError() & 0x7FFFFFFF).sendToTarget();
                }
            }
        });
    }
}
