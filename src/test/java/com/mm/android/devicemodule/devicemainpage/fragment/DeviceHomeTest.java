/*
 * Drives DeviceMainFragment inside a BaseSingleFragmentActivity under Robolectric and checks what
 * its list shows and what it starts. Each test resets static state and signs in first, then binds
 * devices through Easy4IpComponentApi and sometimes also stores them in DeviceManager. It then
 * opens the home and waits with AppTestSupport.idleUntil until the adapter reaches the expected
 * row count, and reads rows through row(). The title_left2 tap switches the list to one row per
 * channel, whose names join device and channel with a hyphen. Tests that start MediaPlayActivity
 * keep its controller in the player field, so the @After method can tear it down.
 */
package com.mm.android.devicemodule.devicemainpage.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorreno.videoview.LCChannel;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.mm.android.devicemodule.R;
import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.easy4ip.devices.devicelist.view.CloseCameraLayer;
import com.mm.android.easy4ip.devices.setting.view.SettingActivity;
import com.mm.android.mobilecommon.common.Constants;
import com.mm.android.playmodule.activity.MediaPlayActivity;
import com.mm.common.baseClass.BaseSingleFragmentActivity;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.Logic;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The device list home of the other version, hosted by BaseSingleFragmentActivity: the signed-in
 * account's devices as the stand-in cloud lists them with their status icons, a channel's options,
 * playing from the list, the camera's veil, the channel mode, and a list the cloud refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceHomeTest {
    /**
     * Set by openHome; later taps on the title buttons, and waits for started activities, go
     * through this host.
     */
    private BaseSingleFragmentActivity activity;
    /**
     * The host's first fragment; its package-visible deviceAdapter, listView and devicePopWindow
     * fields are read directly.
     */
    private DeviceMainFragment<?> home;
    /**
     * Set only by openPlayer and left null in tests that never play, which closePlayer checks
     * before tearing anything down.
     */
    private ActivityController<MediaPlayActivity> player;

    @Before
    public void setUp() throws Exception {
        // The reset comes before signing in, so the sign-in runs against freshly reset static
        // state rather than what an earlier test left in the sandbox.
        AppTestSupport.resetAll();
        // Every test starts signed in with the account named in the properties file.
        AppTestSupport.signIn();
    }

    /**
     * Binds a one-channel camera to the account with the cloud keys the home reads; a battery
     * camera reports a battery at 85% and a strong Wi-Fi link (level 4). The binder says it is
     * online; the cloud lists as online only the device that the stand-in device SDK serves.
     */
    private static void bind(String sn, String name, String abilities, boolean battery) throws Exception {
        // Capacity is a comma-separated ability string such as "WIFI,Electric"; the empty string
        // given for Hall yields no battery or Wi-Fi icon in the first test.
        JSONObject device = new JSONObject().put("DevSN", sn).put("DevName", name).put("Status", "online")
                .put("Capacity", abilities).put("Channels", new JSONArray().put(new JSONObject().put("Name", name)));
        // Non-battery devices leave these keys out entirely rather than setting them empty.
        if (battery) {
            device.put("WifiLinkEnable", "exist").put("WifiIntensity", "4").put("ElectricType", "battery").put("Electric", "85");
        }
        // BindDevice takes the device as JSON text and adds it to the signed-in account's list,
        // which GetDeviceList later returns.
        Easy4IpComponentApi.instance().BindDevice(device.toString());
    }

    /** The serial of the device that the stand-in device SDK serves. */
    private static String served() throws Exception {
        // Each call reloads the properties through AppTestSupport.standIn(), so the serial matches
        // the one bindStandIn stores.
        return AppTestSupport.standIn().getProperty("device.serial");
    }

    /** One row a channel: the served device is a recorder of four channels. */
    private void channelMode() throws Exception {
        // One tap from the home's initial layout enters channel mode; the wait below shows the
        // switch has finished, since the row count changes only after the looper has run.
        activity.findViewById(R.id.title_left2).performClick();
        // idleUntil gives up after 500 rounds with a 10 ms sleep each, so a count that never
        // reaches 4 fails this assertTrue after about five seconds.
        assertTrue(AppTestSupport.idleUntil(() -> home.deviceAdapter.getCount() == 4));
    }

    /**
     * An expected count of 0 passes as soon as an empty adapter exists, even before any list
     * arrives, so callers expecting an empty list must wait again for something else.
     */
    private void openHome(int rows) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseSingleFragmentActivity.class)
                .putExtra("className", DeviceMainFragment.class.getName());
        activity = Robolectric.buildActivity(BaseSingleFragmentActivity.class, intent).setup().get();
        // The cast assumes the fragment added under the className extra is at index 0 of the
        // host's fragments.
        home = (DeviceMainFragment<?>) activity.getSupportFragmentManager().getFragments().get(0);
        // The null check comes first; without it the lambda would throw NullPointerException while
        // deviceAdapter is still unset.
        assertTrue(AppTestSupport.idleUntil(() -> home.deviceAdapter != null && home.deviceAdapter.getCount() == rows));
    }

    /** The bound row of the device named so. */
    private View row(String name) {
        for (int i = 0; i < home.deviceAdapter.getCount(); i++) {
            // With a null convertView the adapter has to create the row instead of reusing one, so
            // each call gives a view bound to the current data.
            View row = home.deviceAdapter.getView(i, null, home.listView);
            // Matches the whole device_name text; in channel mode that text is device and channel
            // name joined with a hyphen, such as "Yard-Cam 2".
            if (name.equals(((TextView) row.findViewById(R.id.device_name)).getText().toString())) {
                return row;
            }
        }
        // A missing name fails the test with a message naming the row instead of returning null.
        throw new AssertionError("no row " + name);
    }

    private static int icon(View row, int id) {
        ImageView view = (ImageView) row.findViewById(id);
        // A hidden icon gives 0, and Android resource ids are never 0, so 0 cannot be mistaken for
        // a drawable.
        return view.getVisibility() == View.VISIBLE ? shadowOf(view.getDrawable()).getCreatedFromResId() : 0;
    }

    @Test
    public void homeListsTheCloudDevicesWithTheirBatteryAndWifiIcons() throws Exception {
        // Only the served serial comes online, so Garden shows its levels: 85% gives electric_more
        // and Wi-Fi level 4 gives wifi_more.
        bind(served(), "Garden", "WIFI,Electric", true);
        bind("SN0000002", "Garage", "WIFI,Electric", true);
        bind("SN0000003", "Hall", "", false);
        // Three rows, one per bound device, because the home starts in device mode.
        openHome(3);

        View garden = row("Garden");
        assertEquals(R.drawable.home_icon_electric_more, icon(garden, R.id.power_state_img));
        assertEquals(R.drawable.home_icon_wifi_more, icon(garden, R.id.wifi_state_img));
        // No device serves the garage: offline, though its binder said online.
        View garage = row("Garage");
        // Garage reports the same 85% and level 4, yet gets the disabled warning icons because it
        // is offline.
        assertEquals(R.drawable.home_icon_electric_warning_d, icon(garage, R.id.power_state_img));
        assertEquals(R.drawable.home_icon_wifi_warning_d, icon(garage, R.id.wifi_state_img));
        assertEquals(View.VISIBLE, garage.findViewById(R.id.offline_tip_container).getVisibility());
        View hall = row("Hall");
        // Hall has no abilities, so both icon views are expected hidden and icon() returns 0.
        assertEquals(0, icon(hall, R.id.power_state_img));
        assertEquals(0, icon(hall, R.id.wifi_state_img));
    }

    @Test
    public void moreOpensTheChannelOptionsWhoseDetailsOpenTheDeviceSettings() throws Exception {
        // Abilities are Wi-Fi and motion alarm only, which is why the pop-up below expects the
        // alarm entry shown and the share and SD card entries gone.
        bind(served(), "Garden", "WIFI,AlarmMD", false);
        Device stored = new Device();
        stored.setSN(served());
        stored.setDeviceName("Garden");
        stored.setChannelCount(1);
        DeviceManager.instance().addDevice(stored);
        openHome(1);
        channelMode();

        // The single channel named Garden becomes the channel-mode row "Garden-Garden", and its
        // more-options icon opens devicePopWindow.
        row("Garden-Garden").findViewById(R.id.more_options_img).performClick();
        assertNotNull(home.devicePopWindow);
        assertTrue(home.devicePopWindow.isShowing());
        View options = home.devicePopWindow.getContentView();
        assertEquals(View.GONE, options.findViewById(R.id.share_state_btn).getVisibility());
        assertEquals(View.GONE, options.findViewById(R.id.sdcard_state_btn).getVisibility());
        assertEquals(View.VISIBLE, options.findViewById(R.id.alarm_state_btn).getVisibility());

        // The details entry starts SettingActivity for this row: channel_id arrives as the string
        // "0" for the first channel, and the setting type as the ordinal of DEV_SETTING.
        options.findViewById(R.id.dev_detail_container).performClick();
        // waitForStartedActivity returns null when nothing starts within the wait, and the next
        // line would then throw NullPointerException.
        Intent settings = AppTestSupport.waitForStartedActivity(activity);
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(served(), settings.getStringExtra("devSN"));
        assertEquals("0", settings.getStringExtra("channel_id"));
        assertEquals(Constants.DeviceSettingType.DEV_SETTING.ordinal(), settings.getIntExtra("DEVICE_SETTING_TYPE_PARAM", -1));
    }

    /**
     * Binds the stand-in device (the one the play stand-ins serve, a recorder of four channels
     * "Cam 0" to "Cam 3") and stores it with its login as adding it does; returns its serial.
     */
    private static String bindStandIn(String name) throws Exception {
        // Serial, user, password and port all come from the properties file, so the stored Device
        // carries the login values defined there for the device.
        Properties p = AppTestSupport.standIn();
        JSONArray list = new JSONArray();
        // The channels are named Cam 0 to Cam 3, so each name's number equals its channel index;
        // "Yard-Cam 2" is then channel 2.
        for (int i = 0; i < 4; i++) {
            list.put(new JSONObject().put("Name", "Cam " + i));
        }
        Easy4IpComponentApi.instance().BindDevice(new JSONObject().put("DevSN", p.getProperty("device.serial"))
                .put("DevName", name).put("Status", "online").put("Channels", list).toString());
        Device stored = new Device();
        stored.setSN(p.getProperty("device.serial"));
        stored.setDeviceName(name);
        stored.setUserName(p.getProperty("device.user"));
        // The device password is stored through AesEncrypt, using the signed-in user's password
        // taken from Logic, so the result depends on who is signed in when this runs.
        stored.setPassWord(Easy4IpComponentApi.instance().AesEncrypt(Logic.instance().getUserPwd(), p.getProperty("device.password")));
        stored.setPort(p.getProperty("device.port"));
        // Four matches the four channels in the bound JSON.
        stored.setChannelCount(4);
        DeviceManager.instance().addDevice(stored);
        return stored.getSN();
    }

    /** Opens the play screen the home started; its video view. */
    private LCVideoView openPlayer(Intent play) {
        // Checking the class first reports a wrong start as such, not as a later view lookup
        // failure.
        assertEquals(MediaPlayActivity.class.getName(), play.getComponent().getClassName());
        // The controller goes into the field so closePlayer can end its lifecycle after the test.
        player = Robolectric.buildActivity(MediaPlayActivity.class, play).setup();
        return player.get().findViewById(R.id.video_view);
    }

    /** The play screen goes, and its playback with it. */
    @After
    public void closePlayer() {
        if (player != null) {
            // Pause, stop and destroy follow the Android lifecycle order; leaving them out would
            // leave the player started after the test ends.
            player.pause().stop().destroy();
        }
    }

    /** Waits until the window plays and returns the channel it plays. */
    private static int playing(LCVideoView video, int winId) throws Exception {
        // The play source is read only once the window's state reaches PLAYING within the
        // idleUntil limit.
        assertTrue(AppTestSupport.idleUntil(() -> video.getPlayState(winId) == PlayState.PLAYING));
        // The cast assumes the window plays an LCChannel; the id is the channel index within the
        // device, such as 2 for Cam 2.
        return ((LCChannel) video.getPlaySource(winId)).getChannelId();
    }

    @Test
    public void aCoverOpensThePlayerWhereItsChannelPlays() throws Exception {
        String sn = bindStandIn("Yard");
        openHome(1);
        // Same switch into channel mode as channelMode(), done inline.
        activity.findViewById(R.id.title_left2).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> home.deviceAdapter.getCount() == 4));

        row("Yard-Cam 2").findViewById(R.id.cover).performClick();
        Intent play = AppTestSupport.waitForStartedActivity(activity);
        // The uuid joins the serial, 4 and the channel index with '$'; here its middle field
        // equals the stored channel count of 4, so Cam 2 gives serial followed by "$4$2".
        assertEquals(sn + "$4$2", play.getStringExtra("CHANNEL_UUID"));
        LCVideoView video = openPlayer(play);
        // One channel opens the player with a single cell, and window 0 must play channel 2.
        assertEquals(1, video.getCellCount());
        assertEquals(2, playing(video, 0));
    }

    @Test
    public void playAllPlaysEachOnlineChannelInItsOwnWindow() throws Exception {
        // Garage is bound but served by no device, so it is offline, and the play-all list below
        // holds just the four Yard channels.
        bind("SN0000002", "Garage", "", false);
        String sn = bindStandIn("Yard");
        openHome(2);

        // title_left starts the player with the online channels in CHANNEL_UUID_ARRAY, in order 0
        // to 3.
        activity.findViewById(R.id.title_left).performClick();
        Intent play = AppTestSupport.waitForStartedActivity(activity);
        assertEquals(Arrays.asList(sn + "$4$0", sn + "$4$1", sn + "$4$2", sn + "$4$3"), play.getStringArrayListExtra("CHANNEL_UUID_ARRAY"));
        LCVideoView video = openPlayer(play);
        // Four uuids give a split of 4; the set below accepts the windows in any order but fails
        // on a duplicate, which would leave it with fewer than four entries.
        assertEquals(4, video.getSplit());
        Set<Integer> channels = new HashSet<>();
        for (int i = 0; i < 4; i++) {
            channels.add(playing(video, i));
        }
        assertEquals(new HashSet<>(Arrays.asList(0, 1, 2, 3)), channels);
        // The channels of one device play under its name.
        assertEquals("Yard", ((TextView) ((android.app.Activity) video.getContext()).findViewById(R.id.title_center)).getText().toString());
    }

    /** The cover layer of the camera in the row, or null. */
    private static CloseCameraLayer layer(View row) {
        // The cast assumes the cover is a ViewGroup; the layer is looked for by type among its
        // direct children only.
        android.view.ViewGroup cover = (android.view.ViewGroup) row.findViewById(R.id.cover);
        for (int i = 0; i < cover.getChildCount(); i++) {
            if (cover.getChildAt(i) instanceof CloseCameraLayer) {
                return (CloseCameraLayer) cover.getChildAt(i);
            }
        }
        // null means the row has no closed-camera layer; the caller asserts against that.
        return null;
    }

    private static String cameraStatus(String sn) throws Exception {
        // Reads the device list straight from the cloud, first 100 entries from offset 0, so the
        // check does not depend on what the row shows.
        JSONArray list = new JSONObject(Easy4IpComponentApi.instance().GetDeviceList(0, 100)).getJSONArray("Devices");
        for (int i = 0; i < list.length(); i++) {
            JSONObject states = list.getJSONObject(i).optJSONObject("CameraStatus");
            if (sn.equals(list.getJSONObject(i).getString("DevSN")) && states != null) {
                // Returns the status of channel "0"; a missing device or CameraStatus gives "",
                // which never equals "off", so the caller's wait keeps polling.
                return states.optString("0");
            }
        }
        return "";
    }

    @Test
    public void theCoverLayerOpensAClosedCameraAndTheCloudKeepsIt() throws Exception {
        // The CloseCamera ability is what lets the row carry the layer.
        bind(served(), "Garden", "CloseCamera", false);
        // "on": the camera's veil is on, the camera closed; the served device as a camera of one channel.
        Easy4IpComponentApi.instance().ModifyDeviceInfo(served(), new JSONObject().put("VideoChnlNum", 1)
                .put("CameraStatus", new JSONObject().put("0", "on")).toString());
        openHome(1);

        View garden = row("Garden");
        CloseCameraLayer closed = layer(garden);
        assertNotNull(closed);
        assertEquals(View.VISIBLE, garden.findViewById(R.id.cover_bg).getVisibility());
        // The layer's first child is the tap target that opens the camera; the wait below looks at
        // the cloud, not the row, to see the change kept.
        closed.getChildAt(0).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> {
            try {
                return "off".equals(cameraStatus(served()));
            } catch (Exception e) {
                // A failure while reading the list counts as not yet, so the wait goes on instead
                // of ending the test.
                return false;
            }
        }));
        // The row shows the state the cloud kept: the camera open, its cover no longer dimmed.
        assertTrue(AppTestSupport.idleUntil(() -> "off".equals(((com.mm.android.mobilecommon.entity.device.DHDevice)
                home.deviceAdapter.getDataInfo(0)).getChannels().get(0).getCameraStatus())));
        // A fresh row is built after the adapter data changed; the view taken before the tap still
        // holds the old state.
        assertEquals(View.GONE, row("Garden").findViewById(R.id.cover_bg).getVisibility());
    }

    @Test
    public void aRecorderShowsItsChannelStripAndTheChannelModeListsEachChannel() throws Exception {
        JSONArray channels = new JSONArray();
        // Channels are named Cam 1 to Cam 4 here, so "Yard-Cam 3" looked up below is the third
        // channel.
        for (int i = 1; i <= 4; i++) {
            channels.put(new JSONObject().put("Name", "Cam " + i));
        }
        Easy4IpComponentApi.instance().BindDevice(new JSONObject().put("DevSN", "SN0000009").put("DevName", "Yard")
                .put("Status", "online").put("Channels", channels).toString());
        openHome(1);
        View recorder = home.deviceAdapter.getView(0, null, home.listView);
        // In device mode the recorder's row carries a channel strip with one item per channel,
        // four here.
        assertEquals(4, ((android.support.v7.widget.RecyclerView) recorder.findViewById(R.id.channel_list)).getAdapter().getItemCount());

        activity.findViewById(R.id.title_left2).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> home.deviceAdapter.getCount() == 4));
        // row() throws when no row has this name, so the call alone asserts the row exists.
        row("Yard-Cam 3");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sort_btn).getVisibility());
        // In channel mode the sort button stays visible but at half opacity.
        assertEquals(0.5f, activity.findViewById(R.id.sort_btn).getAlpha(), 0f);
    }

    @Test
    public void aListTheCloudRefusesLeavesTheEmptyTip() throws Exception {
        bind("SN0000001", "Garden", "", false);
        // Logging out after binding makes the cloud refuse the list request; openHome(0) then
        // passes as soon as the adapter exists, so the empty tip is waited for separately.
        Easy4IpComponentApi.instance().UsrLogout();
        openHome(0);

        assertTrue(AppTestSupport.idleUntil(() -> activity.findViewById(R.id.device_tip_container).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, activity.findViewById(R.id.sort_btn).getVisibility());
        assertEquals(0, home.deviceAdapter.getCount());
    }
}
