package com.mm.android.easy4ip.preview;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ListView;

import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.easy4ip.MainActivity;
import com.mm.android.easy4ip.R;
import com.mm.db.Device;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.Logic;
import com.mm.logic.utility.ParseUtil;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Properties;

/** The preview tests' common steps: a bound device, the preview tab with its list loaded. */
final class PreviewTestSupport {

    private PreviewTestSupport() {
    }

    /** Binds the stand-in device to the signed-in account, as adding it in the app does. */
    static void bindStandInDevice() throws Exception {
        Properties p = AppTestSupport.standIn();
        Device device = new Device();
        device.setSN(p.getProperty("device.serial"));
        device.setDeviceName(p.getProperty("device.name"));
        device.setUserName(p.getProperty("device.user"));
        // the app keeps device passwords encrypted under the account's password
        device.setPassWord(Easy4IpComponentApi.instance().AesEncrypt(Logic.instance().getUserPwd(),
                p.getProperty("device.password")));
        device.setPreviewType(3);
        device.setPlaybackType(2);
        device.setAlarmSunscription("false");
        Easy4IpComponentApi.instance().BindDevice(ParseUtil.parseDeviceToJSON(device).toString());
    }

    /** Signs in with the stand-in device bound and waits until the preview tab lists it. */
    static MainActivity openPreviewTab() throws Exception {
        MainActivity main = AppTestSupport.signIn();
        bindStandInDevice();
        // The tab asks the cloud 1.5 s after it opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ListView list = deviceList(main);
        AppTestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        return main;
    }

    /** Opens the main screen again (a new MainActivity) and waits for the tab's list. */
    static MainActivity reopenTab(MainActivity old) throws Exception {
        Intent intent = old.getIntent();
        old.finish();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ListView list = deviceList(main);
        AppTestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        return main;
    }

    static Fragment tab(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    static ListView deviceList(MainActivity main) {
        return tab(main).getView().findViewById(R.id.listView).findViewById(android.R.id.list);
    }

    /** The channel tiles of the stand-in device's row. */
    static GridView firstRowTiles(MainActivity main) throws Exception {
        String name = AppTestSupport.standIn().getProperty("device.name");
        ListView list = deviceList(main);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView rowName = row.findViewById(R.id.deviceName);
            if (rowName != null && name.contentEquals(rowName.getText())) {
                return row.findViewById(R.id.gridView);
            }
        }
        throw new AssertionError("no row for " + name);
    }

    /** The user waits a second (clicks closer than that are dropped as double clicks). */
    static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void tapTile(GridView tiles, int position) {
        pause();
        tiles.performItemClick(tiles.getAdapter().getView(position, null, tiles), position, position);
    }
}
