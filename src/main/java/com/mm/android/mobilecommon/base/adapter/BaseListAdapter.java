package com.mm.android.mobilecommon.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mm.common.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items, each shown in a row of layoutId and filled by bindView.
 * An adapter with several row kinds sets layoutId for a position in getItemViewType, which
 * getView asks before it makes a row.
 */
public abstract class BaseListAdapter extends BaseAdapter {
    protected int layoutId;
    protected List list;
    protected Context context;

    public BaseListAdapter(int layoutId, List list, Context context) {
        this.layoutId = layoutId;
        this.list = list == null ? new ArrayList() : list;
        this.context = context;
    }

    public abstract void bindView(ViewHolder viewHolder, Object item, int position, ViewGroup parent);

    /**
     * Replaces the items with those of the list (none for null); the caller tells the list.
     */
    public void setData(List data) {
        list = new ArrayList();
        if (data != null) {
            list.addAll(data);
        }
    }

    public void clear() {
        list.clear();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        getItemViewType(position);
        ViewHolder holder = ViewHolder.getViewHolder(layoutId, convertView, context, parent);
        bindView(holder, getItem(position), position, parent);
        return holder.getView();
    }
}
