/*
 * Maps vertical drag movement to a boolean sent to an optional callback: true when the finger
 * moved up, false when it moved down. This is the opposite of the floating button listener's
 * mapping, and it reports from the very first scroll event.
 */
package com.mm.widgets.gestureview;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class LearnGestureListener implements GestureDetector.OnGestureListener{

	private LearnGestureListenerCallback mLearnGestureListenerCallback;
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		boolean direction = false,
                hasValue = false;
        // A start y of 500 and a current y of 480 give 20, which is above 1, so true is reported.
        // Differences within 1 pixel report nothing.
        if (e1.getY() - e2.getY() > 1 ) {
            direction = true;
            hasValue = true;
        } else if (e1.getY() - e2.getY() < -1) {
            direction = false;
            hasValue = true;
        }
		if (hasValue && mLearnGestureListenerCallback!= null) {
			mLearnGestureListenerCallback.OnFlingCallback(direction);
        }
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	public void setLearnGestureListener (LearnGestureListenerCallback listenerCallback) {
		mLearnGestureListenerCallback = listenerCallback;
	}
}
