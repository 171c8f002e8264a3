package com.mm.android.devicemodule.devicemainpage.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.devicemodule.base.capability.DeviceAbilities;
import com.mm.android.devicemodule.devicemainpage.contract.DeviceMainContract;
import com.mm.android.devicemodule.devicemainpage.contract.main.DeviceMainView;
import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.easy4ip.utility.SharedPreferAppUtility;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.PreferenceStore;
import com.mm.android.router.ProviderRouter;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The device list home's presenter: the account's devices as the cloud lists them (own devices a
 * page at a time, then the devices shared with the account), shown by device or by channel. What
 * the home changes on a device (its camera closed, a live share's end) is saved on the cloud with
 * the device and read back with the list; the list mode and the advert and reminder choices are
 * kept in the preferences.
 * <p>
 * A device of the cloud list is read from its keys: "DevSN", "DevName", "DevType", "Catalog",
 * "Capacity" (the abilities), "Status", "LastOffLineTime", "Channels" (with "Name"), "VideoChnlNum",
 * "ShareFromUser" (shared with the account), "ShareUsers" (shared by it), "WifiLinkEnable",
 * "WifiIntensity", "ElectricType", "Electric", and the per-channel objects "CameraStatus" and
 * "LiveShare" (channel id to state, to end in seconds). A device with no "Status" takes the one the
 * device cache has from its last login.
 */
public abstract class DeviceListPresenter<T extends DeviceMainView> extends BasePresenter<T>
        implements DeviceMainContract.Presenter {
    /** Own devices asked of the cloud at a time. */
    static final int PAGE_SIZE = 20;
    static final String KEY_ADVERT_CLOSED = "device_home_advert_closed";
    static final String KEY_NEVER_REMIND_DISTURB = "device_home_never_remind_disturb";
    static final String KEY_DISTURB_MODE = "device_home_disturb_mode";

    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final List<DHDevice> devices = new ArrayList<>();
    private List<DataInfo> rows = new ArrayList<>();
    private DeviceMainPageHelper.ListMode listMode = DeviceMainPageHelper.ListMode.DEVICE;
    /** The next page of own devices to ask for; -1 once the last one came. */
    private int nextPage;
    private volatile boolean released;

    public DeviceListPresenter(T view) {
        super(view);
    }

    private Context context() {
        T view = viewRef.get();
        return view == null ? null : view.getContext();
    }

    private PreferenceStore prefs() {
        return PreferenceStore.getInstance(context());
    }

    // ---------------------------------------------------------------- loading

    /**
     * The first load of a (new) view: the list mode kept in the preferences, then the first page.
     */
    @Override
    public void loadDeviceList() {
        released = false;
        listMode = storedListMode();
        T view = viewRef.get();
        if (view != null) {
            view.updateListMode(listMode, false);
        }
        load(true);
    }

    @Override
    public void refreshData() {
        load(true);
    }

    @Override
    public void onDeviceListChanged() {
        load(true);
    }

    @Override
    public void loadMoreDevices(boolean showLoading) {
        if (nextPage < 0) {
            // Every page is shown already: the pull-up only ends.
            T view = viewRef.get();
            if (view != null) {
                view.stopRefresh();
            }
            return;
        }
        load(false);
    }

    /**
     * Asks the cloud for the first page (and the shared devices) or the next page, then shows the
     * rows. A failed request keeps the rows shown.
     */
    private void load(final boolean first) {
        final int page = first ? 0 : nextPage;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final List<DHDevice> loaded = new ArrayList<>();
                boolean more = false;
                boolean ok;
                try {
                    Easy4IpComponentApi api = Easy4IpComponentApi.instance();
                    JSONArray own = new JSONObject(api.GetDeviceList(page, PAGE_SIZE)).optJSONArray("Devices");
                    ok = own != null;
                    if (ok) {
                        for (int i = 0; i < own.length(); i++) {
                            loaded.add(toDevice(own.getJSONObject(i)));
                        }
                        more = own.length() == PAGE_SIZE;
                    }
                    if (ok && first) {
                        JSONArray shared = new JSONObject(api.GetShareDeviceList(SharedPreferAppUtility.getUserID(), 0,
                                Integer.MAX_VALUE)).optJSONArray("ShareDevices");
                        for (int i = 0; shared != null && i < shared.length(); i++) {
                            loaded.add(toDevice(shared.getJSONObject(i)));
                        }
                    }
                } catch (JSONException e) {
                    ok = false;
                }
                final boolean success = ok;
                final boolean hasMore = more;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (released) {
                            return;
                        }
                        if (success) {
                            if (first) {
                                devices.clear();
                            }
                            devices.addAll(loaded);
                            // The rows of the channel mode find their device in the device cache.
                            ProviderRouter.getDeviceCacheManager().putDevices(loaded);
                            nextPage = hasMore ? page + 1 : -1;
                        }
                        showRows();
                        T view = viewRef.get();
                        if (view != null) {
                            view.stopRefresh();
                        }
                    }
                });
            }
        });
    }

    /**
     * A device of the cloud list (see the class comment for its keys).
     */
    static DHDevice toDevice(JSONObject json) {
        DHDevice device = new DHDevice();
        String sn = json.optString("DevSN", "");
        device.setDeviceId(sn);
        device.setName(json.optString("DevName", sn));
        device.setDeviceModel(json.optString("DevType", ""));
        device.setDeviceModelName(json.optString("DevType", ""));
        device.setAbility(json.optString("Capacity", ""));
        device.setLastOfflineTime(json.optString("LastOffLineTime", ""));
        String status = json.optString("Status", "");
        if (TextUtils.isEmpty(status)) {
            DHDevice cached = ProviderRouter.getDeviceCacheManager().getDevice(sn);
            status = cached == null ? "" : cached.getStatus();
        }
        device.setStatus(status);
        boolean shared = json.has("ShareFromUser");
        device.setShareStatus(shared ? "share" : "owner");
        JSONArray shareUsers = json.optJSONArray("ShareUsers");
        device.setSharedToOthers(shareUsers != null && shareUsers.length() > 0);
        if (json.has("WifiLinkEnable") || json.has("WifiIntensity")) {
            device.setWifiState(json.optString("WifiLinkEnable", null), json.optString("WifiIntensity", null));
        }
        // A device that reports no battery has a battery info without a reading (level -1).
        device.setElectricState(json.optString("ElectricType", ""),
                new DHDevice.ElectricInfo(json.optString("Electric", ""), null, null));
        JSONArray channels = json.optJSONArray("Channels");
        int count = json.optInt("VideoChnlNum", channels == null ? 0 : channels.length());
        device.setChannelNum(count);
        device.setCatalog(json.optString("Catalog", count > 1 ? DHDevice.DeviceCatalog.NVR.name() : DHDevice.DeviceCatalog.IPC.name()));
        JSONObject cameraStates = json.optJSONObject("CameraStatus");
        List<DHChannel> list = new ArrayList<>();
        for (int i = 0; channels != null && i < channels.length(); i++) {
            JSONObject c = channels.optJSONObject(i);
            DHChannel channel = new DHChannel();
            String channelId = String.valueOf(i);
            channel.setDeviceId(sn);
            channel.setChannelId(channelId);
            channel.setChannelName(c == null ? "" : c.optString("Name", ""));
            channel.setStatus(status);
            channel.setShareStatus(shared ? "share" : "owner");
            channel.setSharedToOthers(device.hasSharedToOthers());
            if (cameraStates != null && cameraStates.has(channelId)) {
                channel.setCameraStatus(cameraStates.optString(channelId));
            }
            channel.setDhDevice(device);
            list.add(channel);
        }
        device.setChannels(list);
        return device;
    }

    /**
     * Tells the view the rows of the list mode: the devices, or every channel of them (a device
     * without channels stays one row).
     */
    private void showRows() {
        rows = new ArrayList<>();
        for (DHDevice device : devices) {
            if (listMode == DeviceMainPageHelper.ListMode.CHANNEL && !device.getChannels().isEmpty()) {
                rows.addAll(device.getChannels());
            } else {
                rows.add(device);
            }
        }
        T view = viewRef.get();
        if (view != null) {
            view.updateDeviceList(rows, hasGateway(), getSortState(), canPlayAll());
            view.updateListMode(listMode, canPlayAll());
        }
    }

    private boolean hasGateway() {
        for (DHDevice device : devices) {
            if (DeviceAbilities.isArcOrAgwDevice(device)) {
                return true;
            }
        }
        return false;
    }

    /** The channels not offline, in list order, at most MAX_ITEM_COUNT (the play windows). */
    private List<DHChannel> playableChannels() {
        List<DHChannel> channels = new ArrayList<>();
        for (DHDevice device : devices) {
            if ("offline".equalsIgnoreCase(device.getStatus())) {
                continue;
            }
            for (DHChannel channel : device.getChannels()) {
                if (channels.size() < DeviceMainPageHelper.MAX_ITEM_COUNT && !"offline".equalsIgnoreCase(channel.getStatus())) {
                    channels.add(channel);
                }
            }
        }
        return channels;
    }

    private boolean canPlayAll() {
        return !playableChannels().isEmpty();
    }

    @Override
    public void refreshDeviceState() {
        // Statuses the cloud does not list come from the device cache, which logins update.
        for (DHDevice device : devices) {
            DHDevice cached = ProviderRouter.getDeviceCacheManager().getDevice(device.getDeviceId());
            if (cached != null && !TextUtils.isEmpty(cached.getStatus())) {
                device.setStatus(cached.getStatus());
                for (DHChannel channel : device.getChannels()) {
                    channel.setStatus(cached.getStatus());
                }
            }
        }
        T view = viewRef.get();
        if (view != null) {
            view.notifyDataChanged();
        }
    }

    @Override
    public void updateDevice(final String deviceId) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final JSONObject json = findCloudDevice(deviceId);
                if (json == null) {
                    return;
                }
                final DHDevice updated = toDevice(json);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < devices.size(); i++) {
                            if (devices.get(i).getDeviceId().equalsIgnoreCase(deviceId)) {
                                devices.set(i, updated);
                            }
                        }
                        ProviderRouter.getDeviceCacheManager().putDevices(Collections.singletonList(updated));
                        if (!released) {
                            showRows();
                        }
                    }
                });
            }
        });
    }

    /** The device as the cloud lists it to the account (own or shared), or null. */
    private static JSONObject findCloudDevice(String deviceId) {
        Easy4IpComponentApi api = Easy4IpComponentApi.instance();
        try {
            for (String reply : new String[]{api.GetDeviceList(0, Integer.MAX_VALUE),
                    api.GetShareDeviceList(SharedPreferAppUtility.getUserID(), 0, Integer.MAX_VALUE)}) {
                JSONObject o = new JSONObject(reply);
                JSONArray list = o.has("Devices") ? o.optJSONArray("Devices") : o.optJSONArray("ShareDevices");
                for (int i = 0; list != null && i < list.length(); i++) {
                    if (deviceId.equalsIgnoreCase(list.getJSONObject(i).optString("DevSN"))) {
                        return list.getJSONObject(i);
                    }
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return null;
    }

    /**
     * The view is gone: answers still on their way are dropped until a new view loads.
     */
    @Override
    public void release() {
        released = true;
    }

    // ---------------------------------------------------------------- rows

    @Override
    public List<DataInfo> getDeviceList() {
        return new ArrayList<>(rows);
    }

    @Override
    public DHDevice getDevice(DataInfo dataInfo) {
        if (dataInfo instanceof DHChannel) {
            return ((DHChannel) dataInfo).getDhDevice();
        }
        return (DHDevice) dataInfo;
    }

    @Override
    public DHChannel getChannel(DataInfo dataInfo) {
        if (dataInfo instanceof DHChannel) {
            return (DHChannel) dataInfo;
        }
        DHDevice device = (DHDevice) dataInfo;
        return device == null || device.getChannels().isEmpty() ? null : device.getChannels().get(0);
    }

    /**
     * Sorting works on devices: hidden with no rows, not available by channel.
     */
    @Override
    public DeviceMainPageHelper.ListSortState getSortState() {
        if (rows.isEmpty()) {
            return DeviceMainPageHelper.ListSortState.SORT_HIDE;
        }
        return listMode == DeviceMainPageHelper.ListMode.CHANNEL ? DeviceMainPageHelper.ListSortState.SORT_DISABLE
                : DeviceMainPageHelper.ListSortState.SORT_ENABLE;
    }

    private DeviceMainPageHelper.ListMode storedListMode() {
        return DeviceMainPageHelper.ListMode.CHANNEL.name().equals(prefs().getString(DeviceMainPageHelper.LIST_MODE_KEY,
                DeviceMainPageHelper.ListMode.DEVICE.name())) ? DeviceMainPageHelper.ListMode.CHANNEL : DeviceMainPageHelper.ListMode.DEVICE;
    }

    @Override
    public void checkListMode() {
        DeviceMainPageHelper.ListMode stored = storedListMode();
        if (stored != listMode) {
            listMode = stored;
            showRows();
        }
    }

    @Override
    public void switchListMode() {
        listMode = listMode == DeviceMainPageHelper.ListMode.DEVICE ? DeviceMainPageHelper.ListMode.CHANNEL
                : DeviceMainPageHelper.ListMode.DEVICE;
        prefs().putString(DeviceMainPageHelper.LIST_MODE_KEY, listMode.name());
        showRows();
    }

    @Override
    public void playAll() {
        List<DHChannel> channels = playableChannels();
        if (!channels.isEmpty()) {
            DeviceMainPageHelper.playChannelVideos(channels);
        }
    }

    // ---------------------------------------------------------------- device changes

    private DHChannel findChannel(String deviceId, String channelId) {
        for (DHDevice device : devices) {
            if (device.getDeviceId().equalsIgnoreCase(deviceId)) {
                for (DHChannel channel : device.getChannels()) {
                    if (channel.getChannelId().equals(channelId)) {
                        return channel;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Saves the channel's value under the device's per-channel object key on the cloud; true
     * when the cloud took it.
     */
    private static boolean saveChannelValue(String deviceId, String key, String channelId, Object value) {
        try {
            JSONObject device = findCloudDevice(deviceId);
            if (device == null) {
                return false;
            }
            JSONObject values = device.optJSONObject(key);
            if (values == null) {
                values = new JSONObject();
            }
            values.put(channelId, value);
            return Easy4IpComponentApi.instance().ModifyDeviceInfo(deviceId, new JSONObject().put(key, values).toString()) == 0;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Opens or closes the channel's camera (takes its veil off or puts it on, CameraStatus "off" or
     * "on"); the row shows the state the cloud kept.
     */
    @Override
    public void setCameraEnable(final String deviceId, final String channelId, final boolean enable) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // "on" is the camera's veil: an enabled camera has it off.
                final String state = enable ? "off" : DHChannel.CameraStatus.on.name();
                final boolean saved = saveChannelValue(deviceId, "CameraStatus", channelId, state);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DHChannel channel = findChannel(deviceId, channelId);
                        if (saved && channel != null) {
                            channel.setCameraStatus(state);
                        }
                        T view = viewRef.get();
                        if (view != null && !released) {
                            view.notifyDataChanged();
                        }
                    }
                });
            }
        });
    }

    /**
     * An accessory that can link to the gateway's other accessories (its "Linkage" ability).
     */
    @Override
    public boolean isApLinkageSupported(String deviceId, String apId) {
        for (DHDevice device : devices) {
            if (device.getDeviceId().equalsIgnoreCase(deviceId)) {
                for (DHAp ap : device.getAps()) {
                    if (ap.getApId().equals(apId)) {
                        return ap.hasAbility("Linkage");
                    }
                }
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- live share

    /** The end (seconds) of the channel's live share as the cloud keeps it, 0 for none. */
    private static long liveShareEnd(DHChannel channel) {
        JSONObject device = findCloudDevice(channel.getDeviceId());
        JSONObject ends = device == null ? null : device.optJSONObject("LiveShare");
        return ends == null ? 0 : ends.optLong(channel.getChannelId(), 0);
    }

    /**
     * A channel whose live share is open gets the live share menu; another is asked its end first.
     */
    @Override
    public void requestLiveShare(boolean recordEncrypt, final DHChannel channel) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final boolean open = liveShareEnd(channel) > System.currentTimeMillis() / 1000;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        T view = viewRef.get();
                        if (view == null || released) {
                            return;
                        }
                        if (open) {
                            view.showLiveShareMenu(channel);
                        } else {
                            view.checkLiveShareDeadline(channel);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void startLiveShare(DHChannel channel, long deadline) {
        saveLiveShare(channel, deadline, true);
    }

    @Override
    public void updateLiveShareDeadline(DHChannel channel, long deadline) {
        saveLiveShare(channel, deadline, true);
    }

    @Override
    public void closeLiveShare(DHChannel channel) {
        saveLiveShare(channel, 0, false);
    }

    /**
     * Keeps the live share's end (0: closed) on the cloud; an opened share is then offered to
     * share with the time it has left.
     */
    private void saveLiveShare(final DHChannel channel, final long deadline, final boolean share) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final boolean saved = saveChannelValue(channel.getDeviceId(), "LiveShare", channel.getChannelId(), deadline);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        T view = viewRef.get();
                        if (view == null || released) {
                            return;
                        }
                        view.dismissEndTimeDialog();
                        if (saved && share) {
                            view.showSharePopup(channel.getChannelName(), channel.getPicUrl(),
                                    deadline - System.currentTimeMillis() / 1000);
                        }
                    }
                });
            }
        });
    }

    // ---------------------------------------------------------------- advert and reminders

    /**
     * The home's advert is the start-up advert of the advert provider, outside PaaS mode.
     */
    @Override
    public boolean isAdvertSupported() {
        return !DeviceAbilities.isPaasMode() && ProviderRouter.getAdvertiseProvider() != null;
    }

    /**
     * Reads the adverts kept from the last request and starts fetching their images.
     */
    @Override
    public void loadAdvertInfo() {
        ProviderRouter.getAdvertiseProvider().refreshAdvertise();
    }

    /**
     * Asks the cloud for the current adverts and keeps them for the next load; the first request
     * of a home shows the advert again even when it was closed before.
     */
    @Override
    public void requestAdvert(boolean first) {
        if (first) {
            prefs().putBoolean(KEY_ADVERT_CLOSED, false);
        }
        ProviderRouter.getAdvertiseProvider().loadAdvertise(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                if (msg.what == 1 && msg.obj instanceof List) {
                    ProviderRouter.getAdvertiseProvider().saveAdvertiseList((List) msg.obj);
                }
            }
        });
    }

    @Override
    public boolean isAdvertClosed() {
        return prefs().getBoolean(KEY_ADVERT_CLOSED, false);
    }

    @Override
    public String getAdvertImageUrl() {
        return ProviderRouter.getAdvertiseProvider().getAdvertiseUrl();
    }

    @Override
    public String getAdvertLinkUrl() {
        return ProviderRouter.getAdvertiseProvider().getAdvertiseUrl();
    }

    @Override
    public void closeAdvert() {
        prefs().putBoolean(KEY_ADVERT_CLOSED, true);
    }

    @Override
    public void setNeverRemindDisturb(boolean neverRemind) {
        prefs().putBoolean(KEY_NEVER_REMIND_DISTURB, neverRemind);
    }

    @Override
    public void openDisturbMode() {
        prefs().putBoolean(KEY_DISTURB_MODE, true);
    }

    /**
     * The refresh tip shows while the list is scrolled away from its top during a refresh; when
     * it hides, a refresh that ended meanwhile is shown.
     */
    @Override
    public void setRefreshTipShown(boolean shown, boolean byScroll) {
        if (!shown) {
            T view = viewRef.get();
            if (view != null) {
                view.notifyDataChanged();
            }
        }
    }

    /**
     * The messages are the alarm events: the main screen opens on its events tab (as for a tapped
     * alarm notification), and the message icon goes back to "no new message".
     */
    @Override
    public void goToMessage() {
        T view = viewRef.get();
        if (view != null) {
            view.setMessageIcon(false);
            ARouter.getInstance().build("/app/activity/MainActivity").greenChannel().withBoolean("isPush", true)
                    .navigation(view.getContext());
        }
    }
}
