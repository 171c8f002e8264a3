/*
 * RelativeLayout that collapses and expands its first child, the play window, by animating its
 * height over a 500 ms ScrollerCompat run. closePlayWindow records the child's full height on
 * first use and scrolls from 0 to it, openPlayWindow scrolls back to 0, and computeScroll turns
 * each scroller position into a height. ImageLoader is paused during a run and resumed when it
 * ends. openPlayWindow relies on the height recorded by an earlier closePlayWindow.
 */
package com.mm.android.easy4ip.preview.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v4.widget.ScrollerCompat;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

public class PreviewContainer extends RelativeLayout {

    final String TAG = "CustomLinearLayout";
    private ScrollerCompat scroller;
    /**
     * Stays -1 until closePlayWindow first measures the child; after that the full height is
     * reused.
     */
    private int playWindowHeight = -1;
    private boolean isScroller = false;
    private boolean openPlayWindow = false;
    private ImageLoader imageLoader;

    public PreviewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = ScrollerCompat.create(context);
        imageLoader = ImageLoader.getInstance();
    }

    @TargetApi(11)
    private void animatePlay(int scrollY) {
        View videoView = getChildAt(0);
        int preHeight = playWindowHeight;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView
                .getLayoutParams();
        // Full height minus offset: for a 600 px window, offset 300 gives 300 and offset 600
        // collapses it to 0.
        params.height = preHeight - scrollY;
        videoView.setLayoutParams(params);

    }

    private void smoothScroller(int dstY, int scrollY) {
        // isScroller marks the run so computeScroll resumes the image loader once it ends;
        // invalidate starts the frame loop.
        scroller.startScroll(0, scrollY, 0, dstY - scrollY, 500);
        isScroller = true;
        invalidate();
    }

    public void closePlayWindow() {

        if (playWindowHeight == -1) {
            View videoView = getChildAt(0);
            playWindowHeight = videoView.getMeasuredHeight();
        }
        openPlayWindow = false;
        smoothScroller(playWindowHeight, 0);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // While still moving, set the new height and invalidate to get another computeScroll next
        // frame.
        if (scroller.computeScrollOffset()) {
            int scrollY = scroller.getCurrY();
            animatePlay(scrollY);
            invalidate();
            imageLoader.pause();
        } else {
            // The flag makes the resume happen once per run, not on every idle frame.
            if (isScroller) {
                imageLoader.resume();
                isScroller = false;
            }
        }
    }

    public boolean isScroller() {
        return isScroller;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);
        boolean result = false;
        // Any key, not only back, collapses an open window and counts as handled; otherwise false
        // is returned whatever the superclass said.
        if (openPlayWindow) {
            closePlayWindow();
            result = true;
        }
        return result;
    }

    public void openPlayWindow() {
        openPlayWindow = true;
        smoothScroller(0, playWindowHeight);
    }
}
