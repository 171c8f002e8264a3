/*
 * Switches one centred overlay between a spinner and a tappable failure text that sit over each
 * other in the frame. startLoading and showLoadFailed make the view visible and show exactly one
 * of the two children. stopLoading hides the whole view and leaves the children as they were, so
 * the next start or failure call sets them again. A tap on the failure text goes to the
 * LoadingHandler set last.
 */
package com.mm.android.easy4ip.share.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.easy4ip.R;

/** A spinner while something loads; when loading failed, a text that loads again on a tap. */
public class CommonLoadingView extends FrameLayout {

    public interface LoadingHandler {
        void onReload();
    }

    private final ProgressBar progress;
    private final TextView failed;
    private LoadingHandler handler;

    public CommonLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progress = new ProgressBar(context);
        failed = new TextView(context);
        failed.setId(R.id.common_loading_failed);
        failed.setText(R.string.common_load_failed_retry);
        failed.setVisibility(GONE);
        failed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler is read at tap time, so one set after construction is used; with
                // none set, the tap does nothing.
                if (handler != null) {
                    handler.onReload();
                }
            }
        });
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(failed, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setLoadingHandler(LoadingHandler handler) {
        this.handler = handler;
    }

    public void startLoading() {
        setVisibility(VISIBLE);
        failed.setVisibility(GONE);
        progress.setVisibility(VISIBLE);
    }

    public void stopLoading() {
        setVisibility(GONE);
    }

    public void showLoadFailed() {
        setVisibility(VISIBLE);
        progress.setVisibility(GONE);
        failed.setVisibility(VISIBLE);
    }
}
