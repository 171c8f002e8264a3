package com.mm.android.easy4ip.share.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ExpandableListView;

/**
 * An expandable list with a header row (e.g. a search entry) above the groups.
 */
public class PullShowHeaderListViewLikeIOS extends ExpandableListView {

    public PullShowHeaderListViewLikeIOS(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Inflates the layout as the list's header; call it before setAdapter. */
    public void setHeaderLayout(Context context, int layoutId) {
        addHeaderView(LayoutInflater.from(context).inflate(layoutId, this, false));
    }
}
