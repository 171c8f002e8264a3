/*
 * Drives the signed-in main screen with Robolectric to check the settings tab, the My devices
 * list, the device search and the favourites search. Each test starts from setUp, which resets the
 * app, signs in and keeps the main activity and the device serial, and then binds or loads a
 * device through MyDeviceSupport before opening screens. Robolectric records started activities
 * instead of launching them, so the helpers read the recorded intent with getNextStartedActivity,
 * check its target class and build that activity from the same intent. openMyDevices, list and
 * name are shared by the list tests so that rows are read the way the adapter renders them.
 */
package com.mm.android.easy4ip.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.easy4ip.MainActivity;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.settings.common.CommonSearchActivity;
import com.mm.android.easy4ip.settings.mydevice.SettingsMydeviceActivity;
import com.mm.android.easy4ip.settings.mydevice.editdevice.SettingsEditDeviceActivity;
import com.mm.db.DeviceManager;
import com.mm.db.HistoryManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings tab of the main screen, the device list it opens and the device search. */
@RunWith(RobolectricTestRunner.class)
public class MyDevicesTest {

    private MainActivity mMain;
    private String mSerial;

    @Before
    public void setUp() throws Exception {
        // resetAll runs before signIn so that every test starts from the same state; the refresh
        // test relies on this when it expects an empty list at first.
        AppTestSupport.resetAll();
        mMain = AppTestSupport.signIn();
        mSerial = MyDeviceSupport.serial();
    }

    /** Opens the settings tab and taps My devices there. */
    private SettingsMydeviceActivity openMyDevices() throws Exception {
        mMain.findViewById(R.id.main_tab_settings).performClick();
        // The tab's content appears only after the main looper runs, so the test idles until the
        // My devices row exists before tapping it.
        AppTestSupport.idleUntil(() -> mMain.findViewById(R.id.settings_mydevice) != null);
        MyDeviceSupport.click(mMain.findViewById(R.id.settings_mydevice));
        Intent intent = shadowOf(mMain).getNextStartedActivity();
        assertEquals(SettingsMydeviceActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsMydeviceActivity.class, intent).setup().get();
    }

    private static ListView list(Activity devices) {
        // The refresh widget wraps a plain ListView, and the adapter and rows belong to that inner
        // view, so every list lookup goes through getRefreshableView.
        return ((PullToRefreshListView) devices.findViewById(R.id.settings_device_list)).getRefreshableView();
    }

    private static String name(ListView list, int row) {
        // Renders the row from the adapter instead of reading an on-screen child, so it works even
        // if the list has not laid out that row.
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(R.id.device_list_item_name)).getText().toString();
    }

    @Test
    public void theSettingsTabShowsTheAccountAndOpensMyDevices() throws Exception {
        mMain.findViewById(R.id.main_tab_settings).performClick();
        AppTestSupport.idleUntil(() -> mMain.findViewById(R.id.settings_emailaddress_text) != null);
        assertEquals(AppTestSupport.standIn().getProperty("cloud.account"),
                ((TextView) mMain.findViewById(R.id.settings_emailaddress_text)).getText().toString());
        assertEquals(View.VISIBLE, mMain.findViewById(R.id.main_menu).getVisibility());
        assertNotNull(openMyDevices());
    }

    @Test
    public void aDeviceBoundInTheCloudShowsAfterRefreshAndOpensItsEditScreen() throws Exception {
        // The device is bound in the cloud only and not loaded into DeviceManager, so the list
        // stays empty until a refresh fetches it.
        MyDeviceSupport.bindInCloud("Door", null);
        SettingsMydeviceActivity devices = openMyDevices();
        // The adapter count carries two rows besides the devices. A count of 2 means no devices,
        // and the count of 3 after the refresh means one device, which sits at position 1.
        assertEquals(0, list(devices).getAdapter().getCount() - 2);
        assertEquals(View.VISIBLE, devices.findViewById(R.id.settings_device_no_item).getVisibility());

        ((PullToRefreshListView) devices.findViewById(R.id.settings_device_list)).setRefreshing(false);
        // setRefreshing starts the same refresh as a pull. idleUntil returns false if the count
        // never reaches 3, which fails the assertion.
        assertTrue(AppTestSupport.idleUntil(() -> list(devices).getAdapter().getCount() == 3));
        assertEquals("Door", name(list(devices), 1));
        assertEquals(View.GONE, devices.findViewById(R.id.settings_device_no_item).getVisibility());
        // The refresh also stores the device locally, with the name given at binding. Because no
        // capacity was passed, it has the 4 channels of the cloud's default abilities.
        assertEquals("Door", DeviceManager.instance().getDeviceBySN(mSerial).getDeviceName());
        assertEquals(4, DeviceManager.instance().getDeviceBySN(mSerial).getChannelCount());

        // Position 1 is the device row, and the edit screen receives that device's serial as the
        // deviceSN extra.
        list(devices).performItemClick(null, 1, 1);
        Intent edit = shadowOf(devices).getNextStartedActivity();
        assertEquals(SettingsEditDeviceActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(mSerial, edit.getStringExtra("deviceSN"));
    }

    @Test
    public void searchingByPartOfANameFindsTheDeviceAndKeepsTheSearch() throws Exception {
        MyDeviceSupport.bindInCloud("Front door", null);
        // Here the device is loaded into DeviceManager before the screen opens, so the search
        // screen has it without a refresh.
        MyDeviceSupport.loadFromCloud();
        SettingsMydeviceActivity devices = openMyDevices();
        MyDeviceSupport.click(devices.findViewById(R.id.title_rightBtn_search));
        Intent intent = shadowOf(devices).getNextStartedActivity();
        assertEquals(CommonSearchActivity.class.getName(), intent.getComponent().getClassName());
        CommonSearchActivity search = Robolectric.buildActivity(CommonSearchActivity.class, intent).setup().get();

        EditText field = search.findViewById(R.id.settings_device_search);
        field.requestFocus();
        // The shadow activity's current focus is set as well as the view's own, so the activity
        // finds the field focused as it would after the user tapped it.
        shadowOf(search).setCurrentFocus(field);
        // Matching is by substring: "nt d" falls inside "Front door" across the space, so the one
        // device is found.
        field.setText("nt d");
        ListView found = search.findViewById(R.id.settings_search_device_list);
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("Front door", ((TextView) found.getAdapter().getView(0, null, found)
                .findViewById(R.id.device_search_list_item_name)).getText().toString());
        // The search action stores the typed query, not the matched name, as a device-type history
        // entry, and get(0) reads that entry back.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("nt d", HistoryManager.instance().getAllHistoryByType("device").get(0).getContent());

        // Each text change refilters at once. With no match, the adapter empties and the no-data
        // view shows the no-result string.
        field.setText("garage");
        assertEquals(0, found.getAdapter().getCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.settings_search_no_data).getVisibility());
        assertEquals(search.getString(R.string.settings_device_no_search_result),
                ((TextView) search.findViewById(R.id.settings_search_no_data)).getText().toString());

        field.setText("door");
        // The search list has no extra rows, so position 0 is the device; tapping it opens the
        // same edit screen that the device list opens.
        found.performItemClick(null, 0, 0);
        Intent edit = shadowOf(search).getNextStartedActivity();
        assertEquals(SettingsEditDeviceActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(mSerial, edit.getStringExtra("deviceSN"));
    }

    @Test
    public void searchingFavouritesFindsAGroupByPartOfItsName() throws Exception {
        com.mm.db.Group home = new com.mm.db.Group();
        home.setGroupName("Home cameras");
        home.setChannelMaps("");
        // The group has an empty channel map, so only its name can match, and "cam" falls inside
        // "Home cameras".
        com.mm.db.GroupManager.instance().addGroup(home);
        // The favourites search is opened directly with type "collect", which makes it list groups
        // instead of devices.
        Intent intent = new Intent(mMain, CommonSearchActivity.class).putExtra("type", "collect");
        CommonSearchActivity search = Robolectric.buildActivity(CommonSearchActivity.class, intent).setup().get();
        EditText field = search.findViewById(R.id.settings_device_search);
        field.setText("cam");
        ListView found = search.findViewById(R.id.settings_search_device_list);
        assertEquals(1, found.getAdapter().getCount());
        field.requestFocus();
        shadowOf(search).setCurrentFocus(field);
        found.performItemClick(null, 0, 0);
        Intent group = shadowOf(search).getNextStartedActivity();
        assertEquals("com.mm.android.easy4ip.settings.collect.SettingsCollectChannelListActivity", group.getComponent().getClassName());
        // The tapped group's name reaches the channel list screen as the groupname extra.
        assertEquals("Home cameras", group.getStringExtra("groupname"));
    }
}
