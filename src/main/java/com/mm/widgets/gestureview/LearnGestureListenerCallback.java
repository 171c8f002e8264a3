package com.mm.widgets.gestureview;

/**
 * Receives the vertical direction flag computed by this package's gesture and list listeners.
 */
public interface LearnGestureListenerCallback {
	public void OnFlingCallback(boolean up);
}
