package com.mm.android.easy4ip.plaback;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_TIME;
import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.easy4ip.MainActivity;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.plaback.fragment.PlaybackDeviceListActivity;
import com.mm.android.easy4ip.plaback.fragment.PlaybackFragment;
import com.mm.android.easy4ip.plaback.fragment.PlaybackSavepositionActivity;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.Logic;
import com.mm.logic.utility.ParseUtil;
import com.mm.logic.utility.TimeUtils;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Date;
import java.util.Properties;

/** Signs in with the stand-in device on the account, opens the playback tab and picks from it. */
final class PlaybackTestSupport {

    static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    private PlaybackTestSupport() {
    }

    /** Signs in, binds the stand-in device in the cloud, stores it with its channels; returns the main screen. */
    static MainActivity signInWithDevice() throws Exception {
        MainActivity main = AppTestSupport.signIn();
        Properties p = AppTestSupport.standIn();
        Device device = new Device();
        device.setSN(p.getProperty("device.serial"));
        device.setDeviceName(p.getProperty("device.name"));
        device.setUserName(p.getProperty("device.user"));
        // Device passwords are kept encrypted with the account's password, as adding a device keeps them.
        device.setPassWord(Easy4IpComponentApi.instance().AesEncrypt(Logic.instance().getUserPwd(), p.getProperty("device.password")));
        device.setPort(p.getProperty("device.port"));
        device.setChannelCount(Integer.parseInt(p.getProperty("device.channels")));
        device.setPlaybackType(1);
        device.setAlarmSunscription("true");
        device.setCapacity("");
        Easy4IpComponentApi.instance().BindDevice(ParseUtil.parseDeviceToJSON(device).toString());
        DeviceManager.instance().addDevice(device);
        ChannelManager.instance().addChannelsByDSN(device.getSN(), device.getChannelCount(), device.getDeviceName());
        return main;
    }

    static String serial() throws Exception {
        return AppTestSupport.standIn().getProperty("device.serial");
    }

    /** The playback tab, shown as the user would: a tap on its tab. */
    static View openTab(MainActivity main) {
        main.findViewById(R.id.main_tab_playback).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.playback_start_playback).getRootView();
    }

    /** Taps the channel row, picks channel num of the stand-in device in the list and returns it. */
    static void pickChannel(MainActivity main, int num) throws Exception {
        click(main.findViewById(R.id.playback_playback_layout));
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity list = Robolectric.buildActivity(PlaybackDeviceListActivity.class, request).setup().get();
        ExpandableListView view = list.findViewById(R.id.playback_list);
        // Groups come first, then devices; the account has no groups, so the device is group 0.
        view.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        int flat = view.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, num));
        view.performItemClick(null, flat, 0);
        shadowOf(main).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the storage row and picks the cloud. */
    static void pickCloud(MainActivity main) {
        click(main.findViewById(R.id.playback_saveposition_layout));
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity chooser = Robolectric.buildActivity(PlaybackSavepositionActivity.class, request).setup().get();
        ListView list = chooser.findViewById(R.id.saveposition_list);
        list.performItemClick(null, 1, 1);
        shadowOf(main).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A record file of channel num on the stand-in device. */
    static void deviceRecord(int num, Date start, Date end) {
        NET_TIME s = TimeUtils.Date2NetTime(start);
        NET_TIME e = TimeUtils.Date2NetTime(end);
        INetSDK.addRecordFileForTest(num, 1, s, e);
    }

    /** The player that the tab opened in the main screen, once it is there. */
    static PlaybackFragment player(MainActivity main) throws InterruptedException {
        AppTestSupport.idleUntil(() -> playerOrNull(main) != null);
        return playerOrNull(main);
    }

    private static PlaybackFragment playerOrNull(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PlaybackFragment && f.getView() != null) {
                return (PlaybackFragment) f;
            }
        }
        return null;
    }

    /** A tap as the user makes it, more than the double-click guard's half second after the last one. */
    static void click(View view) {
        waitOverClickGuard();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Half a second passes, so the next tap is not taken for a double click. */
    static void waitOverClickGuard() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Lets the play window's clock run for the given seconds. */
    static void play(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }
}
