/*
 * Handles taps for a PhotoViewAttacher: a confirmed single tap goes to the photo or view tap
 * listener, and a double tap steps the zoom level. With no attacher, both tap handlers return
 * false.
 */
package com.mm.photoview;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoViewGestureListener implements GestureDetector.OnDoubleTapListener {
    private PhotoViewAttacher attacher;

    public PhotoViewGestureListener(PhotoViewAttacher attacher) {
        setAttacher(attacher);
    }

    public void setAttacher(PhotoViewAttacher newAttacher) {
        this.attacher = newAttacher;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        boolean handled;
        if(this.attacher == null) {
            handled = false;
        } else {
            handled = false;
            ImageView imageView = this.attacher.getImageView();
            if(this.attacher.getOnPhotoTapListener() != null) {
                RectF rect = this.attacher.getDisplayRect();
                if(rect != null) {
                    float x = e.getX(), y = e.getY();
                    // Inside the displayed image the point is made relative: rect left 100, width
                    // 200 and x 150 give 0.25; such a tap returns true and skips the view tap
                    // listener.
                    if (rect.contains(x, y)) {
                        // 转换为图片内的相对坐标
                        x = (x - rect.left) / rect.width();
                        y = (y - rect.top) / rect.height();
                        this.attacher.getOnPhotoTapListener().onPhotoTap(imageView, x, y);
                        return true;
                    }
                }
            }
            // Taps outside the image, or taps when there is no photo listener, reach the view
            // listener with raw coordinates, but the method still returns false.
            if(this.attacher.getOnViewTapListener() != null) {
                this.attacher.getOnViewTapListener().onViewTap(imageView,  e.getX(),  e.getY());
            }
        }

        return handled;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if(this.attacher == null) {
            return false;
        } else {
            try {
                float scale = this.attacher.getScale();
                float x = e.getX();
                float y = e.getY();
                // Zoom steps medium, then maximum, then minimum: with 1, 1.75 and 3, scale 1 goes
                // to 1.75, 1.75 goes to 3, and 3 goes back to 1, centred on the tap.
                if(scale < this.attacher.getMediumScale()) {
                    this.attacher.setScale(this.attacher.getMediumScale(), x, y, true);
                } else if(scale >= this.attacher.getMediumScale() && scale < this.attacher.getMaximumScale()) {
                    this.attacher.setScale(this.attacher.getMaximumScale(), x, y, true);
                } else {
                    this.attacher.setScale(this.attacher.getMinimumScale(), x, y, true);
                }
            } catch (ArrayIndexOutOfBoundsException ignored) {
            }

            return true;
        }
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        // Returning false leaves the down, move and up events inside a double tap unconsumed.
        return false;
    }
}
