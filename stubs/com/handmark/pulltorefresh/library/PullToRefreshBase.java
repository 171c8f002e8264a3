// Small working replacement for Android-PullToRefresh's PullToRefreshBase: a vertical layout with a
// "refreshing" header over the refreshable view. A downward drag of the view at its top, or
// setRefreshing, shows the header and calls the refresh listener; onRefreshComplete hides it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullToRefresh() {
            return this != DISABLED;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private static final int PULL_DISTANCE_DP = 48;

    private final T mRefreshableView;
    private final TextView mHeader;
    private Mode mMode = Mode.PULL_FROM_START;
    private boolean mRefreshing;
    private float mDownY = -1;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setText("Loading...");
        mHeader.setVisibility(GONE);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its first row from the top (a pull may start). */
    protected abstract boolean isReadyForPullStart();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    public final void setRefreshing() {
        setRefreshing(true);
    }

    /** Shows the header and calls the refresh listener (after the header has scrolled in). */
    public final void setRefreshing(boolean doScroll) {
        if (mRefreshing) {
            return;
        }
        mRefreshing = true;
        mHeader.setVisibility(VISIBLE);
        if (doScroll) {
            post(new Runnable() {
                @Override
                public void run() {
                    callRefreshListener();
                }
            });
        } else {
            callRefreshListener();
        }
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
        mHeader.setVisibility(GONE);
    }

    /**
     * The texts of the start (pull-down) header; this header has no pull or release state, so it
     * shows the refreshing text. The end (pull-up) has no header here.
     */
    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, boolean includeEnd) {
        return new ILoadingLayout() {
            // Pull labels are ignored in this stub, unlike the library, which shows the pull label
            // on the header while the user drags.
            public void setPullLabel(CharSequence pullLabel) {
            }

            public void setRefreshingLabel(CharSequence refreshingLabel) {
                if (includeStart) {
                    mHeader.setText(refreshingLabel);
                }
            }

            // Release labels are ignored in this stub, whereas the library shows them once the
            // drag has gone far enough to refresh; includeEnd is ignored as well, though the
            // library would label the end header with it.
            public void setReleaseLabel(CharSequence releaseLabel) {
            }
        };
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final Mode getMode() {
        return mMode;
    }

    public void setPullToRefreshEnabled(boolean enable) {
        setMode(enable ? Mode.PULL_FROM_START : Mode.DISABLED);
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    private void callRefreshListener() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            // OnRefreshListener2 only ever gets onPullDownToRefresh in this stub, whereas the
            // library calls onPullUpToRefresh for a refresh started from the end.
            mOnRefreshListener2.onPullDownToRefresh(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mMode.permitsPullToRefresh() || mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = isReadyForPullStart() ? event.getY() : -1;
                return false;
            case MotionEvent.ACTION_MOVE:
                // Only a downward pull at the top is caught, whatever the mode, so PULL_FROM_END
                // still refreshes from the start here, unlike the library, which then pulls from
                // the end.
                return mDownY >= 0 && event.getY() - mDownY > getResources().getDisplayMetrics().density * 8;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDownY < 0) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float pulled = event.getY() - mDownY;
            mDownY = -1;
            if (pulled > getResources().getDisplayMetrics().density * PULL_DISTANCE_DP) {
                setRefreshing(false);
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            mDownY = -1;
        }
        return true;
    }
}
