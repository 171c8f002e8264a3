/*
 * Binds each channel of a recorder row to a cover item: its name, either the offline tip or the
 * play icon, and the cover image, which ImageLoader loads from the channel's picture URL or, in
 * auto cover mode, from the key the cover provider gives. A click on the item goes to the item
 * click listener with the strip's RecyclerView and the item's current position. A click on "more"
 * calls the row listener with index, the channel id as a number and MORE_OPTIONS. setData replaces
 * the whole list and redraws it.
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
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.router.dhdevice.DHDeviceCustomProvider;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel strip of a recorder's row on the device list home: one cover a channel, with its
 * name and an offline tip. A click on a cover goes to the item click listener; the cover's "more"
 * button asks the row listener for the channel's options. index is the row the strip belongs to.
 */
public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelHolder> {
    private final RecyclerView recyclerView;
    /**
     * May be null: covers then always load from the channel's picture URL.
     */
    private final DHDeviceCustomProvider coverKeyProvider;
    /**
     * Gets the "more" clicks; when null, those clicks do nothing.
     */
    private final DeviceAdapter.ItemActionListener listener;
    private final List<DHChannel> channels = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private int index;

    public ChannelAdapter(RecyclerView recyclerView, int index, DHDeviceCustomProvider coverKeyProvider,
                          DeviceAdapter.ItemActionListener listener) {
        this.recyclerView = recyclerView;
        this.index = index;
        this.coverKeyProvider = coverKeyProvider;
        this.listener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setData(List<DHChannel> data) {
        channels.clear();
        if (data != null) {
            channels.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * No bounds check: a position outside 0 to getItemCount() - 1 throws.
     */
    public DHChannel getItem(int position) {
        return channels.get(position);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    @Override
    public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChannelHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dev_list_channel_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ChannelHolder holder, int position) {
        final DHChannel channel = channels.get(position);
        holder.name.setText(channel.getChannelName());
        // Any status other than "offline", case ignored and null included, counts as online: the
        // tip hides and the play icon shows.
        boolean offline = "offline".equalsIgnoreCase(channel.getStatus());
        holder.offlineTip.setVisibility(offline ? View.VISIBLE : View.GONE);
        holder.play.setVisibility(offline ? View.GONE : View.VISIBLE);
        // In auto cover mode the cover is kept under the provider's key, as on the single covers.
        String coverUrl = channel.getPicUrl();
        // Example: a picType of "AUTO" matches auto because case is ignored, and with a provider
        // the URL becomes its key for the channel's device id and channel id.
        if (DHChannel.CoverMode.auto.name().equalsIgnoreCase(channel.getPicType()) && coverKeyProvider != null) {
            coverUrl = coverKeyProvider.getCoverKey(channel.getDeviceId(), channel.getChannelId());
        }
        // Every bind asks the loader again, so a recycled holder's old cover is replaced.
        ImageLoader.getInstance().displayImage(coverUrl, holder.cover, DeviceMainPageHelper.createDefaultDisplayOptionsBuilder().build());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(recyclerView, v, holder.getAdapterPosition());
                }
            }
        });
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The channel id must be decimal text ("3" gives 3). index is read when the
                    // click happens, so a setIndex call also changes the row named by items that
                    // were bound earlier.
                    listener.onItemClick(index, Integer.parseInt(channel.getChannelId()), DeviceMainPageHelper.ClickType.MORE_OPTIONS);
                }
            }
        });
    }

    static class ChannelHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final ImageView play;
        final ImageView more;
        final TextView name;
        final TextView offlineTip;

        ChannelHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.channel_cover_img);
            play = (ImageView) itemView.findViewById(R.id.channel_play_img);
            more = (ImageView) itemView.findViewById(R.id.channel_more_img);
            name = (TextView) itemView.findViewById(R.id.channel_name_txt);
            offlineTip = (TextView) itemView.findViewById(R.id.channel_offline_txt);
        }
    }
}
