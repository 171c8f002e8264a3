package com.mm.common.baseClass;

import android.os.Bundle;

/**
 * Implemented by an activity that handles the events its fragments send.
 */
public interface IEventHandler {
	void handleFragmentEvent(int what, Bundle data, int view);
}
