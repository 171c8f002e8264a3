package com.mm.common.baseClass;

import android.os.Message;

/**
 * Receives the messages that a BaseHandler delivers.
 */
public interface IMessageHandler {
	void onHandleMessage(Message msg);
}
