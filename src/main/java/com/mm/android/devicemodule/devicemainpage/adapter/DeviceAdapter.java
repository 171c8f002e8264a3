/*
 * Binds a mixed list of devices and channels into home-page rows, choosing one of six row layouts
 * per item and filling a title bar, a camera cover, a horizontal channel strip and an expandable
 * AP strip as that layout needs. getItemViewType classifies each item and, as a side effect, sets
 * the layout id and the list mode that the bind methods later read, which is why bindView calls it
 * before anything else. bindView then works out the device and channel behind the row and hands
 * them to bindTitle, bindChannelList, bindApList and bindCover. User actions are passed on through
 * the ItemActionListener as a row position, a child index and a click type. AP expand state and
 * door-lock state are kept in the device cache manager, and cover images come from the global
 * ImageLoader.
 */
package com.mm.android.devicemodule.devicemainpage.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.DeviceModuleR;
import com.mm.android.devicemodule.base.capability.DeviceAbilities;
import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.easy4ip.devices.devicelist.view.CloseCameraLayer;
import com.mm.android.devicemodule.devicemainpage.views.DeviceTitle;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.base.adapter.recycler.OnItemClickListener;
import com.mm.common.adapter.ViewHolder;
import com.mm.android.mobilecommon.utils.DeviceCheckUtils;
import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceExtra;
import com.mm.android.mobilecommon.entity.device.DHDoorLockState;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.router.ProviderRouter;
import com.mm.android.router.dhdevice.DHDeviceCustomProvider;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Row views are recycled, so the bind methods mostly set visibility, alpha and listeners in both
 * branches of each check instead of only when a feature applies; otherwise a row could keep state
 * left over from the item it showed before.
 */
public class DeviceAdapter extends BaseListAdapter {
    /**
     * Every click callback in this adapter calls this listener without a null check, so it has to
     * be set before rows can be clicked.
     */
    private ItemActionListener listener;

    /**
     * Written by getItemViewType each time a position is classified and read by bindTitle,
     * bindApList and bindTitleStatus, so it always reflects the last position classified, not the
     * list as a whole.
     */
    private DeviceMainPageHelper.ListMode listMode = DeviceMainPageHelper.ListMode.DEVICE;

    /**
     * May be null; bindCover and clearCoverCache both check it before asking for a cover cache
     * key.
     */
    private DHDeviceCustomProvider coverKeyProvider;

    /**
     * The child index is a channel id parsed to an int for preview and title clicks, an AP list
     * position for AP settings, or 0 for the add-AP button; onChannelAction is used only for the
     * close-camera toggle and keeps the ids as strings.
     */
    public interface ItemActionListener {
        void onItemClick(int position, int childIndex, DeviceMainPageHelper.ClickType buttonType);

        void onChannelAction(String deviceId, String channelId, boolean isOpen, DeviceMainPageHelper.ClickType buttonType);
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public DeviceMainPageHelper.ListMode getListMode() {
        return listMode;
    }

    /**
     * Starts with layout id 0 and an empty list; getItemViewType assigns the real layout for each
     * row.
     */
    public DeviceAdapter(Context context) {
        super(0, new ArrayList<>(), context);
        coverKeyProvider = ProviderRouter.getDHDeviceCustomProvider();
    }

    @Override
    public Object getItem(int position) {
        return getDataInfo(position);
    }

    /**
     * Returns null for any position outside 0..getCount()-1 instead of throwing, and
     * getItemViewType treats that null as an IPC row.
     */
    public DataInfo getDataInfo(int position) {
        return position < 0 || position >= getCount() ? null : (DataInfo) super.getItem(position);
    }

    /**
     * Each constant's ordinal is used directly as the list view type, so reordering or inserting
     * constants changes the type ids: NVR is 0, DEVICE_TITLE_ONLY 1, ARC 2, IPC 3, NVR_WITH_ARC 4,
     * ARC_ONLY 5.
     */
    private enum ListTypeMode {
        NVR, DEVICE_TITLE_ONLY, ARC, IPC, NVR_WITH_ARC, ARC_ONLY
    }

    /**
     * 获取类型种类
     */
    @Override
    public int getViewTypeCount() {
        // Returns 6, one more than the highest ordinal, which is the range ListView requires of
        // getItemViewType.
        return ListTypeMode.values().length;
    }

    /**
     * 获取某一位置的数据对应的布局类型(用于不同的布局)
     */
    @Override
    public int getItemViewType(int position) {
        // Besides returning the type, this assigns the inherited layoutId and the listMode field,
        // so calling it for one position changes state that binding another position would read.
        final DataInfo dataInfo = getDataInfo(position);
        if (dataInfo instanceof DHDevice) {
            listMode = DeviceMainPageHelper.ListMode.DEVICE;
            DHDevice dhDevice = (DHDevice) dataInfo;
            // The checks run in order and the first match wins; for example, a device that
            // satisfies the Ax test gets NVR_WITH_ARC even if it would also satisfy the arc, NVR
            // or bell tests below.
            if (DeviceAbilities.isAxDevice(dhDevice)) {// NVR_WITH_ARC
                layoutId = DeviceModuleR.LayoutRes.dev_list_nvr_with_arc;
                return ListTypeMode.NVR_WITH_ARC.ordinal();
            } else if (DeviceAbilities.isArcOrAgwDevice(dhDevice)) {//ARC
                layoutId = DeviceModuleR.LayoutRes.dev_list_arc;
                return ListTypeMode.ARC.ordinal();
            } else if (DeviceCheckUtils.isNvrDevice(dhDevice)) {//NVR
                layoutId = DeviceModuleR.LayoutRes.dev_list_nvr;
                return ListTypeMode.NVR.ordinal();
            } else if (DeviceCheckUtils.isBellDevice(dhDevice) || DeviceCheckUtils.isNbDevice(dhDevice)) {//门铃、NB
                layoutId = DeviceModuleR.LayoutRes.dev_list_title_only_device;
                return ListTypeMode.DEVICE_TITLE_ONLY.ordinal();
            } else {//IPC
                layoutId = DeviceModuleR.LayoutRes.dev_list_ipc;
                return ListTypeMode.IPC.ordinal();
            }
        } else if (dataInfo instanceof DHChannel) {
            // Any channel item switches the adapter into channel mode, which changes how titles
            // are named and where status is read from.
            listMode = DeviceMainPageHelper.ListMode.CHANNEL;
            DHChannel dhChannel = (DHChannel) dataInfo;
            DHDevice dhDevice = dhChannel.getDhDevice();
            // 未分道的ar渠 只显示ar
            if ("-1".equals(dhChannel.getChannelId())) {
                layoutId = DeviceModuleR.LayoutRes.dev_list_nvr_only_arc;
                return ListTypeMode.ARC_ONLY.ordinal();
            }
            if (DeviceAbilities.isArcOrAgwDevice(dhDevice)) {//ARC
                layoutId = DeviceModuleR.LayoutRes.dev_list_arc;
                return ListTypeMode.ARC.ordinal();
            } else if ((DeviceCheckUtils.isNvrDevice(dhDevice) && (dhDevice.getChannelNum() == 0 || dhDevice.getChannels().size() == 0))
                    || DeviceCheckUtils.isBellDevice(dhDevice) || DeviceCheckUtils.isNbDevice(dhDevice)) {// title_only_device
                layoutId = DeviceModuleR.LayoutRes.dev_list_title_only_device;
                return ListTypeMode.DEVICE_TITLE_ONLY.ordinal();
            } else {
                layoutId = DeviceModuleR.LayoutRes.dev_list_ipc;
                return ListTypeMode.IPC.ordinal();
            }
        } else {
            // Reached for items that are neither devices nor channels, including the null that
            // getDataInfo returns for out-of-range positions.
            layoutId = DeviceModuleR.LayoutRes.dev_list_ipc;
            return ListTypeMode.IPC.ordinal();
        }
    }

    @Override
    public void bindView(ViewHolder viewHolder, Object item, int position, ViewGroup parent) {
        bindView(viewHolder, (DataInfo) item, position, parent);
    }

    /**
     * Casts the item to DHChannel or DHDevice without a further check, so any other DataInfo
     * subtype would fail in the device branch.
     */
    public void bindView(ViewHolder viewHolder, DataInfo dataInfo, final int position, ViewGroup parent) {

        DeviceMainPageHelper.createDefaultDisplayOptionsBuilder();// 封面不需要以？为分割取前面的url作为内存key (Universal Image Loader keys memory by the whole URL)
        // Must run first: it refreshes listMode and layoutId for this row, and bindTitle,
        // bindApList and bindTitleStatus read listMode.
        final int itemViewType = getItemViewType(position);
        DHDevice dhDevice = null;
        DHChannel dhChannel = null;
        if (dataInfo instanceof DHChannel){
            // For a channel item the owning device is looked up in the device cache by id rather
            // than taken from the channel itself.
            dhDevice = ProviderRouter.getDeviceCacheManager().getDevice(((DHChannel) dataInfo).getDeviceId());
            dhChannel = (DHChannel) dataInfo;
        }else{
            dhDevice = (DHDevice) dataInfo;
            // For a device item the first channel stands for the row; the channel stays null when
            // the device has no channels.
            if (dhDevice.getChannels() != null && dhDevice.getChannels().size() > 0){
                dhChannel = dhDevice.getChannels().get(0);
            }
        }
        final  DHDevice device = dhDevice;
        final  DHChannel channel = dhChannel;
        // Every layout except ARC_ONLY has a title bar; DEVICE_TITLE_ONLY rows get nothing beyond
        // the title.
        if (ListTypeMode.ARC_ONLY.ordinal() != itemViewType) {
            bindTitle(viewHolder, device, channel, itemViewType, position);
        }

        if (ListTypeMode.ARC_ONLY.ordinal() == itemViewType) {
            bindApList(viewHolder, device, position);

        } else if (ListTypeMode.NVR_WITH_ARC.ordinal() == itemViewType) {
            bindChannelList(viewHolder, device, channel, position);
            bindApList(viewHolder, device, position);

        } else if (ListTypeMode.NVR.ordinal() == itemViewType) {
            bindChannelList(viewHolder, device, channel, position);

        } else if (ListTypeMode.ARC.ordinal() == itemViewType) {
            bindCover(viewHolder, device, channel, position);
            bindApList(viewHolder, device, position);

        } else if (ListTypeMode.IPC.ordinal() == itemViewType) {
            bindCover(viewHolder, device, channel, position);
        }
    }

    /**
     * Shows either a horizontal strip of the device's channels or an empty tip. The channel list
     * must not be null, since size() is called on it directly.
     */
    protected void bindChannelList(ViewHolder viewHolder, final DHDevice device, final DHChannel dhChannel, final int position) {
        View cover = viewHolder.findViewById(DeviceModuleR.IdRes.cover);
        RecyclerView recyclerView = (RecyclerView) viewHolder.findViewById(DeviceModuleR.IdRes.channel_list);
        TextView tvEmptyTip = (TextView) viewHolder.findViewById(DeviceModuleR.IdRes.channel_list_empty_tip);
        List<DHChannel> dhChannels = device.getChannels();
        if (dhChannels.size() > 0) {
            cover.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            tvEmptyTip.setVisibility(View.GONE);
            ChannelAdapter channelAdapter;
            // Only the first bind of a view sets up the layout manager, height, adapter and click
            // listener; a recycled view keeps them and only gets fresh data and a fresh index.
            if (recyclerView.getAdapter() == null) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                // 通道列表高度是 整个recyclerview宽度的9/16 {5/7 }
                ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
                // Integer math from left to right: a 1080 px wide screen gives 1080*5/7 = 771,
                // then 771*9/16 = 433 px for the strip height.
                layoutParams.height = context.getResources().getDisplayMetrics().widthPixels * 5 / 7 * 9 / 16;
                recyclerView.setLayoutParams(layoutParams);

                channelAdapter = new ChannelAdapter(recyclerView, position, coverKeyProvider, listener);
                // The click handler reads the index from the adapter instead of capturing
                // position, because the listener is set up once while setIndex below updates the
                // index on every rebind of a recycled view.
                final ChannelAdapter finalChannelAdapter = channelAdapter;
                channelAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(ViewGroup parent, View view, int position1) {
                        // The tapped channel's id is parsed with Integer.parseInt, so a
                        // non-numeric id throws NumberFormatException here.
                        listener.onItemClick(finalChannelAdapter.getIndex(), Integer.parseInt(finalChannelAdapter.getItem(position1).getChannelId()), DeviceMainPageHelper.ClickType.PREVIEW);
                    }
                });
                recyclerView.setAdapter(channelAdapter);
                channelAdapter.setData(dhChannels);
            } else {
                channelAdapter = (ChannelAdapter) recyclerView.getAdapter();
                channelAdapter.setData(dhChannels);
            }
            // Keeps the adapter's row index in step with the row it now shows; the click handler
            // above depends on it.
            channelAdapter.setIndex(position);
        } else {
            // 共享判断
            int visible = (DeviceAbilities.isAxDevice(device) && device.isShare()) ? View.GONE : View.VISIBLE;
            cover.setVisibility(visible);
            recyclerView.setVisibility(View.GONE);
            tvEmptyTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the expandable AP section: a header with the AP count, an expand arrow and an add
     * button, then either a horizontal AP list or an empty tip.
     */
    protected void bindApList(ViewHolder viewHolder, final DHDevice device, final int position) {
        RelativeLayout apContainer = (RelativeLayout) viewHolder.findViewById(DeviceModuleR.IdRes.ap_container);
        TextView tvEmptyTip = (TextView) viewHolder.findViewById(DeviceModuleR.IdRes.ap_list_empty_tip);
        RecyclerView recyclerView = (RecyclerView) viewHolder.findViewById(DeviceModuleR.IdRes.ap_list);
        final RelativeLayout apTipContainer = (RelativeLayout) viewHolder.findViewById(DeviceModuleR.IdRes.ap_tip_container);
        final TextView tvApInfo = (TextView) viewHolder.findViewById(DeviceModuleR.IdRes.ap_info_txt);
        final ImageView imgAddAp = (ImageView) viewHolder.findViewById(DeviceModuleR.IdRes.arc_add_ap_img);
        View divider = viewHolder.findViewById(DeviceModuleR.IdRes.divider);
        final FrameLayout apListContainer = (FrameLayout) viewHolder.findViewById(DeviceModuleR.IdRes.ap_list_container);

        // Devices for which isShareableWithoutAps holds get no AP section at all, and none of the
        // views below are touched.
        if (DeviceAbilities.isShareableWithoutAps(device)) {
            apContainer.setVisibility(View.GONE);
            return;
        }
        apContainer.setVisibility(View.VISIBLE);
        // The header row needs a positive channel count and either an Ax device or a loaded,
        // non-empty channel list; the divider needs both a positive count and a non-empty list.
        apTipContainer.setVisibility(device.getChannelNum() > 0 && (DeviceAbilities.isAxDevice(device) || device.getChannels().size() > 0) ? View.VISIBLE : View.GONE);
        divider.setVisibility(device.getChannelNum() > 0 && device.getChannels().size() > 0 ? View.VISIBLE : View.GONE);
        Drawable actionRightArrow = context.getResources().getDrawable(DeviceModuleR.DrawableRes.home_btn_open);
        DHDeviceExtra deviceExtra = ProviderRouter.getDeviceCacheManager().getDeviceExtra(device.getDeviceId());
        // When the cache holds no extra info for the device, the AP list defaults to expanded,
        // shown with the hide arrow.
        if (deviceExtra == null || deviceExtra.isApExpandState()) {
            apListContainer.setVisibility(View.VISIBLE);
            actionRightArrow = context.getResources().getDrawable(DeviceModuleR.DrawableRes.home_btn_hide);
        } else {
            apListContainer.setVisibility(View.GONE);
        }
        // setCompoundDrawables draws the drawable using its own bounds, so they are set to its
        // minimum size first; with no bounds set, the arrow would not show.
        actionRightArrow.setBounds(0, 0, actionRightArrow.getMinimumWidth(), actionRightArrow.getMinimumHeight());
        tvApInfo.setCompoundDrawables(null, null, actionRightArrow, null);

        final List<DHAp> apList = device.getAps();

        // The format string takes the AP count; in channel mode an Ax device uses a second format
        // that also takes the device name first.
        String strMyApInfo = String.format(context.getResources().getString(DeviceModuleR.StringRes.device_list_my_aps), apList.size());
        if (listMode == DeviceMainPageHelper.ListMode.CHANNEL && DeviceAbilities.isAxDevice(device)) {
            // 通道模式下Ax设备显示设备名拼 ap 数
            strMyApInfo = String.format(context.getResources().getString(DeviceModuleR.StringRes.device_list_my_aps_device_name), device.getName(), apList.size());
        }
        // An offline device fades the header to half opacity and appends the offline label after a
        // space.
        if ("offline".equalsIgnoreCase(device.getStatus())) {
            apTipContainer.setAlpha(0.5f);
            strMyApInfo += " " + context.getResources().getString(DeviceModuleR.StringRes.common_offline);
            tvApInfo.setText(strMyApInfo);
        } else {
            apTipContainer.setAlpha(1.0f);
            tvApInfo.setText(strMyApInfo);
        }

        // Toggling both flips visibility and saves the new state in the device cache, so the next
        // bind of this device restores it through the check above.
        tvApInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Drawable rightArrow = context.getResources().getDrawable(DeviceModuleR.DrawableRes.home_btn_open);
                if (apListContainer.getVisibility() == View.VISIBLE) {
                    apListContainer.setVisibility(View.GONE);
                    ProviderRouter.getDeviceCacheManager().setApExpandState(device.getDeviceId(), false);
                } else {
                    apListContainer.setVisibility(View.VISIBLE);
                    rightArrow = context.getResources().getDrawable(DeviceModuleR.DrawableRes.home_btn_hide);
                    ProviderRouter.getDeviceCacheManager().setApExpandState(device.getDeviceId(), true);
                }
                rightArrow.setBounds(0, 0, rightArrow.getMinimumWidth(), rightArrow.getMinimumHeight());
                tvApInfo.setCompoundDrawables(null, null, rightArrow, null);
            }
        });

        // The add-AP button is shown only for devices that are neither shared nor Ax, and is
        // enabled only while the device is under capacity and not offline; otherwise it is greyed
        // to half opacity.
        if(!device.isShare()&&!DeviceAbilities.isAxDevice(device)){
            imgAddAp.setVisibility(View.VISIBLE);
            if (DeviceMainPageHelper.isUnderCapacity(device) && !"offline".equalsIgnoreCase(device.getStatus())) {
                imgAddAp.setEnabled(true);
                imgAddAp.setAlpha(1.0f);
            }else{
                imgAddAp.setEnabled(false);
                imgAddAp.setAlpha(0.5f);
            }
        }else{
            imgAddAp.setVisibility(View.GONE);
        }

        // Reports ADD_ARC with child index 0 for this row.
        imgAddAp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position, 0, DeviceMainPageHelper.ClickType.ADD_ARC);
            }
        });

        // An empty AP list shows a tip whose text depends on whether the device is an Ax device.
        if (apList.size() <= 0) {
            if (DeviceAbilities.isAxDevice(device)) {
                tvEmptyTip.setText(DeviceModuleR.StringRes.device_manager_no_ap);
            } else {
                tvEmptyTip.setText(DeviceModuleR.StringRes.device_list_no_ap_tip);
            }
            tvEmptyTip.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            tvEmptyTip.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            ApAdapter apAdapter;
            if (recyclerView.getAdapter() == null) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                apAdapter = new ApAdapter(recyclerView);
                final ApAdapter finalApAdapter = apAdapter;
                apAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(ViewGroup parent, View view, int position1) {
                        // The AP's position in the list is passed as the child index, and the row
                        // comes from the adapter's current index, as in the channel strip.
                        listener.onItemClick(finalApAdapter.getIndex(), position1, DeviceMainPageHelper.ClickType.AP_SETTINGS);
                    }
                });
                recyclerView.setAdapter(apAdapter);
                apAdapter.setData(apList);
            } else {
                apAdapter = (ApAdapter) recyclerView.getAdapter();
                apAdapter.setData(apList);
            }
            apAdapter.setIndex(position);
        }
    }

    /**
     * Fills the camera cover for the row's channel: cover image, play button or offline tip,
     * close-camera layer, and a 16:9 size. Returns early with the cover hidden when there is
     * nothing to show.
     */
    protected void bindCover(ViewHolder viewHolder, final DHDevice device, final DHChannel dhChannel, final int position) {
        // cover
        RelativeLayout camera = (RelativeLayout) viewHolder.findViewById(DeviceModuleR.IdRes.cover);

        // 如果设备无通道、未加载出通道列表或是门铃，设置封面布局不可见
        if (device.getChannelNum() == 0 || device.getChannels() == null || device.getChannels().size() == 0 || DeviceCheckUtils.isBellDevice(device)) {
            camera.setVisibility(View.GONE);
            return;
        } else {
            camera.setVisibility(View.VISIBLE);
        }

        ImageView imgCover = (ImageView) viewHolder.findViewById(DeviceModuleR.IdRes.cover_img);
        View offlineTipContainer = viewHolder.findViewById(DeviceModuleR.IdRes.offline_tip_container);
        ImageView imgPlay = (ImageView) viewHolder.findViewById(DeviceModuleR.IdRes.play_btn);
        View viewCoverBg = viewHolder.findViewById(DeviceModuleR.IdRes.cover_bg);

        // The preview click passes the channel id parsed as an int, so it has the same
        // NumberFormatException risk as the channel strip.
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position, Integer.parseInt(dhChannel.getChannelId()), DeviceMainPageHelper.ClickType.PREVIEW);
            }
        });

        imgPlay.setImageResource(DeviceModuleR.DrawableRes.home_icon_play_big);

        imgCover.setClickable(false);

        // 自动封面模式下使用封面缓存key
        String coverUrl = dhChannel.getPicUrl();
        // In automatic cover mode the image is loaded under the cover key from the provider
        // instead of the channel's picture URL; clearCoverCache evicts by that same key.
        if (DHChannel.CoverMode.auto.name().equalsIgnoreCase(dhChannel.getPicType()) && coverKeyProvider != null) {
            coverUrl = coverKeyProvider.getCoverKey(dhChannel.getDeviceId(), dhChannel.getChannelId());
        }

        // Decode options come per device id from the decode provider and are passed along with the
        // display options.
        ImageLoader.getInstance().displayImage(coverUrl, imgCover, DeviceMainPageHelper.createDefaultDisplayOptionsBuilder().build(),
                ProviderRouter.getDecodeProvider().getDecodeOptions(dhChannel.getDeviceId()));

        // The offline tip shows when either the device or this channel is offline, and the play
        // button is hidden in that case.
        if ("offline".equalsIgnoreCase(device.getStatus()) || "offline".equalsIgnoreCase(dhChannel.getStatus())) {
            // 离线状态
            offlineTipContainer.setVisibility(View.VISIBLE);
            imgPlay.setVisibility(View.GONE);
            TextView tvOfflineTip = (TextView) viewHolder.findViewById(DeviceModuleR.IdRes.offline_txt);
            TextView tvTime = (TextView) viewHolder.findViewById(DeviceModuleR.IdRes.offline_time_txt);
            TextView tvNoticeMore = (TextView) viewHolder.findViewById(DeviceModuleR.IdRes.help_txt);

            // The help link shows only in PaaS mode, and the offline time only outside it, so at
            // most one of the two is visible.
            tvNoticeMore.setVisibility(DeviceAbilities.isPaasMode() ? View.VISIBLE : View.GONE);
            String strOfflineTime = device.getLastOfflineTime();
            // Multi-channel devices show the channel's last offline time rather than the device's.
            if (DeviceAbilities.isMultiChannelDevice(device)) {
                strOfflineTime = dhChannel.getLastOfflineTime();
            }
            if (!DeviceAbilities.isPaasMode() && !TextUtils.isEmpty(strOfflineTime)) {
                tvTime.setVisibility(View.VISIBLE);
                tvTime.setText(TimeUtils.formatOfflineTime(strOfflineTime));
            } else {
                tvTime.setVisibility(View.GONE);
            }
            tvNoticeMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position, Integer.parseInt(dhChannel.getChannelId()), DeviceMainPageHelper.ClickType.HELP);
                }
            });
        } else {
            offlineTipContainer.setVisibility(View.GONE);
            imgPlay.setVisibility(View.VISIBLE);
        }

        // 移除盖板
        removeCloseCameraLayers(camera);
        // Any earlier layer and the dimmed background are removed first, because a recycled cover
        // may still carry them from the item it showed before.
        viewCoverBg.setVisibility(View.GONE);
        // 支持关闭摄像机且通道在线时添加封面盖板
        if (dhChannel.hasAbilityInDevice("CloseCamera") && DHChannel.ChannelState.online.name().equalsIgnoreCase(dhChannel.getStatus())) {
            // The layer is added only for a channel that has the CloseCamera ability and whose
            // status is online.
            addCloseCameraLayer(camera, dhChannel, imgCover, viewCoverBg, position);
        }

        // With 1080 px and density 3: 1080 - 60 = 1020 wide, 1020*9/16 = 573 high.
        int rightMarginDp = 20;
        int coverWidth = (int) (context.getResources().getDisplayMetrics().widthPixels - context.getResources().getDisplayMetrics().density * rightMarginDp);
        int coverHeight = coverWidth * 9 / 16;
        ViewGroup.LayoutParams layoutParams = camera.getLayoutParams();
        // Layout params are written back only when the size changed, which avoids asking for a new
        // layout on every bind.
        if (layoutParams.width != coverWidth || layoutParams.height != coverHeight) {
            layoutParams.width = coverWidth;
            layoutParams.height = coverHeight;
            camera.setLayoutParams(layoutParams);
        }
    }

    /**
     * Sets the title bar's mode, name, offline flag and status icons from the row type, the list
     * mode and the device kind.
     */
    protected void bindTitle(ViewHolder viewHolder, final DHDevice device, final DHChannel dhChannel, final int itemViewType, final int position) {
        DeviceTitle deviceTitle = (DeviceTitle) viewHolder.findViewById(DeviceModuleR.IdRes.device_title);
        deviceTitle.setItemClickListener(listener);
        deviceTitle.setPosition(position);
        // The child index comes from the channel id and is set only when the row has a channel.
        if (dhChannel != null) {
            deviceTitle.setChildIndex(Integer.parseInt(dhChannel.getChannelId()));
        }

        String devName = device.getName();
        // The ARC title mode is used only for arc rows whose device has no channels; an arc row
        // with channels falls through to the general branch below.
        if (itemViewType == ListTypeMode.ARC.ordinal() && (device.getChannelNum() == 0 || device.getChannels().size() == 0)) {
            deviceTitle.updateTitleMode(DeviceTitle.TitleMode.ARC);
            deviceTitle.setActionBtnVisibile(device.isShare()?View.GONE : View.VISIBLE);
            deviceTitle.setAddApEnabled(DeviceMainPageHelper.isUnderCapacity(device) && !"offline".equalsIgnoreCase(device.getStatus()));
            bindTitleStatus(deviceTitle, device, dhChannel);
        } else if (itemViewType == ListTypeMode.DEVICE_TITLE_ONLY.ordinal()) {
            // Bell, NB and channel-less NVR rows all share the title-only layout; of these, only
            // NB rows get status icons.
            if (DeviceCheckUtils.isBellDevice(device)) {
                deviceTitle.updateTitleMode(DeviceTitle.TitleMode.BELL);
            } else if (DeviceCheckUtils.isNbDevice(device)) {
                deviceTitle.updateTitleMode(DeviceTitle.TitleMode.NB);
                bindTitleStatus(deviceTitle, device, dhChannel);
            } else {
                deviceTitle.updateTitleMode(DeviceTitle.TitleMode.NVR_NO_CHANNEL);
            }
        } else {
            // In channel mode an NVR or Ax title names the channel: in PaaS mode as device name,
            // "-", channel name (for example "Home-Cam1"), otherwise just the channel name, or
            // empty when there is no channel.
            if (DeviceCheckUtils.isNvrDevice(device) ||DeviceAbilities.isAxDevice(device)) {
                if (listMode.equals(DeviceMainPageHelper.ListMode.CHANNEL)) {
                    if (DeviceAbilities.isPaasMode()) {
                        if (null != dhChannel) {
                            devName = device.getName() + "-" + dhChannel.getChannelName();
                        } else {
                            devName = device.getName();
                        }
                    } else {
                        if (null == dhChannel) {
                            devName = "";
                        } else {
                            devName = dhChannel.getChannelName();
                        }
                    }
                    deviceTitle.updateTitleMode(DeviceTitle.TitleMode.DEFAULT);
                } else {
                    // A channel-less NVR or Ax device in device mode gets the disabled NVR mode
                    // and returns early, so it sets the offline flag and name itself instead of
                    // reaching the final two calls.
                    if (device.getChannelNum() == 0 || device.getChannels().size() == 0) {
                        deviceTitle.updateTitleMode(DeviceTitle.TitleMode.NVR_DISABLE);
                        // The play-side action button is hidden only for a device that is both Ax
                        // and shared.
                        deviceTitle.setActionBtnVisibile4Play(!DeviceAbilities.isAxDevice(device) || !device.isShare() ? View.VISIBLE : View.GONE);
                        deviceTitle.setOffline("offline".equalsIgnoreCase(device.getStatus()));
                        deviceTitle.setDevName(devName);
                        return;
                    }
                    deviceTitle.updateTitleMode(DeviceTitle.TitleMode.NVR);
                    // Outside PaaS mode a shared NVR hides the action button.
                    if (device.isShare() && !DeviceAbilities.isPaasMode()) {
                        deviceTitle.setActionBtnVisibile(View.GONE);
                    }
                }
            } else {
                deviceTitle.updateTitleMode(DeviceTitle.TitleMode.DEFAULT);
            }
            // Status icons need a channel; P2P devices and rows without a channel have all icons
            // hidden instead.
            if (device.isP2PDevice() || null == dhChannel) {
                // P2P设备或无通道时不显示电量、wifi等图标
                deviceTitle.hideAllIcons();
            } else {
                //判断是否支持云存储
                deviceTitle.updateCloudState(dhChannel.getStorageStrategyStatus(), dhChannel.getStorageStrategyExpireTime(),
                        dhChannel.hasAbilityInDevice("CloudStorage") && !dhChannel.isShared());
                bindTitleStatus(deviceTitle, device, dhChannel);
            }
        }
        deviceTitle.setOffline("offline".equalsIgnoreCase(device.getStatus()));
        deviceTitle.setDevName(devName);
    }

    /**
     * Updates the power, Wi-Fi, network signal and door lock icons, hiding each one the device
     * does not support.
     */
    private void bindTitleStatus(DeviceTitle deviceTitle, DHDevice device, DHChannel dhChannel){
        String status;
        // In channel mode the channel's own status drives the icons; otherwise the device's status
        // does.
        if (DeviceMainPageHelper.ListMode.CHANNEL.equals(listMode) && null != dhChannel) {
            status = dhChannel.getStatus();
        } else {
            status = device.getStatus();
        }
        if (DeviceMainPageHelper.supportsElectric(device, dhChannel, listMode)) {
            int minElectricInfo;
            // Channel electric info and type are preferred when present, with the device's values
            // as a fallback, which must then be non-null.
            minElectricInfo = (null != dhChannel && null != dhChannel.getElectricInfo()) ?
                    dhChannel.getElectricInfo().getMinElectric() :
                    device.getElectricInfo().getMinElectric();
            deviceTitle.updatePowerState((null != dhChannel && null != dhChannel.getElectricType()) ? dhChannel.getElectricType() : device.getElectricType(),
                    minElectricInfo, status);
        } else {
            deviceTitle.hidePowerState();
        }

        if (DeviceMainPageHelper.supportsWifi(device, dhChannel, listMode)) {
            // Wi-Fi intensity and link flag each fall back separately to the device's value when
            // the channel has none.
            String wifiIntensity = (null != dhChannel && null != dhChannel.getWifiIntensity()) ? dhChannel.getWifiIntensity() : device.getWifiIntensity();
            String wifiLinkEnable = (null != dhChannel && null != dhChannel.getWifiLinkEnable()) ? dhChannel.getWifiLinkEnable() : device.getWifiLinkEnable();
            // Devices with the SIMCA ability use the fuller Wi-Fi state, which also takes the
            // network access type.
            if(device.hasAbility("SIMCA")){
                deviceTitle.updateWifiState(device.getNetworkAccessType(), wifiLinkEnable,wifiIntensity, status);
            }else{
                deviceTitle.updateWifiIcon(wifiLinkEnable, wifiIntensity, status);
            }

        } else {
            deviceTitle.hideWifiState();
        }

        // The network signal icon is only for devices that isSpecialDevice accepts and that report
        // a signal.
        if(null != device && null != device.getNetworkSignal() && DeviceMainPageHelper.isSpecialDevice(device)) {
            deviceTitle.updateWifiSignal(device.getNetworkSignal().getType(),device.getNetworkSignal().getSigStrength(),status);
        } else {
            deviceTitle.hideWifiSignal();
        }

        if (DeviceMainPageHelper.supportsDoorLock(device)) {
            deviceTitle.updateLockState(device.getLockState(), status);
        } else {
            deviceTitle.hideLockState();
        }
    }

    /**
     * 移除所有关闭摄像机的盖板
     */
    private void removeCloseCameraLayers(ViewGroup parent) {
        // Walks from the last child down so that removing a child does not shift the indices still
        // to be visited.
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            if (parent.getChildAt(i) instanceof CloseCameraLayer) {
                ViewGroup rootView = parent;
                rootView.removeViewAt(i);
            }
        }
    }

    /**
     * 根据条件添加盖板，初始化盖板，以及调整盖板的状态
     */
    private void addCloseCameraLayer(ViewGroup parent, final DHChannel dhChannel, ImageView cover, View coverBg, final int position) {
        // A new layer is created on each call; the caller clears earlier ones first so they do not
        // stack up.
        final CloseCameraLayer layer = new CloseCameraLayer(context);
        boolean isIPCOrBellChannel = DeviceCheckUtils.isCloseCameraChannel(dhChannel);
        boolean isCameraOn = DHChannel.CameraStatus.on.name().equalsIgnoreCase(dhChannel.getCameraStatus());
        // Channels that support toggling get an interactive layer in either state; other channels
        // get a passive layer only when the camera is on, and otherwise no layer, leaving the
        // background hidden.
        if (isIPCOrBellChannel) {
            parent.addView(layer);
            // CameraStatus "on" means the veil (the camera's privacy cover) is on: the camera is
            // closed, its cover dimmed.
            if (isCameraOn) {
                layer.showCameraClosed();
                // The cover background is visible exactly when the layer shows the veil on.
                coverBg.setVisibility(View.VISIBLE);
            } else {
                layer.showCameraOpened();
                coverBg.setVisibility(View.GONE);
            }
            layer.setOnCameraStateListener(new CloseCameraLayer.OnCameraStateListener() {
                @Override
                public void onCameraStateClick(View v, boolean isOpen) {
                    if (isOpen) {
                        // Reports the close-veil event when isOpen is true and the open-veil event
                        // otherwise, before passing the request on.
                        EventReporter.reportEvent(EventBean.EventType.lpm_home_close_veil.type,EventBean.EventType.lpm_home_close_veil.object,EventBean.EventType.lpm_home_close_veil.name);
                    } else {
                        EventReporter.reportEvent(EventBean.EventType.lpm_home_open_veil.type,EventBean.EventType.lpm_home_open_veil.object,EventBean.EventType.lpm_home_open_veil.name);
                    }
                    // isOpen is the layer's "camera closed" (the veil on): true asks to open the
                    // camera. The adapter only reports the request; it does not change the layer or
                    // any cached state itself.
                    listener.onChannelAction(dhChannel.getDeviceId(), dhChannel.getChannelId(), isOpen, DeviceMainPageHelper.ClickType.CAMERA_ACTION);
                }
            });
        } else if (isCameraOn) {// 普通IPC根据协议设定开关摄像机，手机盖板不具备开关功能
            // This layer only shows that the camera is closed and gets no state listener, so it
            // cannot switch the camera.
            parent.addView(layer);
            layer.showCloseTip();
            coverBg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Evicts the channel's cover from both the memory and disk caches of the image loader, then
     * refreshes the list so bindCover loads the image again.
     */
    public void clearCoverCache(String devId, String channelId) {
        String cover = "";
        if (coverKeyProvider != null) {
            cover = coverKeyProvider.getCoverKey(devId, channelId);
        }
        ImageLoader imageLoader = ImageLoader.getInstance();
        MemoryCacheUtils.removeFromCache(cover, imageLoader.getMemoryCache());
        DiskCacheUtils.removeFromCache(cover, imageLoader.getDiskCache());
        notifyDataSetChanged();
    }

    /**
     * Stores the lock state in the device cache and refreshes every row, so titles are bound again
     * and bindTitleStatus redraws the lock icon.
     */
    public void updateDoorLockState(String deviceId, DHDoorLockState lockState) {
        ProviderRouter.getDeviceCacheManager().setDoorLockState(deviceId, lockState);
        notifyDataSetChanged();
    }

}
