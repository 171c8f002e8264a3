/*
 * Drives the device list tab: a pull-to-refresh list backed by DeviceAdapter, a title bar with
 * play-all, list-mode, add and message buttons, and the dialogs and pop-up windows for device
 * status, settings and live sharing. The DeviceMainPresenter built in createPresenter receives
 * this fragment as its view. The overridden view methods here, such as updateDeviceList,
 * stopRefresh and setMessageIcon, update the screen, while taps, adapter callbacks and event-bus
 * DeviceEvents are forwarded to the presenter. One Handler orders refresh start and stop:
 * refreshList triggers a pull-down refresh that the library reports to onPullDownToRefresh, and
 * stopRefresh later ends it and restores the play-all icon. When isPaasMode() is true, the advert
 * header and shop button are left out and the family row starts hidden. Pop-ups, dialogs and
 * adapter data are torn down in releaseResources when the view is destroyed.
 */
package com.mm.android.devicemodule.devicemainpage.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.devicemodule.DeviceModuleR;
import com.mm.android.easy4ip.settings.common.CommonWebActivity;
import com.mm.android.devicemodule.base.capability.DeviceAbilities;
import com.mm.android.devicemodule.base.popwindow.BasePopWindow;
import com.mm.android.devicemodule.devicemainpage.adapter.DeviceAdapter;
import com.mm.android.devicemodule.devicemainpage.contract.DeviceMainContract;
import com.mm.android.devicemodule.devicemainpage.contract.main.DeviceMainView;
import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.devicemodule.devicemainpage.presenter.DeviceMainPresenter;
import com.mm.android.devicemodule.devicemainpage.views.EndTimeDialog;
import com.mm.android.devicemodule.devicemainpage.views.LCSharePopupWindow;
import com.mm.android.devicemodule.devicemainpage.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.base.PermissionCallback;
import com.mm.android.mobilecommon.base.mvp.BaseFragment;
import com.mm.android.mobilecommon.common.Constants;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.utils.DeviceCheckUtils;
import com.mm.android.mobilecommon.dialog.CommonDialog;
import com.mm.android.mobilecommon.dialog.CommonMenuDialog;
import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.TabListInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHChannelExtra;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDoorLockState;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.DeviceEvent;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.utils.CommonMenu4Lc;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.utils.PreferenceStore;
import com.mm.common.title.CommonTitle;
import com.mm.android.router.ProviderRouter;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic in the presenter type so subclasses can narrow it, but createPresenter casts a
 * DeviceMainPresenter to T unchecked, so T must be a type DeviceMainPresenter satisfies.
 * Implementing the five listener interfaces lets the fragment register itself directly with the
 * list, title, footer views and adapter.
 */
public class DeviceMainFragment<T extends DeviceMainContract.Presenter> extends BaseFragment<T>
        implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, DeviceMainView,
        DeviceAdapter.ItemActionListener, CommonTitle.OnTitleClickListener {
    /**
     * Wrapper that owns the pull gestures and the refreshing state; listView below is its inner
     * ListView, which receives the header, footer, adapter and scroll listener.
     */
    protected PullToRefreshListView pullRefreshListView;
    protected ListView listView;
    /**
     * Slides in and out through showRefreshTip while a refresh runs and the list is scrolled away
     * from its top.
     */
    protected TextView refreshTip;
    protected TextView shopButton;
    /**
     * Empty-state area, shown by updateDeviceList when the list is empty and no family row is to
     * be shown.
     */
    protected LinearLayout tipContainer;
    /**
     * Footer holding the sort button and the family container; it is added in every mode, unlike
     * the advert header.
     */
    protected View footerView;
    protected TextView sortButton;
    protected CommonTitle commonTitle;

    /**
     * Null until the first updateDeviceList call creates it through initAdapter. onMessageEvent,
     * releaseResources and notifyDataChanged check it for null before use.
     */
    protected DeviceAdapter deviceAdapter;

    /**
     * Advert header, inflated only outside isPaasMode(), so it and the two image views below stay
     * null in that mode.
     */
    private View headerView;
    private ImageView advImage;
    private ImageView closeButton;

    protected PermissionHelper permissionHelper;

    /**
     * Builds every status and options pop-up opened from onItemClick.
     */
    PopWindowFactory popWindowFactory;
    /**
     * Only the options pop-up (devicePopWindow) and the power or lock pop-up (statePopWindow) are
     * kept in fields, so releaseResources can dismiss them.
     */
    BasePopWindow devicePopWindow;
    BasePopWindow statePopWindow;

    /**
     * Created in onCreate with the no-argument constructor, which binds it to the main thread's
     * looper, so runnables posted by refreshList and stopRefresh run on the UI thread.
     */
    private Handler handler;

    /**
     * Holds the most recently created end-time dialog; each showShareDeadlineDialog or
     * showModifyDeadlineDialog call replaces it, and their confirm listeners read the end time
     * from this field.
     */
    EndTimeDialog endTimeDialog;

    /**
     * Created on the first showSharePopup call and reused afterwards until releaseResources nulls
     * it.
     */
    private LCSharePopupWindow sharePopupWindow;

    /**
     * Lives in the footer; updateSortState sets its visibility from the showFamily flag on each
     * list update.
     */
    private View familyContainer;

    /**
     * Makes onResume skip presenter.refreshDeviceState on the fragment's first appearance, so
     * device state is refreshed only when the user comes back to it.
     */
    private boolean isFirstResume = true;

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof DeviceEvent) {
            String eventID = event.getCode();
            // A channel change drops the adapter's cached cover for that device and channel pair,
            // so its picture is fetched again rather than reused.
            if (DeviceEvent.CHANNEL_UPDATED.equals(eventID)) {
                Bundle arg = ((DeviceEvent) event).getBundle();
                String deviceId = arg.getString("device_id");
                String chnId = arg.getString("channel_id");
                if (deviceAdapter != null) {
                    deviceAdapter.clearCoverCache(deviceId, chnId);
                }
            } else if (DeviceEvent.DEVICE_LIST_CHANGED.equals(eventID)) {
                presenter.onDeviceListChanged();
            } else if (DeviceEvent.DEVICE_UPDATED.equals(eventID)) {
                Bundle arg = ((DeviceEvent) event).getBundle();
                String deviceId = arg.getString("device_id");
                presenter.updateDevice(deviceId);
            } else if (DeviceEvent.START_PLAY_ALL.equals(eventID)) {
                // startPlayAll acts only when adverts are supported and one is cached, so this
                // event can do nothing at all.
                startPlayAll();
            } else if (DeviceEvent.LIVE_SHARE.equals(eventID)) {
                Bundle bundle = ((DeviceEvent) event).getBundle();
                // An encrypted recording first routes the user to the encryption settings dialog
                // instead of sharing; the share request is sent only when the flag is false, so
                // the presenter always gets false here. A missing flag defaults to false.
                boolean recordEncrypt = bundle.getBoolean("deviceEncryptParam", false);
                DHChannel channel = (DHChannel)bundle.getSerializable("DATA_CHANNEL");
                // A bundle without a channel is ignored entirely.
                if (channel != null) {
                    if(recordEncrypt) {
                        showShareEncryptDialog(channel);
                    } else {
                        presenter.requestLiveShare(recordEncrypt, channel);
                    }
                }

            } else if (DeviceEvent.RELOAD_DATA.equals(eventID)) {
                presenter.refreshData();
            } else if (DeviceEvent.REFRESH_DEVICE_LIST.equals(eventID)) {      //刷新列表
                refreshList();
            } else if (DeviceEvent.AP_PAIR_SUCCEED.equals(eventID)) {     //AP配网
                // AP pairing results matter only in isPaasMode(), and the linkage prompt appears
                // only when the presenter reports the device and AP pair supports it.
                if (DeviceAbilities.isPaasMode()) {
                    Bundle arg = ((DeviceEvent) event).getBundle();
                    String deviceId = arg.getString("device_id");
                    String apId = arg.getString("ap_id");
                    if (presenter.isApLinkageSupported(deviceId, apId)) {
                        showApPairDialog(deviceId, apId);
                    }
                }
            } else if ("update_lock_state".equalsIgnoreCase(event.getCode())) {
                Bundle arg = ((DeviceEvent) event).getBundle();
                String deviceId = arg.getString("did");
                String state = arg.getString("state");
                String objectType = arg.getString("objectType");
                DHDoorLockState doorLockState = new DHDoorLockState();
                doorLockState.state = state;
                doorLockState.objectType = objectType;
                if (deviceAdapter != null) {
                    deviceAdapter.updateDoorLockState(deviceId, doorLockState);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The handler, factory and permission helper are built here, before any view exists,
        // because view callbacks and posted refreshes use them later.
        super.onCreate(savedInstanceState);
        handler = new Handler();
        popWindowFactory = new PopWindowFactory();
        permissionHelper = new PermissionHelper(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(DeviceModuleR.LayoutRes.fragment_device_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // refreshList dereferences both the handler from onCreate and pullRefreshListView from
        // initView, so both must exist by this point. Its posted setRefreshing call starts the
        // first data load through onPullDownToRefresh.
        refreshList();
    }

    @Override
    protected void initView(View view) {
        // The title goes first so commonTitle exists before any list callback calls setLeftIcon or
        // updatePlayAllIcon on it.
        initTitle(view);
        initListView(view);
        initTipViews(view);
    }

    protected void initTitle(View view) {
        commonTitle = (CommonTitle) view.findViewById(DeviceModuleR.IdRes.common_title);

        // The title text is chosen in up to three steps: the app provider's resource, then a fixed
        // string in isPaasMode(), then, in home tab mode 0, the first cached tab's icon name if it
        // is non-empty.
        int resStr = ProviderRouter.getAppProvider().getDeviceTabTitleRes();
        if (DeviceAbilities.isPaasMode()) {
            resStr = DeviceModuleR.StringRes.mobile_common_device;
        }
        commonTitle.initView(0, DeviceModuleR.DrawableRes.common_nav_add_n, resStr);
        if (ProviderRouter.getAppProvider().getHomeTabMode() == 0) {
            //读取title
            List<TabListInfo.TabListBean> tabList = TabListInfo.getTabListFormCache(getActivity());
            // Only element 0 of the cached tab list is read, and its name replaces the title only
            // when non-empty.
            TabListInfo.TabListBean tabListBean = tabList.get(0);
            String title = tabListBean.getIconName();
            if (!TextUtils.isEmpty(title)) {
                commonTitle.setTitleText(title);
            }
        }

        // Both secondary icons start in their default states: setMessageIcon later switches the
        // message icon, and updateListMode replaces or clears the mode icon.
        commonTitle.setIconRight2(DeviceModuleR.DrawableRes.common_icon_message_off);
        commonTitle.setIconLeft2(DeviceModuleR.DrawableRes.common_icon_normalmode);
        commonTitle.setOnTitleClickListener(this);
    }

    protected void initListView(View view) {
        pullRefreshListView = (PullToRefreshListView) view.findViewById(DeviceModuleR.IdRes.device_list);
        pullRefreshListView.setOnRefreshListener(this);
        // Proxies with (true, false) relabel the top, pull-down indicator; the (false, true)
        // proxies below relabel the bottom, pull-up one used for loading more.
        pullRefreshListView.getLoadingLayoutProxy(true, false)
                .setPullLabel(getString(DeviceModuleR.StringRes.mobile_common_pull_down_to_refresh));
        pullRefreshListView.getLoadingLayoutProxy(true, false)
                .setRefreshingLabel(getString(DeviceModuleR.StringRes.mobile_common_data_loading));
        pullRefreshListView.getLoadingLayoutProxy(true, false)
                .setReleaseLabel(getString(DeviceModuleR.StringRes.mobile_common_release_to_refresh));

        pullRefreshListView.getLoadingLayoutProxy(false, true)
                .setPullLabel(getString(DeviceModuleR.StringRes.mobile_common_release_to_load));
        pullRefreshListView.getLoadingLayoutProxy(false, true)
                .setReleaseLabel(getString(DeviceModuleR.StringRes.mobile_common_release_to_load));
        pullRefreshListView.getLoadingLayoutProxy(false, true)
                .setRefreshingLabel(getString(DeviceModuleR.StringRes.mobile_common_data_loading_more));

        // Header and footer are added to this inner list before updateDeviceList first calls
        // setAdapter, because ListView on older platform versions rejects addHeaderView once an
        // adapter is set.
        listView = pullRefreshListView.getRefreshableView();

        refreshTip = (TextView) view.findViewById(DeviceModuleR.IdRes.refresh_tip);

        footerView = getActivity().getLayoutInflater().inflate(DeviceModuleR.LayoutRes.list_footer_item, null);
        // Added as selectable with no data object. setFooterDividersEnabled(false) below stops a
        // divider being drawn above it.
        listView.addFooterView(footerView, null, true);
        listView.setFooterDividersEnabled(false);

        sortButton = (TextView) footerView.findViewById(DeviceModuleR.IdRes.sort_btn);
        sortButton.setOnClickListener(this);
        familyContainer = footerView.findViewById(DeviceModuleR.IdRes.lc_family_container);

        // Outside isPaasMode() the advert header is added and the family shortcuts get click
        // handlers. In that mode the family row is only hidden here; updateSortState can still
        // show it later.
        if (!DeviceAbilities.isPaasMode()) {
            headerView = getActivity().getLayoutInflater().inflate(DeviceModuleR.LayoutRes.list_header_item, null);
            listView.addHeaderView(headerView, null, true);
            advImage = (ImageView) headerView.findViewById(DeviceModuleR.IdRes.adv_img);
            closeButton = (ImageView) headerView.findViewById(DeviceModuleR.IdRes.close_btn);

            advImage.setOnClickListener(this);
            closeButton.setOnClickListener(this);

            familyContainer.findViewById(DeviceModuleR.IdRes.tv_home_plugin).setOnClickListener(this);
            familyContainer.findViewById(DeviceModuleR.IdRes.tv_home_sensor).setOnClickListener(this);
        } else {
            familyContainer.setVisibility(View.GONE);
        }
        // Only onScroll matters; scroll-state changes are ignored.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // AbsListView passes the first visible position first. The tip is hidden at the
                // top of the list or whenever pullRefreshListView.isRefreshing() is false, and shown
                // otherwise. showRefreshTip ignores calls that would not change visibility, so
                // running this on every scroll is cheap.
                if (i == 0 || !pullRefreshListView.isRefreshing()) {
                    showRefreshTip(false);
                } else {
                    showRefreshTip(true);
                }
            }
        });
    }

    protected void initTipViews(View view) {
        tipContainer = (LinearLayout) view.findViewById(DeviceModuleR.IdRes.device_tip_container);
        shopButton = (TextView) view.findViewById(DeviceModuleR.IdRes.tv_shop);
        shopButton.setOnClickListener(this);
        // The shop button follows the same mode rule as the advert header: hidden in isPaasMode(),
        // shown otherwise.
        shopButton.setVisibility(DeviceAbilities.isPaasMode() ? View.GONE : View.VISIBLE);

        if (shopButton.getVisibility() == View.VISIBLE) {
            // bringToFront raises it above its siblings in the same parent, so overlapping tip
            // views do not cover the button.
            shopButton.bringToFront();
        }
    }

    protected void initAdapter() {
        // Called lazily from updateDeviceList. Registering this fragment as the item listener
        // routes row taps to onItemClick and switch toggles to onChannelAction.
        deviceAdapter = new DeviceAdapter(getActivity());
        deviceAdapter.setListener(this);
    }

    @Override
    public void createPresenter() {
        // Unchecked cast: with a T that DeviceMainPresenter does not satisfy, the
        // ClassCastException surfaces at the first use of presenter typed as T, not here.
        presenter = (T) new DeviceMainPresenter(this);
    }

    @Override
    protected void initData() {
        // The list is requested first. Outside isPaasMode() startPlayAll may then also load advert
        // data.
        presenter.loadDeviceList();
        if (!DeviceAbilities.isPaasMode()) {
            startPlayAll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared after the check, so every resume except the first asks the presenter
        // for fresh device state.
        if (!isFirstResume) {
            presenter.refreshDeviceState();
        }
        isFirstResume = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing here, rather than in onDestroy, stops dialogs and pop-ups from outliving the
        // view they were anchored to.
        releaseResources();
    }

    @Override
    public void releaseResources() {
        // The presenter is released first, then each window is dismissed and its field nulled, so
        // the next show call builds a fresh instance.
        presenter.release();
        if (devicePopWindow != null) {
            devicePopWindow.dismiss();
            devicePopWindow = null;
        }
        if (statePopWindow != null) {
            statePopWindow.dismiss();
            statePopWindow = null;
        }
        if (endTimeDialog != null) {
            endTimeDialog.dismiss();
            endTimeDialog = null;
        }
        if (sharePopupWindow != null) {
            sharePopupWindow.dismiss();
            sharePopupWindow = null;
        }
        // stopRefresh only posts its work 200 ms later, so the list may still report refreshing
        // when this method returns.
        if (pullRefreshListView != null && pullRefreshListView.isRefreshing()) {
            stopRefresh();
        }
        // The adapter is emptied but kept, so a later updateDeviceList reuses it rather than
        // creating another.
        if (deviceAdapter != null) {
            deviceAdapter.clear();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // Besides asking for data, a pull-down disables the play-all icon until stopRefresh
        // restores it, redraws the advert image from the cached URL and asks for the advert again
        // with false, unlike startPlayAll's true.
        presenter.refreshData();
        setLeftIcon(DeviceModuleR.DrawableRes.home_icon_playall_disable);
        loadAdvImage();
        presenter.requestAdvert(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // A pull-up is possible only in Mode.BOTH, which updateDeviceList sets only for a
        // non-empty list. It greys the play-all icon just as a pull-down does.
        presenter.loadMoreDevices(false);
        setLeftIcon(DeviceModuleR.DrawableRes.home_icon_playall_disable);
    }

    private void startPlayAll() {
        // Both conditions must hold: adverts supported by the presenter and an advert already
        // cached by the advertise provider. Otherwise nothing is loaded or requested.
        if (presenter.isAdvertSupported() && ProviderRouter.getAdvertiseProvider().hasCachedAdvertise()) {
            presenter.loadAdvertInfo();
            presenter.requestAdvert(true);
        }
    }

    private void loadAdvImage() {
        if (presenter.isAdvertSupported() && ProviderRouter.getAdvertiseProvider().hasCachedAdvertise()) {
            // Once the presenter reports the advert closed, the image is not reloaded on later
            // pull-downs.
            if (!presenter.isAdvertClosed()) {
                ImageLoader.getInstance().displayImage(presenter.getAdvertImageUrl(), advImage,
                        DeviceMainPageHelper.createAdDisplayOptions());
            }
        }
    }

    private void closeAdv() {
        // headerView is null in isPaasMode(), so nothing is removed there; presenter.closeAdvert
        // still runs in every mode.
        if (headerView != null && listView.getHeaderViewsCount() != 0) {
            listView.removeHeaderView(headerView);
        }
        presenter.closeAdvert();
    }

    private void setLeftIcon(int id) {
        // Does nothing when the title has no play-all icon, which updatePlayAllIcon clears with 0
        // when play-all is not possible. Icon 0 is enabled only while pullRefreshListView.isRefreshing() is
        // false.
        if (commonTitle.hasLeftIcon()) {
            commonTitle.setIconLeft(id);
            commonTitle.setButtonEnabled(!pullRefreshListView.isRefreshing(), CommonTitle.POSITION_LEFT);
        }
    }

    @Override
    public void updateDeviceList(List<DataInfo> list, boolean showFamily, DeviceMainPageHelper.ListSortState sortState, boolean
                                 canPlayAll) {
        // A null list is handled like an empty one. With showFamily true, tipContainer keeps
        // whatever visibility it had, and updateSortState below shows the family row instead.
        if (list == null || list.size() == 0) {
            if (!showFamily) {
                tipContainer.setVisibility(View.VISIBLE);
                shopButton.setVisibility(DeviceAbilities.isPaasMode() ? View.GONE : View.VISIBLE);
                familyContainer.setVisibility(View.GONE);
            }

            // On the very first, empty update, the adapter is created with the same null or empty
            // list. A later empty update just clears the existing adapter.
            if (deviceAdapter == null) {
                initAdapter();
                deviceAdapter.setData(list);
                listView.setAdapter(deviceAdapter);
            } else {
                deviceAdapter.clear();
                deviceAdapter.notifyDataSetChanged();
            }

            // PULL_FROM_START disables pull-up, since there is nothing to page through. For
            // example, an empty result allows only pull-down, and the next non-empty one switches
            // back to BOTH.
            pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        } else {
            pullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            tipContainer.setVisibility(View.GONE);
            shopButton.setVisibility(View.GONE);

            if (deviceAdapter == null) {
                initAdapter();
                deviceAdapter.setData(list);
                listView.setAdapter(deviceAdapter);
            } else {
                deviceAdapter.setData(list);
                deviceAdapter.notifyDataSetChanged();
            }
        }
        // Sort state and play-all icon are updated on every call, whichever branch ran above.
        updateSortState(sortState, showFamily);

        updatePlayAllIcon(canPlayAll);
    }

    protected void updatePlayAllIcon(boolean canPlayAll) {
        // While a refresh runs, the icon is the disabled variant and the button is disabled. For
        // example, with canPlayAll true during a refresh, the disabled icon is shown; stopRefresh
        // then swaps in home_icon_playall through setLeftIcon once the refresh has completed.
        int playAllIcon = pullRefreshListView.isRefreshing() ? DeviceModuleR.DrawableRes.home_icon_playall_disable : DeviceModuleR
                .DrawableRes.home_icon_playall;
        commonTitle.setButtonEnabled(!pullRefreshListView.isRefreshing(), CommonTitle.POSITION_LEFT);
        // Passing 0 when canPlayAll is false removes the icon, so setLeftIcon becomes a no-op
        // until an update with canPlayAll true restores it.
        commonTitle.setIconLeft(!canPlayAll ? 0 : playAllIcon);
    }

    protected void updateSortState(DeviceMainPageHelper.ListSortState state, boolean showFamily) {
        if (showFamily) {
            familyContainer.setVisibility(View.VISIBLE);
        } else {
            familyContainer.setVisibility(View.GONE);
        }

        // state must not be null, since switching on a null enum throws NullPointerException.
        // SORT_DISABLE leaves the button visible and clickable at half opacity; onClick then shows
        // a toast instead of opening the sort screen.
        switch (state) {
            case SORT_HIDE:
                sortButton.setVisibility(View.GONE);
                break;
            case SORT_ENABLE:
                sortButton.setVisibility(View.VISIBLE);
                sortButton.setAlpha(1f);
                break;
            case SORT_DISABLE:
                sortButton.setVisibility(View.VISIBLE);
                sortButton.setAlpha(0.5f);

                break;
        }
    }

    /**
     * Ends any running refresh, then calls pullRefreshListView.setRefreshing() 500 ms later. That delay falls
     * after the 200 ms one stopRefresh posts on the same handler, so the stop runs first. The
     * runnable still calls onRefreshComplete() if isRefreshing() holds at that point.
     */
    public void refreshList() {
        // A running refresh is ended first, so the new one starts from a completed state.
        if (pullRefreshListView.isRefreshing()) {
            stopRefresh();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pullRefreshListView.isRefreshing()) {
                    pullRefreshListView.onRefreshComplete();
                }
                // setRefreshing makes the library start a pull-down refresh and call
                // onPullDownToRefresh. That is how the first load and REFRESH_DEVICE_LIST events
                // reach presenter.refreshData.
                pullRefreshListView.setRefreshing();
            }
        }, 500);
    }

    @Override
    public void stopRefresh() {
        // The 200 ms delay is relied on by refreshList's 500 ms one. Completing the refresh before
        // setLeftIcon means isRefreshing() is already false, so the play-all button comes back
        // enabled.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pullRefreshListView != null) {
                    pullRefreshListView.onRefreshComplete();
                    showRefreshTip(false);
                    setLeftIcon(DeviceModuleR.DrawableRes.home_icon_playall);
                }
            }
        }, 200);
    }

    /**
     * chnUid is null from the title's add button and the device id from an ADD_ARC row tap. An
     * account that still needs binding gets a binding prompt, for email in isPaasMode() and the
     * login variant otherwise, instead of the add flow.
     */
    public void onAddDevice(final String chnUid) {
        if (ProviderRouter.getAccountProvider().needBindAccount()) {
            if (DeviceAbilities.isPaasMode()) {
                showBindEmailDialog();
            } else {
                showLoginDialog();
            }
        } else {
            // The add flow opens only after the camera permission is granted; only the granted
            // callback is handled here.
            permissionHelper.requestPermissions(new String[]{Manifest.permission.CAMERA}, new PermissionCallback() {
                @Override
                public void onPermissionGranted() {
                    DeviceMainPageHelper.openDeviceAdd(chnUid);
                }
            });
        }
    }

    @Override
    public void setMessageIcon(boolean newMessage) {
        // Called by the presenter with whether there are unread messages; it swaps only the
        // secondary right icon.
        commonTitle.setIconRight2(newMessage ? DeviceModuleR.DrawableRes.common_icon_message_on : DeviceModuleR
                .DrawableRes.common_icon_message_off);
    }

    @Override
    public void showDisturbDialog() {
        // Cancel does nothing. Confirm stores the never-remind choice when its checkbox is ticked,
        // then opens the mode, in that order.
        CommonDialog dialog = new CommonDialog.Builder(getActivity())
                .setTitle(DeviceModuleR.StringRes.common_hint)
                .setMessage(DeviceModuleR.StringRes.device_disturb_tip)
                .setCheckBoxText(DeviceModuleR.StringRes.mobile_common_not_remind_tip)
                .setNegativeButton(DeviceModuleR.StringRes.common_cancel, new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, int whichButton, boolean isChecked) {
                    }
                })
                .setPositiveButton(DeviceModuleR.StringRes.common_open, new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, int whichButton, boolean isChecked) {
                        if (isChecked) {
                            presenter.setNeverRemindDisturb(true);
                        }
                        presenter.openDisturbMode();
                    }
                })
                .create();
        dialog.show(getFragmentManager(), dialog.getClass().getName());
    }

    @Override
    public void notifyDataChanged() {
        // Does nothing before the first list update has created the adapter.
        if (deviceAdapter != null) {
            deviceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateListMode(DeviceMainPageHelper.ListMode mode, boolean canPlayAll) {
        // The secondary left icon shows the current mode: ListMode.DEVICE gives the normal-mode
        // icon, any other mode the big-picture icon. When play-all is not possible it is cleared
        // with 0.
        if (canPlayAll) {
            commonTitle.setIconLeft2(mode == DeviceMainPageHelper.ListMode.DEVICE ? DeviceModuleR.DrawableRes
                    .common_icon_normalmode : DeviceModuleR.DrawableRes.common_icon_bigpicturemode);
        } else {
            commonTitle.setIconLeft2(0);
        }
    }

    public void showRefreshTip(boolean show) {
        // Acts only on a real change between GONE and VISIBLE. For example, show true while the
        // tip is already VISIBLE, or while it is INVISIBLE, does nothing.
        if ((show && refreshTip.getVisibility() == View.GONE) || (!show && refreshTip.getVisibility() == View.VISIBLE)) {
            TranslateAnimation animation = show ? DeviceMainPageHelper.createSlideDownAnimation() : DeviceMainPageHelper.createSlideUpAnimation();
            // The animation is attached before the visibility change so it plays as the tip
            // appears or disappears; the presenter is then told the new state.
            refreshTip.setAnimation(animation);

            refreshTip.setVisibility(show ? View.VISIBLE : View.GONE);
            presenter.setRefreshTipShown(show, show);
        }
    }

    @Override
    public void onTitleClick(int id) {
        // Ids outside 0 to 3 are ignored. The play-all and add-device taps are also reported to
        // EventReporter.
        switch (id) {
            case 0:                                     //播放全部
                presenter.playAll();
                EventReporter.reportEvent(EventBean.EventType.lpm_home_play.type, EventBean.EventType.lpm_home_play.object,
                        EventBean.EventType.lpm_home_play.name);
                break;
            case 1:
                // Toggles the list mode in the presenter; updateListMode then shows the new mode
                // icon.
                presenter.switchListMode();
                break;
            case 2:                                     //添加设备
                onAddDevice(null);
                EventReporter.reportEvent(EventBean.EventType.ad_home_add.type, EventBean.EventType.ad_home_add.object,
                        EventBean.EventType.ad_home_add.name);
                break;
            case 3:
                // Opens the message screen through the presenter.
                presenter.goToMessage();
                break;
        }
    }

    private void showApPairDialog(final String deviceId, final String apId) {
        CommonDialog dialog = new CommonDialog.Builder(getActivity())
                .setTitle(DeviceModuleR.StringRes.device_ap_pair_succeed_goto_linkage_tip)
                .setNegativeButton(DeviceModuleR.StringRes.device_manager_no, null)
                .setPositiveButton(DeviceModuleR.StringRes.device_manager_yes, new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, int whichButton, boolean isChecked) {
                        // Yes opens the linkage page of the device settings for the paired AP as
                        // an AP child; no action is attached to the negative button.
                        DeviceMainPageHelper.openDeviceSettings(getActivity(), deviceId, apId, DeviceMainPageHelper.ChildType
                                .AP, Constants.DeviceSettingType.DEV_LINKAGE);
                    }
                }).create();
        dialog.show(getFragmentManager(), dialog.getClass().getName());
    }

    private void showLoginDialog() {
        // The login and bind-email dialogs differ only in title and in which account-provider
        // method and code the bind button uses.
        CommonDialog dialog = new CommonDialog.Builder(getActivity())
                .setTitle(DeviceModuleR.StringRes.device_login_weixin_add_device_content)
                .setNegativeButton(DeviceModuleR.StringRes.common_cancel, null)
                .setPositiveButton(DeviceModuleR.StringRes.user_account_info_bind,
                        new CommonDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog, int whichButton, boolean isChecked) {
                                ProviderRouter.getAccountProvider().goToBindAccount(getActivity(), 3000);
                            }
                        }).create();
        dialog.show(getFragmentManager(), dialog.getClass().getName());
    }

    private void showBindEmailDialog() {
        CommonDialog dialog = new CommonDialog.Builder(getActivity())
                .setTitle(DeviceModuleR.StringRes.mobile_common_need_bind_email)
                .setNegativeButton(DeviceModuleR.StringRes.common_cancel, null)
                .setPositiveButton(DeviceModuleR.StringRes.user_account_info_bind,
                        new CommonDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog, int whichButton, boolean isChecked) {
                                ProviderRouter.getAccountProvider().goToBindEmail(getActivity(), 3001);
                            }
                        }).create();
        dialog.show(getFragmentManager(), dialog.getClass().getName());    }


    private void showShareEncryptDialog(final DHChannel channel) {
        // Confirming opens the video encryption screen for this channel, passing the device and
        // channel ids under "DEVICE_UUID" and "channel_id".
        if (null != channel) {
            CommonDialog dialog = new CommonDialog.Builder(getActivity())
                    .setMessage(DeviceModuleR.StringRes.play_module_dev_encryption_share_message)
                    .setTitle(DeviceModuleR.StringRes.common_hint)
                    .setPositiveButton(DeviceModuleR.StringRes.common_set,
                            new CommonDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog, int whichButton,
                                              boolean isChecked) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("DEVICE_UUID", channel.getDeviceId());
                                    bundle.putString("channel_id", channel.getChannelId());
                                    ProviderRouter.getAppProvider().goToVideoEncryption(getActivity(), bundle);
                                }
                            })
                    .setNegativeButton(DeviceModuleR.StringRes.common_cancel, null)
                    .create();
            dialog.show(getFragmentManager(), dialog.getClass().getName());
        }

    }

    @Override
    public void onItemClick(int position, int childPosition, DeviceMainPageHelper.ClickType type) {
        // The row position is resolved to its DataInfo, and the presenter maps that to the device
        // and, when there is one, the channel. Several branches below pass channel on unchanged,
        // and MORE_OPTIONS tests it for null.
        DataInfo dataInfo = deviceAdapter.getDataInfo(position);
        DHDevice dhDevice = presenter.getDevice(dataInfo);
        DHChannel channel = presenter.getChannel(dataInfo);
        String deviceId = dhDevice.getDeviceId();
        switch (type) {
            case HELP:                      //帮助
                // The help is the cloud's FAQ page, in the app's web page screen.
                startActivity(new Intent(getActivity(), CommonWebActivity.class).putExtra("URL", "http://"
                        + Easy4IpComponentApi.instance().GetFaqSvrIp() + ":" + Easy4IpComponentApi.instance().GetFaqSvrPort()));
                break;
            case POWER_STATE:               //电量
                // Power and lock pop-ups are stored in statePopWindow so releaseResources can
                // dismiss them.
                statePopWindow = popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.POWER, dhDevice, channel, null);
                break;
            case CLOUD_STATE:               //云视频
                String channelId = channel.getChannelId();
                // Opens the cloud storage page of the settings for the tapped channel.
                DeviceMainPageHelper.openDeviceSettings(getActivity(), dhDevice.getDeviceId(), channelId, DeviceMainPageHelper.ChildType.CHANNEL, Constants
                        .DeviceSettingType.DEV_CLOUD_STORAGE);
                break;
            case WIFI_STATE:                //WiFi
                // With the "SIMCA" ability, the pop-up type follows the network access type,
                // compared case-insensitively with the enum names LAN, Wifi and SIMCard; any other
                // type opens nothing. Without that ability the WIFI pop-up is always used.
                if (dhDevice.hasAbility("SIMCA")) {
                    if (DHDevice.NetworkAccessType.LAN.name().equalsIgnoreCase(dhDevice.getNetworkAccessType())) {
                        popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.LAN, dhDevice, channel, null);
                    } else if (DHDevice.NetworkAccessType.Wifi.name().equalsIgnoreCase(dhDevice.getNetworkAccessType())) {
                        popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.WIFI, dhDevice, channel, null);
                    } else if (DHDevice.NetworkAccessType.SIMCard.name().equalsIgnoreCase(dhDevice.getNetworkAccessType())) {
                        popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.SIMCARD, dhDevice, channel, null);
                    }
                } else {
                    popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.WIFI, dhDevice, channel, null);
                }
                break;
            case LOCK_STATE:
                statePopWindow = popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.LOCK, dhDevice, channel, null);
                break;
            case SIGNAL:
                // The signal pop-up is built from the device alone, with a null channel.
                popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.SIGNAL, dhDevice, null, null);
                break;
            case PLAY_ALL:
                // -1 is passed as the child index for play-all, while PREVIEW passes the tapped
                // child's position.
                DeviceMainPageHelper.playDeviceVideo(dhDevice, -1, false);
                break;
            case PREVIEW:
                DeviceMainPageHelper.playDeviceVideo(dhDevice, childPosition, false);
                break;
            case ADD_ARC:
                // The accessory add flow receives the parent device's id, then the tap is
                // reported.
                onAddDevice(deviceId);
                EventReporter.reportEvent(EventBean.EventType.ad_home_accessory_add.type, EventBean.EventType.ad_home_accessory_add
                        .object, EventBean.EventType.ad_home_accessory_add.name);
                break;
            case AP_SETTINGS:
                // An out-of-range child index does nothing. For example, with two APs,
                // childPosition 2 opens no settings.
                if (childPosition < dhDevice.getAps().size()) {
                    String apId = dhDevice.getAps().get(childPosition).getApId();
                    DeviceMainPageHelper.openDeviceSettings(getActivity(), dhDevice.getDeviceId(), apId, DeviceMainPageHelper.ChildType.AP,
                            Constants.DeviceSettingType.DEV_SETTING);
                }
                break;
            case DEV_SETTINGS:
                String chnId = "-1";     //不支持通道时，默认以通道号 -1 传入
                if (dhDevice.getChannels() != null && dhDevice.getChannels().size() > 0) {
                    // When the device has channels, the first one's id replaces the "-1" default.
                    chnId = dhDevice.getChannels().get(0).getChannelId();
                }
                DeviceMainPageHelper.openDeviceSettings(getActivity(), dhDevice.getDeviceId(), chnId, DeviceMainPageHelper.ChildType
                        .CHANNEL, Constants.DeviceSettingType.DEV_SETTING);
                break;
            case MORE_OPTIONS:
                // Options are resolved by re-entering onItemClick with another ClickType. Arc or
                // gateway devices without channels go to ARC_MID_DETAIL. Multi-channel devices go
                // to DEV_MID_DETAIL in DEVICE list mode and to the options pop-up otherwise. Any
                // other device with no channel goes to DEV_SETTINGS; one with a channel gets the
                // options pop-up.
                if (DeviceAbilities.isArcOrAgwDevice(dhDevice)) {
                    if (DeviceAbilities.hasChannels(dhDevice)) {
                        devicePopWindow = popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.DEVOPTIONS, dhDevice, channel, null);
                    } else {
                        onItemClick(position, childPosition, DeviceMainPageHelper.ClickType.ARC_MID_DETAIL);
                    }
                } else if (DeviceCheckUtils.isMultiChannelDevice(dhDevice)) {
                    if (deviceAdapter.getListMode().equals(DeviceMainPageHelper.ListMode.DEVICE)) {
                        onItemClick(position, childPosition, DeviceMainPageHelper.ClickType.DEV_MID_DETAIL);
                    } else {
                        devicePopWindow = popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.DEVOPTIONS, dhDevice, channel, null);
                    }
                } else {
                    if (null == channel) {
                        onItemClick(position, childPosition, DeviceMainPageHelper.ClickType.DEV_SETTINGS);
                    } else {
                        devicePopWindow = popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.DEVOPTIONS, dhDevice, channel, null);
                    }
                }
                break;
            case ARC_MID_DETAIL:
            case DEV_MID_DETAIL: {
                // Both detail types open the same device detail screen, with the whole device
                // serialized under "DEVICE_INFO".
                ARouter.getInstance().build("/DHDeviceModule/activity/DeviceDetailActivity")// 跳转到设备详情
                        .withSerializable("DEVICE_INFO", dhDevice).navigation();
                break;
            }
        }
    }

    @Override
    public void onChannelAction(String deviceId, String chnId, boolean value, DeviceMainPageHelper.ClickType type) {
        // Only CAMERA_ACTION is handled: value is the requested enabled state of that channel's
        // camera. Any other type is ignored.
        switch (type) {
            case CAMERA_ACTION:
                presenter.setCameraEnable(deviceId, chnId, value);
                break;
        }
    }

    @Override
    public void showLiveShareMenu(DHChannel channel) {
        // Three menu items are built: set live time, close sharing and cancel. The click listener
        // tells them apart by string id, so each id must stay unique within the menu.
        ArrayList<CommonMenu4Lc> item = new ArrayList<>();

        final CommonMenu4Lc btn2 = new CommonMenu4Lc();
        btn2.setStringId(DeviceModuleR.StringRes.device_live_share_set_live_time_menu);
        btn2.setTextAppearance(DeviceModuleR.StyleRes.mobile_common_TextAppearance_17sp_lc_2c2c2c);
        btn2.setDrawId(DeviceModuleR.DrawableRes.device_greyline_btn);
        btn2.setColorId(DeviceModuleR.ColorRes.c32);
        item.add(btn2);

        final CommonMenu4Lc btn3 = new CommonMenu4Lc();
        btn3.setStringId(DeviceModuleR.StringRes.device_live_share_close_live_share_menu);
        btn3.setTextAppearance(DeviceModuleR.StyleRes.mobile_common_TextAppearance_17sp_lc_2c2c2c);
        btn3.setDrawId(DeviceModuleR.DrawableRes.device_greyline_btn);
        btn3.setColorId(DeviceModuleR.ColorRes.c32);
        item.add(btn3);

        final CommonMenu4Lc btn4 = new CommonMenu4Lc();
        btn4.setStringId(DeviceModuleR.StringRes.common_cancel);
        btn4.setTextAppearance(DeviceModuleR.StyleRes.mobile_common_TextAppearance_17sp_lc_2c2c2c);
        btn4.setDrawId(DeviceModuleR.DrawableRes.device_greyline_bottom_btn);
        btn4.setColorId(DeviceModuleR.ColorRes.c50);
        item.add(btn4);

        CommonMenuDialog commonMenuDialog = new CommonMenuDialog();
        // The channel's cached extra data supplies the current public-live expiry. Without it
        // liveTime stays 0.
        DHChannelExtra channelExtra = ProviderRouter.getDeviceCacheManager().getChannelExtra(channel.getDeviceId(), channel.getChannelId());

        long liveTime = 0;
        if (channelExtra != null) {
            liveTime = channelExtra.getLivePublicExpire();
        }

        // The expiry is in seconds and is scaled to milliseconds for formatting. For example,
        // 1,700,000,000 becomes 1,700,000,000,000 ms, and a missing extra formats 0 ms.
        commonMenuDialog.setHeader(DeviceModuleR.LayoutRes.device_live_dialog_title_layout, TimeUtils.formatDateTime(liveTime * 1000));

        commonMenuDialog.setOnMenuClickListener(new CommonMenuDialog.MenuClickListener() {
            @Override
            public void onMenuClick(CommonMenu4Lc view) {
                if (view.getStringId() == DeviceModuleR.StringRes.device_live_share_set_live_time_menu) {
                    showModifyDeadlineDialog(channel);
                } else if (view.getStringId() == DeviceModuleR.StringRes.device_live_share_close_live_share_menu) {
                    showCloseLiveShareDialog(channel);
                } else if (view.getStringId() == DeviceModuleR.StringRes.common_cancel) {
                }
            }
        });

        Bundle bundle = new Bundle();
        // The items travel to the dialog as a parcelable list under "BUTTON_KEY_LIST", which
        // requires CommonMenu4Lc to be Parcelable.
        bundle.putParcelableArrayList("BUTTON_KEY_LIST", item);
        commonMenuDialog.setArguments(bundle);
        commonMenuDialog.show(getActivity().getSupportFragmentManager(), commonMenuDialog.getClass().getSimpleName());
        commonMenuDialog.setCanceledOnTouchOutside(true);
        commonMenuDialog.setCancelable(true);
    }

    @Override
    public void checkLiveShareDeadline(final DHChannel channel) {
        final PreferenceStore prefStore = PreferenceStore.getInstance(getActivity());
        // Once the never-remind flag is stored, the prompt is skipped and the end-time dialog
        // opens straight away.
        boolean isNeverRemind = prefStore.getBoolean("media_play_is_never_remind_live_share_deadline", false);

        if (!isNeverRemind) {
            CommonDialog dialog = new CommonDialog.Builder(getActivity())
                    .setTitle(DeviceModuleR.StringRes.common_hint)
                    .setCancelable(true)
                    .setCheckBoxText(DeviceModuleR.StringRes.mobile_common_not_remind_tip)
                    .setMessage(DeviceModuleR.StringRes.device_live_share_set_valid_period_first)
                    .setNegativeButton(DeviceModuleR.StringRes.common_cancel, null)
                    .setPositiveButton(DeviceModuleR.StringRes.common_confirm, new CommonDialog.OnButtonClickListener() {

                        @Override
                        public void onClick(CommonDialog dialog, int whichButton, boolean isChecked) {
                            // The end-time dialog opens first, then the flag is stored only when
                            // the checkbox is ticked. Cancel never stores it, even with the box
                            // ticked.
                            showShareDeadlineDialog(channel);

                            if (isChecked) {
                                prefStore.putBoolean("media_play_is_never_remind_live_share_deadline", true);
                            }
                        }
                    }).create();
            dialog.show(getFragmentManager(), dialog.getClass().getName());
        } else {
            showShareDeadlineDialog(channel);
        }
    }

    @Override
    public void dismissEndTimeDialog() {
        // Dismisses the most recently created end-time dialog, if there is one; the field is left
        // set.
        if (null != endTimeDialog) {
            endTimeDialog.dismiss();
        }
    }

    @Override
    public void showSharePopup(String shareUrl, String imgUrl, long endTime) {
        // Only the first call constructs the window; later calls update the existing one before
        // showing it again.
        if (this.sharePopupWindow == null) {
            this.sharePopupWindow = new LCSharePopupWindow(getActivity(), 0,
                    shareUrl, imgUrl);
        } else {
            this.sharePopupWindow.setShareContent(shareUrl);
            this.sharePopupWindow.setShareUrl(imgUrl);
        }
        // endTime is in seconds and is scaled to milliseconds. A positive end time, such as 3600
        // becoming 3,600,000 ms, is shown with the full title; 0 or less shows the sub-title and
        // leaves any earlier end time unchanged.
        if (endTime > 0) {

            this.sharePopupWindow.updateEndTime(endTime * 1000);
            this.sharePopupWindow.updateTitleVisibility(LCSharePopupWindow.SHARE_WEIXIN_TYPE.FULL_TITLE);
            this.sharePopupWindow.showAtBottom(getActivity().findViewById(DeviceModuleR.IdRes.main));
        } else {
            this.sharePopupWindow.updateTitleVisibility(LCSharePopupWindow.SHARE_WEIXIN_TYPE.SUB_TITLE);
            this.sharePopupWindow.showAtBottom(getActivity().findViewById(DeviceModuleR.IdRes.main));
        }
    }

    private void showShareDeadlineDialog(final DHChannel channel) {

        // Each call builds a new dialog and stores it in the field the confirm listener reads. A
        // deadline of 0 or less is ignored, so nothing is sent.
        endTimeDialog = new EndTimeDialog();
        endTimeDialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long deadline = endTimeDialog.getEndTime();
                if (deadline > 0) {
                    setShareDeadline(channel, deadline);
                }
            }
        });

        Bundle bundle = new Bundle();
        endTimeDialog.setArguments(bundle);
        // Shown through this fragment's manager, whereas showModifyDeadlineDialog uses the
        // activity's, under the same tag.
        endTimeDialog.show(getFragmentManager(), "EndTimeSettingDialog1");
    }

    public void showModifyDeadlineDialog(final DHChannel channel) {
        // Same flow as showShareDeadlineDialog, but confirming updates the deadline of an existing
        // share instead of starting one.
        endTimeDialog = new EndTimeDialog();
        endTimeDialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long deadline = endTimeDialog.getEndTime();
                if (deadline > 0) {
                    modifyShareDeadline(channel, deadline);
                }
            }
        });

        Bundle bundle = new Bundle();
        endTimeDialog.setArguments(bundle);

        endTimeDialog.show(getActivity().getSupportFragmentManager(), "EndTimeSettingDialog1");
    }

    public void showCloseLiveShareDialog(final DHChannel channel) {
        // Confirming asks the presenter to close the live share for this channel; cancel only
        // closes the dialog.
        CommonDialog dialog = new CommonDialog.Builder(getActivity())
                .setTitle(DeviceModuleR.StringRes.common_hint)
                .setMessage(DeviceModuleR.StringRes.device_live_close_seed_share_msg)
                .setNegativeButton(DeviceModuleR.StringRes.common_cancel, null)
                .setPositiveButton(DeviceModuleR.StringRes.common_confirm, new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, int whichButton, boolean isChecked) {
                        presenter.closeLiveShare(channel);
                    }
                })
                .create();
        dialog.show(getActivity().getSupportFragmentManager(), "LCAlertDialog");
    }


    private void modifyShareDeadline(DHChannel channel, long deadline) {
        // Null channels are dropped here, so the presenter receives only a non-null channel with a
        // positive deadline.
        if (channel != null) {
            presenter.updateLiveShareDeadline(channel, deadline);
        }
    }

    private void setShareDeadline(DHChannel channel, long deadline) {
        // Starts sharing with the chosen deadline; like modifyShareDeadline, it ignores a null
        // channel.
        if (channel != null) {
            presenter.startLiveShare(channel, deadline);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (DeviceModuleR.IdRes.tv_home_plugin == id) {
            ProviderRouter.getHomeProvider().openPluginPage();
        } else if (DeviceModuleR.IdRes.tv_home_sensor == id) {
            ProviderRouter.getHomeProvider().openSensorPage();
        } else if (DeviceModuleR.IdRes.sort_btn == id) {
            // Sorting opens only in SORT_ENABLE. presenter.getDeviceList() must return an
            // ArrayList, or the cast throws ClassCastException. The result comes back to the
            // activity under SORT_REQUEST_CODE.
            if (DeviceMainPageHelper.ListSortState.SORT_ENABLE.equals(presenter.getSortState())) {
                ARouter.getInstance().build("/DHDeviceModule/activity/DeviceSortActivity")
                        .withSerializable("device_list_param", (ArrayList<DataInfo>) presenter.getDeviceList())
                        .navigation(getActivity(), DeviceMainPageHelper.SORT_REQUEST_CODE);
                EventReporter.reportEvent(EventBean.EventType.lpm_rank.type, EventBean.EventType.lpm_rank.object, EventBean
                        .EventType.lpm_rank.name);
            } else {
                toast(DeviceModuleR.StringRes.device_sort_disable_tip);
            }
        } else if (DeviceModuleR.IdRes.close_btn == id) {
            // The close tap is reported before the header is removed and the presenter told to
            // close the advert.
            EventReporter.reportEvent(EventBean.EventType.home_ad_close.type, EventBean.EventType.home_ad_close.object,
                    EventBean.EventType.home_ad_close.name);
            closeAdv();
        } else if (DeviceModuleR.IdRes.adv_img == id) {
            EventReporter.reportEvent(EventBean.EventType.home_ad_click.type, EventBean.EventType.home_ad_click.object,
                    EventBean.EventType.home_ad_click.name);
            // The advert's link URL opens in the app's web view with sharing allowed.
            Bundle arg = new Bundle();
            arg.putString("url", presenter.getAdvertLinkUrl());
            arg.putBoolean("IS_SUPORT_SHARE", true);
            ProviderRouter.getAppProvider().goToWebView(getActivity(), arg);
        } else if (DeviceModuleR.IdRes.tv_shop == id) {
            openShop();
        }
    }

    private void openShop() {
        // Delegates to the app provider, which opens the shop from this activity.
        ProviderRouter.getAppProvider().goToShop(getActivity());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before createPresenter has run, hence the null check. Only
        // isPaasMode() rechecks the list mode, redraws the rows and refreshes device state when
        // the tab becomes visible.
        if (isVisibleToUser && (presenter != null)) {
            if (DeviceAbilities.isPaasMode()) {
                presenter.checkListMode();
                notifyDataChanged();
                presenter.refreshDeviceState();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Covers show and hide transactions: on becoming visible, in every mode, the list mode is
        // rechecked, the rows redrawn and device state refreshed, as setUserVisibleHint does in
        // isPaasMode().
        if (!hidden) {
            if (presenter != null) {
                presenter.checkListMode();
                notifyDataChanged();
                presenter.refreshDeviceState();
            }
        }
    }
}
