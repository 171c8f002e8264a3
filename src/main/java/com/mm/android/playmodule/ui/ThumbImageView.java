package com.mm.android.playmodule.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;

/**
 * The small picture of the last snapshot or recording, shown for a moment after it was taken.
 * It flies in from the window it was taken in; a tap opens the local files (pictures for a
 * snapshot, videos for a recording).
 */
public class ThumbImageView extends FrameLayout implements View.OnClickListener {
    /** Type of a snapshot thumbnail. */
    public static final int TYPE_PICTURE = 101;
    /** Type of a recording's thumbnail (its video lies beside it). */
    public static final int TYPE_VIDEO = 102;
    /** Window index meaning the picture was taken in a single or maximized window. */
    public static final int INDEX_WHOLE_VIEW = 5;

    public interface OnThumbImageClickListener {
        void onThumbImageClick(int type);
    }

    private final ImageView image;
    private OnThumbImageClickListener listener;
    private int type = TYPE_PICTURE;
    private String path;

    public ThumbImageView(Context context) {
        this(context, null);
    }

    public ThumbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(this);
    }

    public void setThumbImageOnClickListener(OnThumbImageClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the picture at path. windowIndex is the position of the window it was taken in
     * (0..3 in a grid of four, INDEX_WHOLE_VIEW for the whole view): the picture flies in from
     * there, inside animParent.
     */
    public void show(String path, ViewGroup animParent, int windowIndex) {
        this.path = path;
        this.type = isRecordingThumb(path) ? TYPE_VIDEO : TYPE_PICTURE;
        Bitmap bitmap = path != null && new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
        image.setImageBitmap(bitmap);
        setVisibility(VISIBLE);
        if (animParent != null && animParent.getWidth() > 0) {
            float fromX = 0;
            float fromY = 0;
            if (windowIndex != INDEX_WHOLE_VIEW) {
                fromX = (windowIndex % 2) * animParent.getWidth() / 2f;
                fromY = (windowIndex / 2) * animParent.getHeight() / 2f;
            }
            AnimationSet set = new AnimationSet(true);
            set.addAnimation(new TranslateAnimation(fromX - getLeft(), 0, fromY - getTop(), 0));
            set.addAnimation(new ScaleAnimation(3f, 1f, 3f, 1f));
            set.setDuration(300L);
            startAnimation(set);
        }
    }

    /** A recording's thumbnail has its video (same name, .dav) beside it. */
    private static boolean isRecordingThumb(String path) {
        if (path == null || !path.endsWith(".jpg")) {
            return false;
        }
        return new File(path.substring(0, path.length() - 4) + ".dav").exists();
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    public void hide() {
        clearAnimation();
        setVisibility(GONE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /** Puts the picture back at an offset from its place in the layout. */
    public void resetPosition(int x, int y) {
        setTranslationX(x);
        setTranslationY(y);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onThumbImageClick(type);
        }
        hide();
    }
}
