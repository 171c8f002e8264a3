/*
 * Turns Android touch callbacks into player gestures reported through GestureCallback: double taps
 * are timed in onDown, two-finger pinch zoom is tracked in onPointerEvent, single-finger drags go
 * through onScroll, and doEndTask closes a drag. A drag's direction is fixed by the first onScroll
 * step that detectDirection can classify and kept in direction until doEndTask or a double tap
 * clears it. In translate mode a drag becomes a translate when canTranslate approves it and is
 * passed on as onTranslateAt otherwise; outside translate mode every step goes to onTranslateAt.
 * onPointerEvent and doEndTask belong to neither GestureDetector listener, so the owner must call
 * them.
 */
package com.lorreno.videoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.GestureDetector;
import android.view.MotionEvent;

@TargetApi(3)
class GestureHandler implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {
    private boolean flingStarted = false;
    private boolean flingEnded = false;
    /**
     * translating means a translate has begun; translateActive means canTranslate approved it, and
     * only then do steps go to onTranslate.
     */
    private boolean translating = false;
    private boolean translateActive = false;
    private GestureCallback callback;
    private int pointerMode = 0; //2表示双指缩放中
    private Direction direction = null;
    /**
     * lastDistance is the finger spacing when the second pointer went down; currentDistance is the
     * latest spacing measured during the pinch.
     */
    private float lastDistance;
    private float currentDistance;
    /**
     * The ratio currentDistance/lastDistance at the previous move, so each onZoomScale gets the
     * change since that move rather than the total.
     */
    private float zoomScale = 1.0f;
    /**
     * Time of the previous single down in milliseconds; 0 means no tap is waiting for a second
     * one.
     */
    private long lastTapTime = 0L;
    private final PlaybackController controller;


    GestureHandler(PlaybackController controller, GestureCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.ECLAIR)
    public boolean onDown(MotionEvent e) {
        // Every new touch clears the translate state of the previous drag before anything is
        // reported.
        flingStarted = false;
        translating = false;
        flingEnded = false;
        translateActive = false;
        callback.onTouchDown(e);
        boolean doubleTap=false;
        // Example: a down at 1000 ms stores 1000; a one-finger down at 1250 ms gives 250 < 300, so
        // a double tap is reported and the time resets to 0, and a third down at 1400 ms starts a
        // new pair instead of counting again. Only a double tap returns true.
        if (lastTapTime == 0) {
            lastTapTime = System.currentTimeMillis();
        } else {
            long currentTime = System.currentTimeMillis();
            // 300毫秒内单指再次按下视为双击
            if (currentTime - lastTapTime < 300 && e.getPointerCount() == 1) {
                doubleTap=true;
                callback.onDoubleTapped();
                lastTapTime = 0L;
                direction = null;
            } else {
                lastTapTime = currentTime;
            }
        }
        return doubleTap;
    }

    @TargetApi(5)
    public boolean onPointerEvent(MotionEvent e) {
        // Masking drops the pointer index bits, so ACTION_POINTER_DOWN for any finger reaches the
        // case below.
        switch (e.getAction() & MotionEvent.ACTION_MASK) {
	        case MotionEvent.ACTION_POINTER_DOWN:
	        case MotionEvent.ACTION_DOWN: {
		        int pc = e.getPointerCount();
		        // A pinch starts only once more than one pointer is down; its starting spacing
		        // becomes the reference for every later ratio.
		        if (pc > 1) {
			        pointerMode = 2;
			        this.lastDistance = this.spacing(e);
			        this.callback.onZoomStart();
			        return true;
		        }
		        break;
	        }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP: {
                if (pointerMode == 2) {
                    // Comparing the last measured spacing with the starting one: fingers spread
                    // wider report ZOOM_OUT, closer or equal report ZOOM_IN, and the mode then
                    // resets.
                    if (currentDistance > lastDistance) {
                        // 放大
                        callback.onZoomType(ZoomType.ZOOM_OUT);
                    } else {
                        // 缩小
                        callback.onZoomType(ZoomType.ZOOM_IN);
                    }
                    zoomScale = 1.0f;
                    pointerMode = 0;
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int pc = e.getPointerCount();
                // If only one finger is left during a move while pinching, the pinch ends at once
                // and ZOOM_IN is reported.
                if (pc == 1 && pointerMode == 2) {
                    zoomScale = 1.0f;
                    pointerMode = 0;
                    callback.onZoomType(ZoomType.ZOOM_IN);
                    return true;
                }
                if (pointerMode == 2) {
                    currentDistance = spacing(e);
                    // Example: start spacing 200, first move 300 gives nScale 1.5 and step 1.5/1.0
                    // = 1.5; a move to 330 gives nScale 1.65 and step 1.65/1.5 = 1.1, so the steps
                    // multiply to the total ratio.
                    float nScale = currentDistance / lastDistance;
                    float scale = nScale / zoomScale;
                    callback.onZoomScale(scale);
                    zoomScale = nScale;
                    return true;
                }
                break;
            }
        }
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.ECLAIR)
    private float spacing(MotionEvent event) {
        // Uses pointers 0 and 1 only, so a third finger does not change the spacing.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((double) (x * x + y * y));
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // Every single tap-up is reported and marked handled.
        callback.onSingleTap(event);
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    private void endTranslate(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, Direction dir) {
        // Only an approved translate that has begun is ended; onDirection gets the first chance,
        // and if it returns false the end is reported through onFlingAt with end=true.
        if (translating && translateActive) {
            Logger.log("apptest", "onTranslateEnd");
            if (!callback.onDirection(dir)) {
                callback.onFlingAt(e1, e2, distanceX, distanceY, direction, true);
            }
            translateActive = false;
            translating = false;
        }
    }

    private boolean beginOrDragTranslate(Direction dir, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // The first step of a drag asks canTranslate; if it refuses, translating stays false, so
        // each later step asks again and passes the step to onTranslateAt instead.
        if (!translating) {
            translateActive = callback.canTranslate();
            if (translateActive) {
                Logger.log("apptest", "translate:onTranslateBegin");
                translating = true;
            } else {
                callback.onTranslateAt(e1, e2, distanceX, distanceY, dir);
            }
        } else {
            if (translateActive) {
                // During an approved translate only the raw screen coordinates of the current
                // event are passed on.
                callback.onTranslate(e2.getRawX(), e2.getRawY());
            }
        }
        return translateActive;
    }

    /**
     * Runs only when both fling flags are set, and clears them afterwards. onFlingDirection
     * handles it first, and if it returns false, onFlingAt is called with end=true.
     */
    private void endFling(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, Direction dir) {
        if (flingStarted && flingEnded) {
            Logger.log("apptest", "translate:onFlingEnd");
            if (!callback.onFlingDirection(dir)) {
                callback.onFlingAt(e1, e2, distanceX, distanceY, dir, true);
            }
            flingStarted = false;
            flingEnded = false;
        }
    }

    @Override
    @TargetApi(5)
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Only one-finger scrolls count, so moves during a pinch are left to onPointerEvent; e1
        // may be null and is checked first.
        if (e1 != null && e2 != null && e1.getPointerCount() <= 1 && e2.getPointerCount() <= 1) {
            // A drag cancels any tap waiting to become a double tap.
            lastTapTime = 0L;
            Direction tempDir = detectDirection(e1, e2, distanceX, distanceY);
            // The first direction detected locks in; later steps that classify differently do not
            // change it.
            if (direction == null && tempDir != null) {
                direction = tempDir;
            }
            if (controller.isTranslateMode()) {
                beginOrDragTranslate(direction, e1, e2, distanceX, distanceY);
            } else {
                callback.onTranslateAt(e1, e2, distanceX, distanceY, direction);
            }
        }
        return false;
    }

    /**
     * Closes a drag and returns true only when not in translate mode; in translate mode the end
     * goes to endFling, endTranslate or onFlingAt with end=false, in that order of checks, and
     * direction is cleared for the next drag.
     */
    boolean doEndTask(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        boolean useDelete = false;
        Logger.log("apptest", "doEndTask");
        if (!controller.isTranslateMode()) {
            callback.onFlingAt(e1, e2, distanceX, distanceY, direction, false);
            direction = null;
            useDelete = true;
        } else if (direction == null && !translateActive) {
		  callback.onFlingAt(e1, e2, distanceX, distanceY, null, false);
        } else {
            Logger.log("apptest", "doEndTask:" + direction);
            if (flingEnded) {
                endFling(e1, e2, distanceX, distanceY, direction);
                flingEnded = false;
            } else if (translateActive) {
                endTranslate(e1, e2, distanceX, distanceY, direction);
                translateActive = false;
            } else {
               callback.onFlingAt(e1, e2, distanceX, distanceY, direction, false);
            }
            direction = null;
        }
        return useDelete;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 != null && e2 != null && e1.getPointerCount() <= 1 && e2.getPointerCount() <= 1) {
            // Only logs the locked direction; flings are handled through doEndTask, and false is
            // always returned.
            Logger.log("apptest", "onFling:" + direction);
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    private Direction detectDirection(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Direction dir = null;
        // Diagonals are tested first and need both axes: total travel from e1 to e2 over 35 and
        // this step's distance over 15 on each axis.
        if (e1.getX() - e2.getX() > 35.0F && Math.abs(distanceX) > 15.0F && e1.getY() - e2.getY() > 35.0F && Math.abs(distanceY) > 15.0F) {
            dir = Direction.Left_up;
        } else if (e2.getX() - e1.getX() > 35.0F && Math.abs(distanceX) > 15.0F && e1.getY() - e2.getY() > 35.0F && Math.abs(distanceY) > 15.0F) {
            dir = Direction.Right_up;
        } else if (e1.getX() - e2.getX() > 35.0F && Math.abs(distanceX) > 15.0F && e2.getY() - e1.getY() > 35.0F && Math.abs(distanceY) > 15.0F) {
            dir = Direction.Left_down;
        } else if (e2.getX() - e1.getX() > 35.0F && Math.abs(distanceX) > 15.0F && e2.getY() - e1.getY() > 35.0F && Math.abs(distanceY) > 15.0F) {
            dir = Direction.Right_down;
        } else if (e1.getX() - e2.getX() > 35.0F && Math.abs(distanceX) > 15.0F && Math.abs(e1.getY() - e2.getY()) < 70.0F) {
            dir = Direction.Left;
        } else if (e2.getX() - e1.getX() > 35.0F && Math.abs(distanceX) > 15.0F && Math.abs(e1.getY() - e2.getY()) < 70.0F) {
            dir = Direction.Right;
        } else if (e1.getY() - e2.getY() > 35.0F && Math.abs(distanceY) > 15.0F && Math.abs(e1.getX() - e2.getX()) < 70.0F) {
            dir = Direction.Up;
        } else if (e2.getY() - e1.getY() > 35.0F && Math.abs(distanceY) > 15.0F && Math.abs(e1.getX() - e2.getX()) < 70.0F) {
            dir = Direction.Down;
        }
        return dir;
    }

    /**
     * Receives every gesture; onDirection and onFlingDirection return whether they handled the
     * end, canTranslate decides whether a drag becomes a translate, and the other boolean results
     * are ignored here.
     */
    interface GestureCallback {

    boolean onFlingDirection(Direction direction);

        boolean canTranslate();

        boolean onTranslate(float rawX, float rawY);

        boolean onDirection(Direction direction);

        boolean onFlingAt(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY, Direction direction, boolean end);

        boolean onTranslateAt(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY, Direction direction);

        void onZoomStart();

        void onZoomScale(float scale);

        boolean onDoubleTapped();



        void onZoomType(ZoomType type);

        boolean onTouchDown(MotionEvent event);

        void onSingleTap(MotionEvent event);
    }
}
