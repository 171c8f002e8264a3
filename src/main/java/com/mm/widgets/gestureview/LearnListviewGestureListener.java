/*
 * Derives a list's scroll direction from the first visible item's index and its top offset, both
 * remembered between onScroll calls. It reports true for moving further down the list and false
 * for moving back up to an optional callback. The first onScroll only records state.
 */
package com.mm.widgets.gestureview;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

public class LearnListviewGestureListener implements OnScrollListener{

	private final static int DIRECTION_CHANGE_THRESHOLD = 1;
	private boolean mUpdated;
	private int mPrevPosition;
	private int mPrevTop;
	
	private LearnGestureListenerCallback mLearnGestureListenerCallback;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		boolean hasValue = false,
				direction = false;
		
		int top = 0;
        // With no children, top stays 0.
        View firstChild = absListView.getChildAt(0);
        if (firstChild != null) {
            top = firstChild.getTop();
        }

        boolean isSignificantDelta = false;
        if (this.mPrevPosition == firstVisibleItem) {
            // With the same first item, a top moving from -10 to -30 gives a delta of 20, which is
            // above the threshold, and top decreased, so direction is true. A change of 1 pixel or
            // less is ignored.
            final int topDelta = this.mPrevTop - top;
            isSignificantDelta = Math.abs(topDelta) > DIRECTION_CHANGE_THRESHOLD;
            if (isSignificantDelta) {
                direction = (top < this.mPrevTop);
            }
        } else {
        	// A new first item always counts as significant, and direction is true when the index
        	// grew.
        	direction = firstVisibleItem > this.mPrevPosition;
            isSignificantDelta = true;
        }

        if (isSignificantDelta && this.mUpdated && mLearnGestureListenerCallback!=null) {
        	mLearnGestureListenerCallback.OnFlingCallback(direction);
        }
        this.mPrevPosition = firstVisibleItem;
        this.mPrevTop = top;
        this.mUpdated = true;
	}

	
	public void setLearnListviewGestureListener(LearnGestureListenerCallback listenerCallback){
		mLearnGestureListenerCallback = listenerCallback;
	}
}
