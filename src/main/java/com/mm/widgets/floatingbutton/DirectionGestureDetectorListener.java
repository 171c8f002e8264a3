/*
 * Turns vertical drag movement into calls to hide on the floating action button it was built with.
 * It passes false when the finger moved up and true when it moved down. The first scroll callback
 * only sets mUpdated, so hide is called only from later ones.
 */
package com.mm.widgets.floatingbutton;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class DirectionGestureDetectorListener  implements GestureDetector.OnGestureListener {

    private boolean mUpdated;
    private final FloatingActionButton mFloatingActionButton;

    public DirectionGestureDetectorListener(FloatingActionButton floatingActionButton) {
        mFloatingActionButton = floatingActionButton;
    }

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
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        boolean direction = false,
                hasValue = false;
        // e1 is the down event and e2 the current one. Moving from y 500 to 480 gives 20, so
        // direction is false. Changes within 1 pixel leave hasValue false, and nothing is called.
        if (e1.getY() - e2.getY() > 1 ) {
            direction = false;
            hasValue = true;
        } else if (e1.getY() - e2.getY() < -1) {
            direction = true;
            hasValue = true;
        }


        if (hasValue && mUpdated) {
            mFloatingActionButton.hide(direction);
        }
        mUpdated = true;
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
