/*
 * The accessory strip's adapter: setData copies the given list into aps and redraws every item,
 * and each bind fills an item's icon, name and state text from the accessory at that position
 * through DeviceMainPageHelper. A click on an item goes to the item click listener together with
 * the strip's RecyclerView, so one listener can tell strips apart. index is only kept for the
 * caller to read back; binding does not use it.
 */
package com.mm.android.devicemodule.devicemainpage.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.mobilecommon.base.adapter.recycler.OnItemClickListener;
import com.mm.android.mobilecommon.entity.device.DHAp;

import java.util.ArrayList;
import java.util.List;

/**
 * The accessory (AP) strip of a gateway's row on the device list home: one icon an accessory,
 * chosen by its type, with its name and its state (armed, disarmed, online, offline). index is
 * the row the strip belongs to.
 */
public class ApAdapter extends RecyclerView.Adapter<ApAdapter.ApHolder> {
    private final RecyclerView recyclerView;
    /**
     * Owned by the adapter: setData copies into it, so later changes to the caller's list show
     * only after another setData.
     */
    private final List<DHAp> aps = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private int index;

    public ApAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setData(List<DHAp> data) {
        aps.clear();
        // A null list empties the strip instead of failing.
        if (data != null) {
            aps.addAll(data);
        }
        notifyDataSetChanged();
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getItemCount() {
        return aps.size();
    }

    @Override
    public ApHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ApHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dev_list_ap_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ApHolder holder, int position) {
        DHAp ap = aps.get(position);
        holder.icon.setImageResource(DeviceMainPageHelper.getApMiddleIconResId(ap.getApType()));
        holder.name.setText(ap.getApName());
        // Passed as an int, the state is read as a string resource id.
        holder.state.setText(DeviceMainPageHelper.getApStatusResId(ap));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // getAdapterPosition gives where the item is now, not where it was bound, so
                    // clicks stay right after items move; it is RecyclerView.NO_POSITION (-1)
                    // while a change is pending.
                    onItemClickListener.onItemClick(recyclerView, v, holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Looks its three views up once, so each bind only sets them.
     */
    static class ApHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView state;

        ApHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.ap_icon_img);
            name = (TextView) itemView.findViewById(R.id.ap_name_txt);
            state = (TextView) itemView.findViewById(R.id.ap_state_txt);
        }
    }
}
