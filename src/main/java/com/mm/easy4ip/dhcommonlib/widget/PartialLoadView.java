/*
 * Swaps an image for a progress bar while loading, using a layout that is inflated into this frame
 * once XML inflation finishes. Until onFinishInflate runs, both child fields are null, so the
 * loading, image and selection methods must be called after it. Loading hides the image and blocks
 * clicks, and hideLoading restores both. The selection state and the drawable live on the inner
 * image, not on the frame.
 */
package com.mm.easy4ip.dhcommonlib.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.mm.android.mobilecommon.utils.ViewUtils;
import com.mm.easy4ip.dhcommonlib.R;

/**
 * Shows a progress bar in place of an image while something is loading.
 */
public class PartialLoadView extends FrameLayout {

    /**
     * Kept so onFinishInflate can inflate the inner layout.
     */
    private Context context;
    private ProgressBar progressBar;
    private ImageView imageView;

    public PartialLoadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PartialLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private void findViews(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.partial_load_pb);
        imageView = (ImageView) view.findViewById(R.id.partial_load_iv);
    }

    public void showLoading() {
        progressBar.setVisibility(VISIBLE);
        ViewUtils.setVisible(false, imageView);
        setClickable(false);
    }

    public void hideLoading() {
        progressBar.setVisibility(GONE);
        ViewUtils.setVisible(true, imageView);
        setClickable(true);
    }

    /** Ends any loading and clears the selection, before a new state is shown. */
    public void clearState() {
        hideLoading();
        setSelected(false);
    }

    @Override
    public void setBackgroundResource(@DrawableRes int backgroundResource) {
        imageView.setImageResource(backgroundResource);
    }

    @Override
    public void setSelected(boolean selected) {
        // Selection is stored on the image, so selector drawables on it respond; isSelected reads
        // it back from there.
        imageView.setSelected(selected);
    }

    @Override
    public boolean isSelected() {
        return this.imageView.isSelected();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflated without a parent, then added as this frame's child.
        this.addView(View.inflate(this.context, R.layout.partial_load_view, null));
        // Searches this frame's tree, which now contains the inflated children.
        this.findViews(this);
    }
}
