package com.mm.android.mobilecommon.listener;

import android.os.Message;

/**
 * Told how a share ended: the message's arg1 is the string resource of the result to show.
 */
public interface ShareResultListener {
    boolean handleMessage(Message msg);
}
