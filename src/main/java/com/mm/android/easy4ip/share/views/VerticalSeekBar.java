/*
 * Turns a standard SeekBar upright. It swaps width and height when measuring and sizing, rotates
 * the canvas when drawing, and maps vertical touch positions to progress itself. The listener is
 * kept in a field as well as being given to SeekBar, so the touch code can send start and stop
 * tracking calls.
 */
package com.mm.android.easy4ip.share.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A seek bar standing upright: its minimum at the bottom, its maximum at the top. It is drawn
 * as a turned horizontal bar and takes vertical touches.
 */
public class VerticalSeekBar extends SeekBar {
    private OnSeekBarChangeListener listener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        listener = l;
        super.setOnSeekBarChangeListener(l);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes the sizes swapped, so the horizontal bar inside lays out along the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures as a horizontal bar with the specs swapped, then reports the result swapped
        // back, so the bar comes out tall.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Rotating by -90 degrees and shifting by the height maps the bar's horizontal start to
        // the view's bottom edge and its end to the top.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // The turned bar's thumb is placed from its size, which a new progress changes.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                // fall through: the touch point sets the progress at once
            case MotionEvent.ACTION_MOVE:
                setProgressFromTouch(event.getY());
                break;
            case MotionEvent.ACTION_UP:
                setProgressFromTouch(event.getY());
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
            default:
                break;
        }
        // Every action is consumed while the bar is enabled, which keeps the rest of the gesture
        // coming to it.
        return true;
    }

    private void setProgressFromTouch(float y) {
        // This is the track length inside the padding; with no room, the touch changes nothing,
        // which also keeps the division below away from zero.
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (height <= 0) {
            return;
        }
        float fromBottom = getHeight() - getPaddingBottom() - y;
        // The distance from the bottom padding over the track, clamped to 0..1 and scaled to max:
        // with height 200, no padding, max 100 and y 50, fromBottom is 150 and progress is 75.
        int progress = Math.round(getMax() * Math.max(0f, Math.min(1f, fromBottom / height)));
        if (progress != getProgress()) {
            // SeekBar tells the listener of the new progress.
            super.setProgress(progress);
            onSizeChanged(getWidth(), getHeight(), 0, 0);
        }
    }
}
