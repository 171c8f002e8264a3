package com.mm.android.lc.ipDevice.reset;

import com.mm.android.mobilecommon.base.MessageHandler;

/**
 * Sends the reset request of a device; the handler gets what=1 with a Boolean, or an error code
 * in arg1.
 */
public interface ResetRequester {
    void queryQrCode(String qrCode, String extra, MessageHandler handler);
}
