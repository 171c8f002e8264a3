/*
 * A touch pad that turns a finger's position into one of eight directions for one listener.
 * ACTION_DOWN resets the gesture and begins the touch. Each move draws the knob under the finger
 * and reports a direction only when it differs from the last one reported. Lifting or cancelling
 * puts the knob back in the centre, then reports either null after a drag or a click for a quick
 * lift, and then ends the touch. The fields current and dragged carry state from one event to the
 * next, while onDraw reads the knob position, with NaN meaning centred.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorreno.videoview.Direction;

/**
 * The PTZ stick: a round pad with a knob. Dragging the knob reports each new direction (one of
 * eight) and, when let go, a null direction; a short tap reports the direction of the tapped
 * side as a click. Touches are ignored while the rudder is disabled.
 */
public class Rudder extends View {
    /** Taps shorter than this count as clicks. */
    private static final long CLICK_TIME = 200L;

    public interface OnRudderListener {
        /** A new direction while dragging; null when the knob is let go. */
        void onDirectionChanged(Direction direction);

        void onDirectionClick(Direction direction);

        void onTouchBegin();

        void onTouchEnd();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRudderListener listener;
    private boolean rudderEnable = true;
    /**
     * The last direction reported in this gesture; it starts null, so the first direction outside
     * the centre is always reported.
     */
    private Direction current;
    /**
     * Set once a direction was reported; at lift it decides between a null report and a possible
     * click.
     */
    private boolean dragged;
    private long downTime;
    /**
     * NaN while no finger is down, so onDraw draws the knob in the centre.
     */
    private float knobX = Float.NaN;
    private float knobY = Float.NaN;

    public Rudder(Context context) {
        this(context, null);
    }

    public Rudder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRudderListener(OnRudderListener listener) {
        this.listener = listener;
    }

    public void setRudderEnable(boolean enable) {
        rudderEnable = enable;
        setEnabled(enable);
        // Half alpha dims the disabled pad; onTouchEvent checks rudderEnable itself.
        setAlpha(enable ? 1f : 0.5f);
    }

    public boolean isRudderEnable() {
        return rudderEnable;
    }

    /** Drops the listener; a drag in progress ends without a report. */
    public void release() {
        listener = null;
        current = null;
    }

    /**
     * The direction of a point seen from the pad's centre, in eight 45° sectors; null inside the
     * centre (a quarter of the radius).
     */
    Direction directionOf(float x, float y) {
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        // Half the smaller side, so the pad fits a non-square view.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        if (Math.hypot(dx, dy) < radius / 4f) {
            return null;
        }
        // dy is negated because screen y grows downward, making up 90° and angles run
        // counterclockwise from the right.
        double angle = Math.toDegrees(Math.atan2(-dy, dx));
        if (angle < 0) {
            angle += 360;
        }
        // Adding 22.5 centres each sector on its direction: 350° gives 12.5/45, sector 0, Right;
        // 100° gives 122.5/45, sector 2, Up. Sectors run 0..7, and 7 falls to the default.
        int sector = (int) (((angle + 22.5) % 360) / 45);
        switch (sector) {
            case 0:
                return Direction.Right;
            case 1:
                return Direction.Right_up;
            case 2:
                return Direction.Up;
            case 3:
                return Direction.Left_up;
            case 4:
                return Direction.Left;
            case 5:
                return Direction.Left_down;
            case 6:
                return Direction.Down;
            default:
                return Direction.Right_down;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!rudderEnable) {
            // Returning false keeps the view from taking the gesture, so it gets none of the
            // gesture's later events.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downTime = event.getEventTime();
                dragged = false;
                current = null;
                moveKnob(event.getX(), event.getY());
                if (listener != null) {
                    listener.onTouchBegin();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                moveKnob(event.getX(), event.getY());
                Direction direction = directionOf(event.getX(), event.getY());
                // Null from the dead centre is ignored, so going back to the centre reports
                // nothing; only real changes reach the listener.
                if (direction != null && direction != current) {
                    dragged = true;
                    current = direction;
                    if (listener != null) {
                        listener.onDirectionChanged(direction);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                knobX = Float.NaN;
                knobY = Float.NaN;
                invalidate();
                if (listener != null) {
                    // A click needs no drag, an ACTION_UP rather than a cancel, under 200 ms, and
                    // a lift point outside the centre; onTouchEnd follows in every case.
                    if (dragged) {
                        listener.onDirectionChanged(null);
                    } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                            && event.getEventTime() - downTime < CLICK_TIME) {
                        Direction clicked = directionOf(event.getX(), event.getY());
                        if (clicked != null) {
                            listener.onDirectionClick(clicked);
                        }
                    }
                    listener.onTouchEnd();
                }
                // Cleared so the next gesture starts without an old direction.
                current = null;
                dragged = false;
                return true;
            default:
                // Other actions, such as a second pointer, are consumed and do nothing.
                return true;
        }
    }

    private void moveKnob(float x, float y) {
        knobX = x;
        knobY = y;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // Translucent white pad; the knob is drawn a quarter radius wide, the same size as the
        // dead centre.
        paint.setColor(Color.argb(0x66, 0xff, 0xff, 0xff));
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(Color.WHITE);
        float x = Float.isNaN(knobX) ? cx : knobX;
        float y = Float.isNaN(knobY) ? cy : knobY;
        canvas.drawCircle(x, y, radius / 4f, paint);
    }
}
