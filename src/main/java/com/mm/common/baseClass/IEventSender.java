package com.mm.common.baseClass;

import android.os.Bundle;

/**
 * Sends a fragment's event to its host activity.
 */
public interface IEventSender {
	void sendToActivity(int what, Bundle data, int view);
}
