package com.mm.android.easy4ip.share.views.motionareaview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;

/**
 * The motion zones of a door station seen from above: a half ring in front of the device cut
 * into one sector per zone, left to right. A sector is filled while its zone is on; a tap
 * switches it. The ring reaches further out the higher the sensitivity (0-100).
 */
public class MotionAreaRingView extends View {
    /** Told when the user switched a zone; gets all the zones' states. */
    public interface OnStatesChangedListener {
        void onZoneStatesChanged(SparseBooleanArray states);
    }

    private static final int ON_COLOR = Color.argb(160, 0x2b, 0x8c, 0xff);
    private static final int OFF_COLOR = Color.argb(60, 0x99, 0x99, 0x99);

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private SparseBooleanArray states = new SparseBooleanArray();
    private OnStatesChangedListener listener;
    /** The sensitivity the ring is drawn for. */
    private int radius = 100;
    /** The sensitivity shown while the user drags the bar; follows radius once set. */
    private int progress = 100;

    public MotionAreaRingView(Context context) {
        this(context, null);
    }

    public MotionAreaRingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setStyle(Paint.Style.FILL);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(2f);
    }

    public void setListener(OnStatesChangedListener listener) {
        this.listener = listener;
    }

    /** The zones to show, index 0 the leftmost; the view keeps its own copy. */
    public void setStates(SparseBooleanArray states) {
        this.states = states.clone();
        invalidate();
    }

    /** The zones as the user left them. */
    public SparseBooleanArray getStates() {
        return states.clone();
    }

    public void setRadius(int sensitivity) {
        this.radius = clamp(sensitivity);
        this.progress = this.radius;
        invalidate();
    }

    public void updateProgress(int sensitivity) {
        this.progress = clamp(sensitivity);
        invalidate();
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(100, value));
    }

    private float maxRadius() {
        return Math.min(getWidth() / 2f, getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = states.size();
        if (count == 0 || getWidth() == 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight();
        // Even at sensitivity 0 a small ring is left, so the zones can still be tapped.
        float r = maxRadius() * (0.2f + 0.8f * progress / 100f);
        oval.set(cx - r, cy - r, cx + r, cy + r);
        float sweep = 180f / count;
        for (int i = 0; i < count; i++) {
            fillPaint.setColor(states.valueAt(i) ? ON_COLOR : OFF_COLOR);
            canvas.drawArc(oval, 180f + i * sweep, sweep, true, fillPaint);
            canvas.drawArc(oval, 180f + i * sweep, sweep, true, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int zone = zoneAt(event.getX(), event.getY());
            if (zone >= 0) {
                toggleZone(zone);
                performClick();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** The zone under a point of the view, or -1 outside the half ring. */
    int zoneAt(float x, float y) {
        int count = states.size();
        float dx = x - getWidth() / 2f;
        float dy = getHeight() - y;
        if (count == 0 || dy < 0 || Math.hypot(dx, dy) > maxRadius() * (0.2f + 0.8f * progress / 100f)) {
            return -1;
        }
        // 0 degrees at the left end of the half ring, 180 at the right.
        double angle = 180 - Math.toDegrees(Math.atan2(dy, dx));
        return Math.min(count - 1, (int) (angle / (180.0 / count)));
    }

    /** Switches one zone on or off and tells the listener. */
    public void toggleZone(int zone) {
        states.put(states.keyAt(zone), !states.valueAt(zone));
        invalidate();
        if (listener != null) {
            listener.onZoneStatesChanged(getStates());
        }
    }
}
