package com.mm.android.mobilecommon.base.adapter.recycler;

import android.view.View;
import android.view.ViewGroup;

/**
 * Told which item of a RecyclerView adapter was clicked: the RecyclerView, the item's view and
 * its position.
 */
public interface OnItemClickListener {
    void onItemClick(ViewGroup parent, View view, int position);
}
