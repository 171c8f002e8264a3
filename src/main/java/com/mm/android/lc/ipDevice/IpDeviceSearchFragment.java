/*
 * Runs a timed local-network device search and lists the results, either to open preview login or
 * initialization for a device, or to start a password reset when the reset flag is passed in.
 * Handler message 2 submits a background runnable that restarts the SDK search roughly every five
 * seconds while WiFi is connected. The SDK callback merges each reported device into a shared list
 * and sends message 1, which rebuilds the adapter on the UI thread. A one-second countdown ends
 * the round after 60 ticks by clearing the handler and stopping the search. The search handle is
 * only started or stopped under searchLock.
 */
package com.mm.android.lc.ipDevice;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.company.NetSDK.CB_fSearchDevicesCBEx;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.DEVICE_NET_INFO_EX2;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_STARTSERACH_DEVICE;
import com.company.NetSDK.NET_OUT_DESCRIPTION_FOR_RESET_PWD;
import com.company.NetSDK.NET_OUT_STARTSERACH_DEVICE;
import com.mm.android.lc.ipDevice.play.IPPlayListener;
import com.mm.android.mobilecommon.base.BaseHandler;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.ThreadPool;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.CellPlayer;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.HsLogger;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.common.title.CommonTitle;
import com.mm.android.router.ProviderRouter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class IpDeviceSearchFragment extends BaseFragment
{
    private ListView listView;

    private com.mm.common.adapter.CommonAdapter<DEVICE_NET_INFO_EX> deviceAdapter;

    /**
     * Set only through newInstance; it is told when the fragment is created and when back is
     * pressed.
     */
    private IPPlayListener resultListener;

    /**
     * True when the arguments carry the reset flag. It decides the title, the toast text on WiFi
     * loss, which rows are enabled and what a row click does.
     */
    private boolean isResetMode;

    LinearLayout nullTipsLayout;

    ImageView searchIcon;

    TextView countdownText;

    Button restartButton;

    /**
     * Handle of the running SDK search, 0 when none. The search runnable, the countdown's final
     * step and onDestroyView read and write it under searchLock, and it is volatile so the
     * unlocked check after starting sees the latest value.
     */
    private volatile long searchHandle;

    private Object searchLock = new Object();

    /**
     * Devices reported by the search callback, kept unique by trimmed serial number; code that
     * changes or copies the list synchronizes on the list itself, because the callback and the UI
     * both use it.
     */
    private ArrayList<DEVICE_NET_INFO_EX> foundDevices = new ArrayList<DEVICE_NET_INFO_EX>();

    private CommonTitle titleBar;

    /**
     * Called by the SDK for each device it reports, and only IPv4 entries are kept. A known serial
     * has its IP and init status updated when they differ, and only a real change sends a refresh
     * message. An unknown serial is appended and also triggers a refresh. The loop returns at the
     * first serial match, so the callback never adds a second entry for a serial already in the
     * list.
     */
    private CB_fSearchDevicesCBEx searchCallback = new CB_fSearchDevicesCBEx()
    {
        @Override
        public void invoke(long l, DEVICE_NET_INFO_EX2 info)
        {
            if (info != null && info.stuDevInfo != null)
            {
                String serial = new String(info.stuDevInfo.szSerialNo).trim();
                HsLogger.log("cacheLog", "_", getClass().getSimpleName(), Long.valueOf(Thread.currentThread().getId()), "invoke ", serial);
                // ipv6暂不做支持
                if (info.stuDevInfo.iIPVersion == 4 && info.stuDevInfo != null)
                {
                  synchronized (foundDevices)
                  {
                    for (DEVICE_NET_INFO_EX device : foundDevices)
                    {
                        if (TextUtils.equals(new String(device.szSerialNo).trim(), new String(info.stuDevInfo.szSerialNo).trim()))
                        {
                            if (!TextUtils.equals(new String(device.szIP).trim(), new String(info.stuDevInfo.szIP).trim()))
                            {
                                HsLogger.log("cacheLog netsdk exist ip changed", "_", getClass().getSimpleName(), Long.valueOf(Thread.currentThread().getId()), "invoke ", new String(device.szIP).trim());
                                // When the IP changes, the init status is copied as well, so a
                                // device that moved also keeps its latest state.
                                device.szIP = info.stuDevInfo.szIP;
                                device.byInitStatus = info.stuDevInfo.byInitStatus;
                                searchHandler.sendEmptyMessage(1);
                            }
                            else if (device.byInitStatus != info.stuDevInfo.byInitStatus)
                            {
                                device.byInitStatus = info.stuDevInfo.byInitStatus;
                                searchHandler.sendEmptyMessage(1);
                            }
                            else
                            {
                                HsLogger.log("cacheLog netsdk exist", "_", getClass().getSimpleName(), Long.valueOf(Thread.currentThread().getId()), "invoke ", serial);
                            }
                            return;
                        }
                    }
                    HsLogger.log("cacheLog netsdk not exist", "_", getClass().getSimpleName(), Long.valueOf(Thread.currentThread().getId()), "invoke ", serial);
                    foundDevices.add(info.stuDevInfo);
                    searchHandler.sendEmptyMessage(1);
                  }
                }
            }
        }
    };

    /**
     * Reads bits 6 and 7 of byInitStatus, and only the pattern 10 counts as supported. For 0x81
     * the byte is -127, shifting right by 6 gives -2, and -2 & 3 is 2, so reset is supported.
     */
    boolean isResetSupported(DEVICE_NET_INFO_EX device)
    {
        //重置方式
        int resetWay = (device.byInitStatus >> 6) & 3;
        return resetWay == 2;
    }

    /**
     * True when the lowest bit of byInitStatus is set, because toBitArray puts that bit in the
     * last slot; 0x81 therefore reads as uninitialized.
     */
    boolean isUninitialized(DEVICE_NET_INFO_EX device)
    {
        byte[] init = toBitArray(device.byInitStatus);
        return init[init.length - 1] == 1;
    }

    // Splits a byte into its 8 bits, most significant bit first
    byte[] toBitArray(byte b)
    {
        final byte[] array = new byte[8];
        // Fills the array from the end, so slot i receives bit 7 - i; for 5 the result is
        // 0,0,0,0,0,1,0,1. The arithmetic shift keeps the sign on negative bytes, but only the low
        // eight bits are ever read.
        for (int i = 7; i >= 0; i--)
        {
            array[i] = (byte) (b & 1);
            b = (byte) (b >> 1);
        }
        return array;
    }

    /**
     * Runs on the thread pool each time message 2 is handled. Without WiFi it only schedules the
     * next attempt. With WiFi it replaces any running search with a new one bound to
     * searchCallback, logs the SDK error when the returned handle is 0, and schedules the next
     * restart in both cases, so searching repeats until the handler's messages are cleared.
     */
    Runnable searchRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            HsLogger.log("cacheLog", "_", getClass().getSimpleName(), Long.valueOf(Thread.currentThread().getId()), "run ");
            if (IpDeviceSearchFragment.this.isDestoryView)
            {
                HsLogger.log("cacheLog netsdk error", "_", getClass().getSimpleName(), Long.valueOf(Thread.currentThread().getId()), "runnable isDestoryView ");
                return;
            }
            if (!NetworkUtils.isWifiConnected(ProviderRouter.getAppProvider().getContext()))
                scheduleSearchRestart();
            else
            {
                synchronized (searchLock)
                {
                    // Checked again inside the lock so that no search is started after
                    // onDestroyView's stop task may already have run.
                    if (IpDeviceSearchFragment.this.isDestoryView)
                    {
                        return;
                    }
                    // The previous search is stopped first, so the runnable never leaves an older
                    // handle open when it starts a new one.
                    if (searchHandle != 0)
                    {
                        INetSDK.StopSearchDevices(searchHandle);
                        searchHandle = 0;
                    }
                    NET_IN_STARTSERACH_DEVICE searchIn = new NET_IN_STARTSERACH_DEVICE();
                    searchIn.cbSearchDevices = searchCallback;
                    NET_OUT_STARTSERACH_DEVICE searchOut = new NET_OUT_STARTSERACH_DEVICE();
                    searchHandle = INetSDK.StartSearchDevicesEx(searchIn, searchOut);
                }
                if (searchHandle == 0)
                {
                    // Masking with 0x7FFFFFFF clears the sign bit of the SDK error before it is
                    // logged.
                    int errCode = INetSDK.GetLastError() & 0x7FFFFFFF;
                    HsLogger.log("cacheLog", "_", getClass().getSimpleName(), Long.valueOf(Thread.currentThread().getId()), "search error ", errCode);
                }
                scheduleSearchRestart();
            }
        }
    };

    /**
     * Waits 5000 ms plus a random 0 to 99 ms; for Math.random() = 0.42 the delay is 5042 ms.
     */
    private void scheduleSearchRestart()
    {
        searchHandler.sendEmptyMessageDelayed(2, ((int) (Math.random() * 100)) + 5000);
    }

    /**
     * Seconds left in the current search round. Each countdown tick lowers it by one and the
     * restart button sets it back to 60, so a round ends on the 60th tick, about one minute after
     * it starts.
     */
    int countdownSeconds = 60;

    /**
     * When a connectivity change leaves the app without WiFi, shows a reset-specific or
     * preview-specific warning. The search itself is not touched here, because searchRunnable
     * already skips searching while WiFi is down.
     */
    @Override
    protected void onReceiveBroadcast(Context context, Intent intent)
    {
        super.onReceiveBroadcast(context, intent);

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && getActivity() != null)
        {
            if (!NetworkUtils.isWifiConnected(ProviderRouter.getAppProvider().getContext()))
            {
                int content = isResetMode ?
                        R.string.device_pwd_reset_wifi_disconnect_tips : R.string.local_preview_network_disconnect_tip;
                toast(content);
            }
        }
    }

    /**
     * Subscribes only to connectivity changes, which is the one action onReceiveBroadcast handles
     * here.
     */
    @Override
    protected IntentFilter createIntentFilter()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        return intentFilter;
    }

    /**
     * Ticks once a second on countdownText's queue and updates the remaining time. When the count
     * reaches 0 it clears all pending handler messages, which cancels the next scheduled search
     * and any queued refresh. It then stops the SDK search on the thread pool, shows the restart
     * button, and switches to the empty-state layout if nothing was found.
     */
    Runnable countdownRunnable = new Runnable()
    {
        public void run()
        {
            if (IpDeviceSearchFragment.this.isDestoryView)
            {
                HsLogger.log("cacheLog netsdk error", "_", getClass().getSimpleName(), Long.valueOf(Thread.currentThread().getId()), "runnable isDestoryView ");
                return;
            }
            countdownSeconds--;
            if (countdownSeconds > 0)
            {
                countdownText.setText(getString(R.string.p2p_play_search_counting_text, countdownSeconds));
                countdownText.postDelayed(countdownRunnable, 1000);
            }
            else
            {
                searchHandler.removeCallbacksAndMessages(null);
                countdownText.removeCallbacks(countdownRunnable);
                // The active search is stopped so no further results arrive.
                ThreadPool.submit(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Stopping runs under searchLock so it cannot interleave with a search
                        // runnable that is replacing the handle.
                        synchronized (searchLock)
                        {
                            if (searchHandle != 0)
                            {
                                INetSDK.StopSearchDevices(searchHandle);
                                searchHandle = 0;
                            }
                        }
                    }
                });

                restartButton.setVisibility(View.VISIBLE);

                countdownText.setText(getString(R.string.p2p_play_search_done));
                searchIcon.setImageResource(R.drawable.ip_device_common_icon_searched);
                if (foundDevices == null || foundDevices.size() == 0)
                {
                    // The adapter is emptied as well, so the list and the empty-state view agree.
                    deviceAdapter.clearData();
                    deviceAdapter.notifyDataSetChanged();
                    nullTipsLayout.setVisibility(View.VISIBLE);
                    // App type 1 selects the common no-device picture, and any other type selects
                    // the IP device picture.
                    boolean isPlatform = ProviderRouter.getAppProvider().getAppType() == 1;
                    ((ImageView) nullTipsLayout.findViewById(R.id.iv_null_image)).setImageResource(isPlatform ?
                            R.drawable.common_pic_nodevice : R.drawable.ip_device_pic_nodevice);
                    ((TextView) nullTipsLayout.findViewById(R.id.tv_null_tips)).setText(R.string.p2p_play_text_null_device);
                }
                else
                {
                    nullTipsLayout.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // resultListener is null unless a listener was passed to newInstance.
        if (this.resultListener != null)
        {
            this.resultListener.onFragmentShow(this.getClass().getSimpleName());
        }
    }

    @Override
    protected void initView(View view)
    {
        listView = (ListView) view.findViewById(R.id.list_view);
        // In preview mode every row is enabled. In reset mode a row is enabled only for a device
        // that is initialized and reports reset support; with 0x81 the uninitialized bit disables
        // the row.
        deviceAdapter = new com.mm.common.adapter.CommonAdapter<DEVICE_NET_INFO_EX>(R.layout.ip_device_search_list_item,
                new ArrayList<DEVICE_NET_INFO_EX>(), getContext().getApplicationContext())
        {

            @Override
            public boolean isEnabled(int position)
            {
                DEVICE_NET_INFO_EX device = getItem(position);
                boolean disableReset = isUninitialized(device);
                boolean isSupported = isResetSupported(device);
                return !isResetMode || (!disableReset && isSupported);
            }

            @Override
            public void convert(com.mm.common.adapter.ViewHolder holder,
                          DEVICE_NET_INFO_EX device, int position, ViewGroup parent)
            {
                ImageView rightArrow = (ImageView) holder.findViewById(R.id.iv_right_arrow);
                TextView textView = (TextView) holder.findViewById(R.id.tv_enable_false_tips);
                TextView tv_ip = (TextView) holder.findViewById(R.id.tv_device_ip);
                TextView tv_sn_code = (TextView) holder.findViewById(R.id.tv_sn_code);
                TextView tv_device_type = (TextView) holder.findViewById(R.id.tv_device_type);
                //设置设备IP
                String ip = new String(device.szIP).trim();
                tv_ip.setText(ip);
                //设置序列号
                String snStr = new String(device.szSerialNo).trim();
                if (TextUtils.isEmpty(snStr))
                    snStr = "--";
                tv_sn_code.setText(CellPlayer.formatSnCode(snStr));

                //设置设备型号
                String deviceType = new String(device.szDetailType).trim();
                if (TextUtils.isEmpty(deviceType))
                    deviceType = "--";
                tv_device_type.setText(deviceType);

                boolean disableReset = isUninitialized(device);
                boolean isSupported = isResetSupported(device);

                // Disabled reset rows hide the arrow and show the reason. The not-initialized text
                // wins when both checks fail.
                if (isResetMode && (disableReset || !isSupported))
                {
                    ClickUtils.setEnabled(false, holder.getView());
                    rightArrow.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(disableReset ? R.string.device_pwd_reset_not_init
                            : R.string.device_pwd_reset_not_support_reset);
                }
                else
                {
                    ClickUtils.setEnabled(true, holder.getView());
                    rightArrow.setVisibility(View.VISIBLE);
                    textView.setVisibility(View.GONE);
                }
            }
        };
        listView.setAdapter(deviceAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (ClickUtils.isFastDoubleClick())
                {
                    return;
                }
                DEVICE_NET_INFO_EX device = deviceAdapter.getItem(position);
                // A port of 0 becomes 37777 on the listed device object itself before it is handed
                // on, so the change stays in the list.
                if (device.nPort == 0)
                {
                    device.nPort = 37777;
                }

                if (isResetMode)
                {
                    startPasswordReset(device);
                }
                else
                {
                    // Devices recorded in selectedDevices go to login even when their cached
                    // status still reads uninitialized. Other devices with the uninitialized bit
                    // set go to the initialization page first.
                    if (isUninitialized(device) && !isKnownDevice(device))
                    {
                        // 进入设备初始化
                        IPDeviceInitFragment fragment = IPDeviceInitFragment.newInstance(device);
                        getFragmentManager().beginTransaction()
                                .setCustomAnimations(R.anim.mobile_common_slide_in_right,
                                        R.anim.mobile_common_slide_out_left,
                                        R.anim.mobile_common_slide_left_back_in,
                                        R.anim.mobile_common_slide_right_back_out)
                                .add(R.id.content, fragment, IPDeviceInitFragment.class.getSimpleName())
                                .addToBackStack(null).commitAllowingStateLoss();
                    }
                    else
                    {
                        // The login page receives the device with an empty password byte array.
                        device.szPassWord = "".getBytes();
                        IPDeviceLoginFragment fragment = IPDeviceLoginFragment.newInstance(device);
                        getFragmentManager().beginTransaction()
                                .setCustomAnimations(R.anim.mobile_common_slide_in_right,
                                        R.anim.mobile_common_slide_out_left,
                                        R.anim.mobile_common_slide_left_back_in,
                                        R.anim.mobile_common_slide_right_back_out)
                                .add(R.id.content, fragment, IPDeviceLoginFragment.class.getSimpleName())
                                .addToBackStack(null).commitAllowingStateLoss();
                    }
                }
            }
        });


        titleBar = (CommonTitle) view.findViewById(R.id.title);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener()
        {
            @Override
            public void onTitleClick(int id)
            {
                if (id == CommonTitle.POSITION_LEFT)
                {
                    onBackPressed();
                }

            }
        });

        // The empty-state layout is shown at the start and hidden by the first refresh that finds
        // a device.
        nullTipsLayout = (LinearLayout) view.findViewById(R.id.ll_null_tips);
        searchIcon = (ImageView) view.findViewById(R.id.iv_search_time_count);
        countdownText = (TextView) view.findViewById(R.id.tv_time_count_text);
        restartButton = (Button) view.findViewById(R.id.btn_restart);
        countdownText.setText(getString(R.string.p2p_play_search_counting_text, countdownSeconds));
        searchIcon.setImageResource(R.drawable.ip_device_common_icon_searching);
        // The first countdown tick runs one second after the view is set up.
        countdownText.postDelayed(countdownRunnable, 1000);
        nullTipsLayout.setVisibility(View.VISIBLE);
        boolean isPlatform = ProviderRouter.getAppProvider().getAppType() == 1;
        ((ImageView) nullTipsLayout.findViewById(R.id.iv_null_image)).setImageResource(isPlatform ?
                R.drawable.common_pic_nodevice : R.drawable.ip_device_pic_nodevice);
        ((TextView) nullTipsLayout.findViewById(R.id.tv_null_tips)).setText(R.string.p2p_play_text_null_device);

        // Restart clears the selection, queues a new search, resets the countdown to 60, and
        // empties both the device list and the adapter; refresh messages from the callback fill
        // them again.
        restartButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (ClickUtils.isFastDoubleClick())
                    return;
                selectedDevices.clear();
                startSearch();
                restartButton.setVisibility(View.GONE);
                countdownSeconds = 60;
                countdownText.setText(getString(R.string.p2p_play_search_counting_text, countdownSeconds));
                searchIcon.setImageResource(R.drawable.ip_device_common_icon_searching);
                countdownText.postDelayed(countdownRunnable, 1000);
                nullTipsLayout.setVisibility(View.VISIBLE);
                synchronized (foundDevices)
                {
                    foundDevices.clear();
                }
                deviceAdapter.clearData();
                deviceAdapter.notifyDataSetChanged();
            }
        });

        // The button stays hidden until the countdown reaches 0.
        restartButton.setVisibility(View.GONE);
        startSearch();
    }

    /**
     * An event whose code is the login fragment's class name carries a device. If that serial is
     * not yet selected, the matching entry in foundDevices has its IP refreshed and is added to
     * selectedDevices, so later clicks on it skip initialization. A login page for the event's
     * device opens in both cases.
     */
    @Override
    public void onMessageEvent(BaseEvent event)
    {
        super.onMessageEvent(event);
        if (event instanceof com.mm.android.mobilecommon.eventbus.event.common.CommonEvent)
        {
            if (event.getCode().equals(IPDeviceLoginFragment.class.getSimpleName()))
            {
                DEVICE_NET_INFO_EX deviceInfo = (DEVICE_NET_INFO_EX) ((com.mm.android.mobilecommon.eventbus.event.common.CommonEvent) event).getObject();
                if (!isKnownDevice(deviceInfo))
                {
                    // The list is copied under its lock, so the scan below runs without holding
                    // the lock while the callback may append.
                    ArrayList<DEVICE_NET_INFO_EX> devices = new ArrayList<>();
                    synchronized (foundDevices)
                    {
                        devices.addAll(foundDevices);
                    }
                    for (DEVICE_NET_INFO_EX device : devices)
                    {
                        if (TextUtils.equals(new String(device.szSerialNo).trim(), new String(deviceInfo.szSerialNo).trim()))
                        {
                            if (!TextUtils.equals(new String(device.szIP).trim(), new String(deviceInfo.szIP).trim()))
                            {
                                device.szIP = deviceInfo.szIP;
                                HsLogger.log("cacheLog netsdk exist ip changed", "_", getClass().getSimpleName(), Long.valueOf(Thread.currentThread().getId()), "invoke ", new String(device.szIP).trim());
                            }
                            selectedDevices.add(device);
                            break;
                        }

                    }
                }
                IPDeviceLoginFragment fragment = IPDeviceLoginFragment.newInstance(deviceInfo);
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.mobile_common_slide_in_right,
                                R.anim.mobile_common_slide_out_left,
                                R.anim.mobile_common_slide_left_back_in,
                                R.anim.mobile_common_slide_right_back_out)
                        .add(R.id.content, fragment, IPDeviceLoginFragment.class.getSimpleName())
                        .addToBackStack(null).commitAllowingStateLoss();
            }
        }
        else if (event instanceof com.mm.android.mobilecommon.eventbus.event.common.CommonEvent)
        {
            if (event.getCode().equals("IP_DEVICE_WIFI_DISCONNECTED"))
            {

            }
        }
    }

    /**
     * Returns true when any selected device shares the serial. Every matching entry also takes the
     * given device's IP, so the check updates selectedDevices as a side effect, and the loop does
     * not stop at the first match.
     */
    private boolean isKnownDevice(DEVICE_NET_INFO_EX deviceInfo)
    {
        boolean isKnown = false;
        for (DEVICE_NET_INFO_EX device : selectedDevices)
        {
            if (TextUtils.equals(new String(device.szSerialNo).trim(), new String(deviceInfo.szSerialNo).trim()))
            {
                if (!TextUtils.equals(new String(device.szIP).trim(), new String(deviceInfo.szIP).trim()))
                {
                    device.szIP = deviceInfo.szIP;

                    HsLogger.log("cacheLog netsdk exist ip changed", "_", getClass().getSimpleName(), Long.valueOf(Thread.currentThread().getId()), "invoke ", new String(device.szIP).trim());
                }
                isKnown = true;
            }
        }
        return isKnown;
    }

    /**
     * Without the flag in the arguments, isResetMode keeps its default of false and the preview
     * title is shown. titleBar is only assigned in initView, so this must run after it.
     */
    @Override
    protected void initData()
    {
        Bundle data = getArguments();
        if (data != null && data.containsKey(LCConfiguration.IS_RESET_DEVICE_PWD))
        {
            isResetMode = data.getBoolean(LCConfiguration.IS_RESET_DEVICE_PWD);
        }
        titleBar.initView(R.drawable.mobile_common_title_back, 0, isResetMode ?
                R.string.mobile_common_reset_device_pwd : R.string.mobile_common_lan_preview);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_ip_device_search_layout, container, false);
    }

    /**
     * A null bundle becomes an empty one, so getArguments is not null when initData reads it.
     */
    public static IpDeviceSearchFragment newInstance(Bundle data, IPPlayListener listener)
    {
        IpDeviceSearchFragment fragment = new IpDeviceSearchFragment();
        if (data == null)
            data = new Bundle();
        fragment.setArguments(data);
        fragment.resultListener = listener;
        return fragment;
    }

    /**
     * Pops the top back-stack entry when there is one, then tells the listener the fragment is
     * hidden. It returns true in every case.
     */
    @Override
    public boolean onBackPressed()
    {
        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0)
        {
            getFragmentManager().popBackStack();
        }
        if (this.resultListener != null)
            this.resultListener.onFragmentHide(this.getClass().getSimpleName());
        return true;
    }

    /**
     * Devices confirmed through the login event. Restart and onDetach clear it, and isKnownDevice
     * consults it.
     */
    private ArrayList<DEVICE_NET_INFO_EX> selectedDevices = new ArrayList<DEVICE_NET_INFO_EX>();

    /**
     * Message 1 rebuilds the adapter on the UI thread from foundDevices under its lock and toggles
     * the empty-state view. Message 2 hands searchRunnable to the thread pool. Messages handled
     * after isDestoryView is set are dropped.
     */
    private Handler searchHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (IpDeviceSearchFragment.this.isDestoryView)
            {
                HsLogger.log("cacheLog netsdk error", "_", getClass().getSimpleName(), Long.valueOf(Thread.currentThread().getId()), "runnable isDestoryView ");
                return;
            }

            switch (msg.what)
            {
                case 1:
                    getActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (deviceAdapter != null)
                            {
                                if (foundDevices != null && foundDevices.size() > 0)
                                    nullTipsLayout.setVisibility(View.GONE);
                                else
                                    nullTipsLayout.setVisibility(View.VISIBLE);
                                synchronized (foundDevices)
                                {
                                    deviceAdapter.clearData();
                                    deviceAdapter.addData(foundDevices);
                                }
                                deviceAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                    break;
                case 2: // 定时重新搜索设备
                    ThreadPool.submit(searchRunnable);
                    break;
            }
        }
    };

    /**
     * Sends message 2 with no delay, so the first search starts as soon as the handler processes
     * it.
     */
    private void startSearch()
    {
        searchHandler.sendEmptyMessage(2);
    }

    /**
     * Stops the SDK search off the main thread under searchLock, and clears every pending handler
     * message so no restart or refresh follows. Countdown ticks still queued on countdownText
     * return early through their isDestoryView check.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        ThreadPool.submit(new Runnable()
        {

            @Override
            public void run()
            {
                synchronized (searchLock)
                {
                    if (searchHandle != 0)
                    {
                        INetSDK.StopSearchDevices(searchHandle);
                        searchHandle = 0;
                    }
                }
            }
        });

        searchHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Both lists are emptied so a reattached fragment starts with no found or selected devices.
     */
    @Override
    public void onDetach()
    {
        super.onDetach();
        selectedDevices.clear();
        synchronized (foundDevices)
        {
            foundDevices.clear();
        }
    }

    /**
     * Handler for the latest reset query; each call to startPasswordReset replaces it.
     */
    BaseHandler resetHandler;

    /**
     * Copies the MAC and init status, then asks ResetPasswordModel for the reset description with
     * resetHandler as the reply target. handleBusiness expects either what 1 with a
     * NET_OUT_DESCRIPTION_FOR_RESET_PWD in obj, passed on to ResetPasswordHelper with the device's
     * reset way, or any other what with an int error code in obj.
     */
    private void startPasswordReset(final DEVICE_NET_INFO_EX device)
    {
        final String deviceMac = new String(device.szMac).trim();
        final byte deviceStatus = device.byInitStatus;

        // Holds the fragment through a weak reference; loading shows and hides the fragment's
        // progress dialog.
        resetHandler = new BusinessHandler(new WeakReference<>(this))
        {
            @Override
            public void showLoading() {
                IpDeviceSearchFragment.this.showProgressDialog();
            }

            @Override
            protected void hideLoading() {
                IpDeviceSearchFragment.this.dismissProgressDialog();
            }

            @Override
            protected void handleBusiness(Message msg)
            {
                if (msg != null)
                {
                    if (msg.what == 1)
                    {
                        final NET_OUT_DESCRIPTION_FOR_RESET_PWD resetDesc = (NET_OUT_DESCRIPTION_FOR_RESET_PWD) msg.obj;
                        com.mm.android.lc.ipDevice.reset.ResetPasswordHelper.goResetPassword(IpDeviceSearchFragment.this, deviceMac, deviceStatus, device.byPwdResetWay, resetDesc, false);
                    }
                    else
                    {
                        int errorId = (int)msg.obj;
                        handleResetError(errorId);
                    }
                }
            }
        };
        new com.mm.android.lc.ipDevice.reset.ResetPasswordModel().queryResetDescription(deviceMac, deviceStatus, resetHandler);
    }

    /**
     * Codes 1104, 1105 and 1106 go to ResetPasswordHelper, and every other code shows the generic
     * network error toast.
     */
    private void handleResetError(int errorId)
    {
        switch (errorId)
        {
            case 1104:
            case 1105:
            case 1106:
                com.mm.android.lc.ipDevice.reset.ResetPasswordHelper.handleErrorCode(IpDeviceSearchFragment.this, errorId);
                break;
            default:
                toast(R.string.mobile_common_bec_common_network_unusual);
                break;
        }
    }
}
