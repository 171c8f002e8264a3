/*
 * Binds each PreviewTabEntity, a device or group with its channel list, to a row with a title bar,
 * an expand arrow and a PreviewGridView of channel tiles. Each row's grid gets its own nested
 * CommonAdapter that sizes tiles, marks selection and loads local thumbnails through Universal
 * Image Loader. Expanded state is kept per row position in sparseBooleanArray and is read both by
 * the arrow and by the nested adapter when it sizes tiles. Setting onlyRefreshSelected makes
 * convert reuse the grid's existing adapter and skip thumbnail reloads. onScrollListener clears
 * that flag and pauses loading while the list moves, but only once a caller attaches it to the
 * list.
 */
package com.mm.android.easy4ip.preview.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.easy4ip.MyApplication;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.event.PreviewTabEntity;
import com.mm.android.easy4ip.preview.previewinterface.IHandleChannelMode;
import com.mm.android.easy4ip.preview.previewinterface.IHandleViewEventAndStatus;
import com.mm.android.easy4ip.preview.previewinterface.IIsScroller;
import com.mm.android.easy4ip.preview.view.PreviewGridView;
import com.mm.common.adapter.CommonAdapter;
import com.mm.common.adapter.ViewHolder;
import com.mm.common.utility.UIUtility;
import com.mm.db.Channel;
import com.mm.logic.utility.SDsolutionUtility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class PreviewTabListAdapter extends CommonAdapter<PreviewTabEntity> {
    static final String TAG = "PreviewTabListAdapter";

    private Context context;
    private AdapterView.OnItemClickListener onItemClickListener;

    private IHandleViewEventAndStatus handleStatus;

    private IHandleChannelMode handleChannel;

    private IIsScroller isScroller;

    /**
     * Decoded once in the constructor and shown as the placeholder while each thumbnail file
     * loads.
     */
    Bitmap defaultThumb ;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    DisplayImageOptions options;

    /**
     * When true, convert refreshes the existing grid adapters in place instead of building new
     * ones and reloading thumbnails. Arrow clicks and any scroll-state change reset it to false.
     */
    private boolean onlyRefreshSelected = false;

    public PreviewTabListAdapter(int layoutResId, List<PreviewTabEntity> data, Context mContext, AdapterView.OnItemClickListener onItemClickListener, IHandleViewEventAndStatus handleStatus, IHandleChannelMode handleChannel, IIsScroller isScroller) {
        super(layoutResId, data, mContext);
        this.context = mContext;
        this.onItemClickListener = onItemClickListener;
        this.handleStatus = handleStatus;
        this.handleChannel = handleChannel;
        this.defaultThumb = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.drawable.preview_body_channel_n);
        MyApplication.getInstance().getResources().getDrawable(R.drawable.preview_body_channel_n);

        // The same channel drawable is shown on load failure. cacheInMemory keeps decoded
        // thumbnails in memory, so rebinding a tile does not reread the file.
        options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.preview_body_channel_n).cacheInMemory(true).build();
        this.isScroller = isScroller;
    }

    /**
     * Returns {width, height} in pixels, with height always two thirds of width. Expanded or
     * multi-select mode fits three tiles across the screen minus 12dp: at 1080px and density 3
     * that is (1080-36)/3 = 348 by 232. Otherwise the width is divided by 2.2 so two tiles and
     * part of a third show: if 9dp comes to 27px, (1080-27)/2.2 gives 478 by 318.
     */
    private int[] calculateItemSize(boolean expanded) {
        int[] itemSize = new int[2];
        float ratio = mContext.getResources().getDisplayMetrics().density;

        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;

        if (expanded || handleChannel.isSelectMutiChannelMode()) {
            int w = (int) ((mContext.getResources().getDisplayMetrics().widthPixels - 12 * ratio) / 3);
            int h = w * 2 / 3;
            itemSize[0] = w;
            itemSize[1] = h;
        } else {
            int w = (int) ((screenWidth - UIUtility.dip2px(MyApplication.getInstance(), 9)) / 2.2);
            int h = w * 2 / 3;
            itemSize[0] = w;
            itemSize[1] = h;
        }

        return itemSize;
    }

    /**
     * SparseBooleanArray.get returns false for positions never stored, so rows start collapsed.
     */
    private boolean expand(int position) {
        return sparseBooleanArray.get(position);
    }

    /**
     * Keyed by adapter position, not by entity, so the state stays with a position if the data
     * changes order.
     */
    private SparseBooleanArray sparseBooleanArray = new SparseBooleanArray();

    @Override
    public void convert(ViewHolder holder, final PreviewTabEntity entity, final int position, ViewGroup parent) {
        final PreviewGridView gridView = (PreviewGridView) holder.findViewById(R.id.gridView);
        // Read back by the nested adapter through item_parent.getTag, because position2 there is
        // only the tile index inside the grid.
        gridView.setTag(R.id.itemPosition, position);
        gridView.setCurrentPosition(position);
        final ImageView arrow = (ImageView) holder.findViewById(R.id.arrow);
        arrow.setSelected(expand(position));

        // Rows with more than three channels honour their stored expanded state. Exactly three
        // shows the arrow, but the grid always stays collapsed. Fewer than three hides the arrow.
        if (entity.getList().size() > 3 ) {
            gridView.expand(handleChannel.isSelectMutiChannelMode(), sparseBooleanArray.get(position), entity.getList().size());
            arrow.setVisibility(View.VISIBLE);
        } else {
            gridView.expand(handleChannel.isSelectMutiChannelMode(), false, entity.getList().size());
            if (entity.getList().size() == 3) arrow.setVisibility(View.VISIBLE);
            else arrow.setVisibility(View.GONE);
        }

        View title = holder.findViewById(R.id.title);
        TextView deviceName = (TextView) holder.findViewById(R.id.deviceName);
        ImageView imageView = (ImageView) holder.findViewById(R.id.imageView);

        TextView shareFrom = (TextView) holder.findViewById(R.id.shareFrom);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) title.getLayoutParams();
        //Set to the default height 48
        if ((entity.getList().size()) > 0) {
            // A row with channels wraps its title content, and an empty row gets a fixed 48dp
            // title bar.
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if (entity.getList().size() == 0) {
            layoutParams.height = UIUtility.dip2px(MyApplication.getInstance(), 48);
        }
        title.setLayoutParams(layoutParams);
        //Type 0 does not show "Share by XX"
        deviceName.setMaxWidth(Integer.MAX_VALUE);
        // Type 0 always uses the collect icon whatever its channel count. Other types pick the
        // multi-channel device icon or the single ipc icon by channel count.
        if (entity.getType() == 0) {
            shareFrom.setVisibility(View.GONE);
            imageView.setImageResource(R.drawable.preview_list_collect_n);
        } else {
            /*Sharing device to show "Share by XX"*/
            if (entity.getType() == 2) {
                shareFrom.setText("(" + context.getResources().getString(R.string.preview_share_from) + entity.getFromAccount() + context.getResources().getString(R.string.settings_device_share) + ")");
                shareFrom.setVisibility(View.VISIBLE);
                // The 200 cap is undone for every row just before this branch, because recycled
                // rows can carry it over from a shared row.
                deviceName.setMaxWidth(200);

            } else {
                shareFrom.setVisibility(View.GONE);
            }
            /* change the icon according to the channel count*/
            if (entity.getList().size() > 1) {
                imageView.setImageResource(R.drawable.preview_list_device_n);
            } else {
                imageView.setImageResource(R.drawable.preview_list_ipc_n);
            }
        }

        title.setLayoutParams(layoutParams);
        deviceName.setText(entity.getName());
        // With more than three channels a click toggles the stored expanded state and regrids. It
        // also clears onlyRefreshSelected, so the next rebind rebuilds the adapter and
        // recalculates tile sizes. With three or fewer only the arrow's selected look flips.
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entity.getList().size() > 3) {
                    onlyRefreshSelected = false;
                    if (!sparseBooleanArray.get(position)) {
                        gridView.expand(handleChannel.isSelectMutiChannelMode(), true, 3);
                        sparseBooleanArray.put(position, true);
                    } else {
                        sparseBooleanArray.delete(position);
                        gridView.expand(handleChannel.isSelectMutiChannelMode(), false, entity.getList().size());
                    }
                    arrow.setSelected(expand(position));
                } else {
                    arrow.setSelected(!arrow.isSelected());
                }
            }
        });

        title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag alternates between null and true on each click, while the whole channel
                // list is handed to openGroupOrDeviceChannels.
                boolean status = v.getTag() == null;
                handleChannel.openGroupOrDeviceChannels(entity.getList());
                v.setTag(status ? true : null);
            }
        });
        final List<Channel> channelList = entity.getList();
        if (!onlyRefreshSelected) {
            // A fresh nested adapter is created on each full bind. It captures channelList and
            // reads sparseBooleanArray live.
            gridView.setAdapter(new CommonAdapter<Channel>(R.layout.preview_gridview_item, channelList, mContext) {
                @Override
                public void convert(ViewHolder holder, Channel item, int position2, ViewGroup item_parent) {
                    View view = holder.getView();
                    final int itemPosition = (int) item_parent.getTag(R.id.itemPosition);
                    PreviewGridView gridView = (PreviewGridView) item_parent;
                    Channel channel = getItem(position2);
                    // Selection highlighting is only applied in multi-select mode while the list
                    // is not scrolling. Otherwise the tile keeps whatever state the view last had.
                    if (!isScroller.isScroller() && handleChannel.isSelectMutiChannelMode()) {
                        gridView.setItemState(view, handleStatus.itemSelected(channel), handleChannel.isSelectMutiChannelMode());
                    }

                    TextView name = (TextView) holder.findViewById(R.id.channel);

                    if (null != channel) {
                        name.setText(channel.getName());
                    }
                    int[] size;
                    // Mirrors the row logic: only grids with more than three tiles can use the
                    // expanded size.
                    if (getCount() > 3) {
                        size = calculateItemSize(sparseBooleanArray.get(itemPosition));
                    } else {
                        size = calculateItemSize(false);
                    }
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    // Layout params are reassigned only when the size changes, avoiding a layout
                    // request on every rebind.
                    if (layoutParams.width != size[0] || layoutParams.height != size[1]) {
                        layoutParams.width = size[0];
                        layoutParams.height = size[1];
                        view.setLayoutParams(layoutParams);
                    }

                    final ImageView imageView = (ImageView) holder.findViewById(R.id.thumb);

                    String imagePath = SDsolutionUtility.getThumbPath() + item.getDeviceSN() + "_" + item.getNum() + ".jpg";

                    String imgeUri = ImageDownloader.Scheme.FILE.wrap(imagePath);

                    ImageView ivPlay = (ImageView) holder.findViewById(R.id.play);
                    // The play icon is always hidden here, though its selected state still tracks
                    // single-mode selection.
                    ivPlay.setVisibility(View.GONE);


                    if (handleStatus.itemSelected(channel) && !handleChannel.isSelectMutiChannelMode()) {
                        ivPlay.setSelected(true);
                    } else {
                        ivPlay.setSelected(false);
                    }


                    // Refresh thumb
                    if (!onlyRefreshSelected) {
                        // The placeholder is centered while loading, and the real thumbnail is
                        // stretched with FIT_XY to fill the tile. Failure is left to
                        // showImageOnFail in options.
                        imageLoader.displayImage(imgeUri, imageView, options, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {
                                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                                imageView.setImageBitmap(defaultThumb);
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                imageView.setImageBitmap(bitmap);
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });
                    }
                }
            });
        } else {
            // On this path the existing adapter gets the new list and rebinds its tiles. Because
            // the flag is still set, thumbnails are not reloaded. A grid with no adapter yet is
            // left empty.
            if (null != gridView.getAdapter()) {

                CommonAdapter<Channel> cmda = (CommonAdapter<Channel>) gridView.getAdapter();
                cmda.replaceData(channelList);
                cmda.notifyDataSetChanged();
            }
        }

        gridView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Every scroll-state change clears onlyRefreshSelected. Image loading pauses during touch
     * scrolling and flinging and resumes when the list goes idle, so off-screen tiles do not load
     * mid-scroll.
     */
    public AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            onlyRefreshSelected = false;
            switch (scrollState) {
                // Gesture stop
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    imageLoader.resume();
                    break;
                // The finger starts to slide
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    imageLoader.pause();
                    break;
                // such as fling, the finger has left the screen
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    imageLoader.pause();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };


    public boolean isOnlyRefreshSelected() {
        return onlyRefreshSelected;
    }

    /**
     * Callers set this before notifying the adapter when only selection marks changed, so
     * thumbnails are not reloaded.
     */
    public void setOnlyRefreshSelected(boolean onlyRefreshSelected) {
        this.onlyRefreshSelected = onlyRefreshSelected;
    }
}
