/*
 * Tests favourite groups opened from the settings tab under Robolectric: adding, renaming and
 * deleting a group, adding a device's channel to it, the rules on names, the 300-group limit and
 * loading the cloud's groups by pull-to-refresh. setUp signs in, binds and loads a device named
 * "Garage", empties the local groups and opens SettingsCollectActivity, keeping its inner ListView
 * in the list field that the helpers read. That ListView carries a pull-to-refresh header, so row
 * and longPressMenu shift positions by one, and groupCount counts only the wrapped adapter. Each
 * change is checked both in GroupManager's database and in the favourites returned by
 * Easy4IpComponentApi.GetFavorites.
 */
package com.mm.android.easy4ip.settings;

import static com.mm.android.easy4ip.settings.LocalSettingsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.easy4ip.MainActivity;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.settings.collect.SettingsChannelAddActivity;
import com.mm.android.easy4ip.settings.collect.SettingsCollectActivity;
import com.mm.android.easy4ip.settings.collect.SettingsCollectChannelListActivity;
import com.mm.common.baseClass.BaseActivity;
import com.mm.db.Group;
import com.mm.db.GroupManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Favourite groups and their channels, from the settings tab's "favourites" row. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    private MainActivity main;
    /**
     * The group screen under test and its inner ListView; the helpers below read both.
     */
    private Activity groups;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
        main = AppTestSupport.signIn();
        MyDeviceSupport.bindInCloud("Garage", null);
        MyDeviceSupport.loadFromCloud();
        // the account's database file outlives a test in this sandbox: start with no groups
        GroupManager.instance().clearGroups();
        // The favourites row of the settings tab must start SettingsCollectActivity; the screen is
        // then built from that intent.
        Intent open = LocalSettingsTest.openFromSettingsTab(main, R.id.settings_collect);
        assertEquals(SettingsCollectActivity.class.getName(), open.getComponent().getClassName());
        groups = Robolectric.buildActivity(SettingsCollectActivity.class, open).setup().get();
        // The pull-to-refresh widget wraps the real ListView, which holds the rows, the header and
        // the listeners.
        list = ((PullToRefreshListView) groups.findViewById(R.id.settings_collect_list)).getRefreshableView();
    }

    private JSONArray cloudFavourites() throws Exception {
        // Reads only the first page of 50 favourites, enough for the tests that use it.
        return new JSONObject(Easy4IpComponentApi.instance().GetFavorites(0, 50)).getJSONArray("Favorites");
    }

    /** The name dialog of the add button or the rename row: type, confirm. */
    private View typeName(String name) {
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.dialog_edit)).setText(name);
        // The reset comes before the confirm, so any toast found afterwards comes from this
        // confirm.
        ShadowToast.reset();
        dialog.findViewById(R.id.confirm_btn).performClick();
        return dialog;
    }

    private void addGroup(String name) throws Exception {
        tap(groups.findViewById(R.id.settings_collect_title).findViewById(R.id.title_right));
        typeName(name);
        // Waits until the add is refused (a toast appears) or the new name shows as the last row,
        // then runs the main looper's pending work so later reads see a settled list.
        AppTestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null
                || (groupCount() > 0 && name.equals(rowName(groupCount() - 1))));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of the group at index (the list's first row is the pull-to-refresh header). */
    private View row(int index) {
        // populateItems lays the rows out as children, which getChildAt needs.
        shadowOf(list).populateItems();
        return list.getChildAt(index + 1);
    }

    /** The groups listed (the list also holds the pull-to-refresh header and footer). */
    private int groupCount() {
        // The HeaderViewListAdapter's count would include the header and footer, so the wrapped
        // adapter is counted instead.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private String rowName(int index) {
        return ((TextView) row(index).findViewById(R.id.groupName)).getText().toString();
    }

    private View longPressMenu(int index) {
        // Position and id are index + 1 because of the header; the popup is read from the screen's
        // private mLongClickWindow field, since the test has no other handle on it.
        list.getOnItemLongClickListener().onItemLongClick(list, row(index), index + 1, index + 1);
        PopupWindow menu = ReflectionHelpers.getField(groups, "mLongClickWindow");
        assertTrue(menu.isShowing());
        return menu.getContentView();
    }

    @Test
    public void addGroupHomeAddAChannelRenameAndDelete() throws Exception {
        addGroup("Home");
        assertEquals(1, groupCount());
        assertEquals("Home", rowName(0));
        // The group is saved to the cloud as well as listed.
        assertEquals("Home", cloudFavourites().getJSONObject(0).getString("Name"));

        // the group's channel list, then the add screen with the account's devices and channels
        list.performItemClick(row(0), 1, 1);
        // The click at position 1 (the first group after the header) started the channel list with
        // the group's name as the "groupname" extra.
        Intent intent = shadowOf(groups).getNextStartedActivity();
        assertEquals("Home", intent.getStringExtra("groupname"));
        Activity channels = Robolectric.buildActivity(SettingsCollectChannelListActivity.class, intent).setup().get();
        // A new group has no channels, so the empty view is shown.
        assertEquals(View.VISIBLE, channels.findViewById(R.id.settings_channels_no_item).getVisibility());
        channels.findViewById(R.id.channel_title_add).performClick();
        Intent addIntent = shadowOf(channels).getNextStartedActivity();
        Activity add = Robolectric.buildActivity(SettingsChannelAddActivity.class, addIntent).setup().get();
        ExpandableListView devices = add.findViewById(R.id.device_channel_list);
        // The add screen's first expandable group is the bound "Garage" device.
        assertEquals("Garage", ((com.mm.db.Device) devices.getExpandableListAdapter().getGroup(0)).getDeviceName());
        // a tap on the device's first channel
        ExpandableListView.OnChildClickListener tapChannel = ReflectionHelpers.getField(devices, "mOnChildClickListener");
        // The child click listener is taken from the ExpandableListView's private field and called
        // directly for group 0, child 0, after the group is expanded.
        devices.expandGroup(0);
        tapChannel.onChildClick(devices, null, 0, 0, 0);
        // the list draws again, with the channel ticked
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(devices).populateItems();
        // title_right saves the ticked channels; the add screen then finishes with RESULT_OK.
        add.findViewById(R.id.title_right).performClick();
        AppTestSupport.idleUntil(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The OK result is handed to the channel list, which then shows one row for the "Garage"
        // device.
        shadowOf(channels).receiveResult(addIntent, Activity.RESULT_OK, null);
        ListView channelRows = channels.findViewById(R.id.favorites_list);
        assertEquals(1, channelRows.getAdapter().getCount());
        shadowOf(channelRows).populateItems();
        assertEquals("Garage", ((TextView) channelRows.getChildAt(0).findViewById(R.id.collect_channel_device_name)).getText().toString());
        // The cloud group's first content entry stores the serial and the channel number as the
        // string "0".
        JSONObject saved = cloudFavourites().getJSONObject(0).getJSONArray("Content").getJSONObject(0);
        assertEquals(MyDeviceSupport.serial(), saved.getString("deviceSN"));
        assertEquals("0", saved.getString("channelNum"));

        // rename from the long-press menu
        View menu = longPressMenu(0);
        // Renaming uses the same name dialog as adding.
        menu.findViewById(R.id.rename).performClick();
        typeName("House");
        AppTestSupport.idleUntil(() -> "House".equals(rowName(0)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("House", rowName(0));
        assertEquals("House", cloudFavourites().getJSONObject(0).getString("Name"));
        // The channel stays with the group under its new name in the database.
        assertEquals(1, GroupManager.instance().getChannelsByGroupName("House").size());

        // delete from the long-press menu, after confirming
        menu = longPressMenu(0);
        menu.findViewById(R.id.delete).performClick();
        // The delete confirmation is held in BaseActivity's static mMyaAlertDialog, so its confirm
        // button is pressed there.
        BaseActivity.mMyaAlertDialog.findViewById(R.id.confirm_btn).performClick();
        AppTestSupport.idleUntil(() -> groupCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, groupCount());
        // With no groups left the empty view shows and the cloud holds no favourites.
        assertEquals(View.VISIBLE, groups.findViewById(R.id.settings_collect_no_item).getVisibility());
        assertEquals(0, cloudFavourites().length());
    }

    @Test
    public void theSameNameTwiceIsRefused() throws Exception {
        addGroup("Home");
        addGroup("Home");
        // The second "Home" is refused with the repeat toast, leaving one group locally and one in
        // the cloud.
        assertEquals(groups.getString(R.string.me_collect_dialog_repeat_prompt), ShadowToast.getTextOfLatestToast());
        assertEquals(1, GroupManager.instance().getAllGroups().size());
        assertEquals(1, cloudFavourites().length());
    }

    @Test
    public void namesLoseTheCharactersNotAllowedAndEmptyOnesAreRefused() throws Exception {
        tap(groups.findViewById(R.id.settings_collect_title).findViewById(R.id.title_right));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        EditText edit = dialog.findViewById(R.id.dialog_edit);
        // The field drops '#' and '!' as they are set, so "Ho#me!" reads "Home", and the
        // illegal-character toast appears.
        edit.setText("Ho#me!");
        assertEquals("Home", edit.getText().toString());
        assertEquals(groups.getString(R.string.common_msg_illeagl_unicode), ShadowToast.getTextOfLatestToast());
        // A name of spaces only is refused as empty, and no group is stored.
        typeName("   ");
        assertEquals(groups.getString(R.string.me_collect_dialog_empty_prompt), ShadowToast.getTextOfLatestToast());
        assertTrue(GroupManager.instance().getAllGroups().isEmpty());
    }

    @Test
    public void atMost300GroupsAreKept() throws Exception {
        // 300 groups are written straight to the database and none to the cloud.
        for (int i = 0; i < 300; i++) {
            Group g = new Group();
            g.setGroupName("G" + i);
            g.setChannelMaps("[]");
            GroupManager.instance().addGroup(g);
        }
        addGroup("One more");
        // The 301st is refused with the 300-groups toast; the cloud count of 0 shows it was not
        // uploaded.
        assertEquals(groups.getString(R.string.preview_add_300_groups), ShadowToast.getTextOfLatestToast());
        assertEquals(300, GroupManager.instance().getAllGroups().size());
        assertEquals(0, cloudFavourites().length());
    }

    @Test
    public void aGroupIsRenamedWhen300GroupsAreKept() throws Exception {
        // One group goes through the screen and the cloud, and 299 more fill the database to 300.
        addGroup("Home");
        for (int i = 1; i < 300; i++) {
            Group g = new Group();
            g.setGroupName("G" + i);
            g.setChannelMaps("[]");
            GroupManager.instance().addGroup(g);
        }
        // Renaming is still allowed at the limit; the count stays 300 and the cloud group takes
        // the new name.
        longPressMenu(0).findViewById(R.id.rename).performClick();
        typeName("House");
        AppTestSupport.idleUntil(() -> GroupManager.instance().getGroupByName("House") != null);
        assertEquals("House", cloudFavourites().getJSONObject(0).getString("Name"));
        assertEquals(300, GroupManager.instance().getAllGroups().size());
    }

    @Test
    public void pullToRefreshBringsTheCloudsGroups() throws Exception {
        // a group made on another phone
        JSONObject content = new JSONObject().put("Content", new JSONArray()
                .put(new JSONObject().put("deviceSN", MyDeviceSupport.serial()).put("channelNum", "1")));
        // The group exists only in the cloud; UploadFavorite returns 0 here for a stored group.
        assertEquals(0, Easy4IpComponentApi.instance().UploadFavorite("Office", content.toString()));
        ((PullToRefreshListView) groups.findViewById(R.id.settings_collect_list)).setRefreshing();
        AppTestSupport.idleUntil(() -> groupCount() == 1);
        assertEquals("Office", rowName(0));
        // The loaded group brings its one channel into the database, and the refresh indicator
        // stops afterwards.
        assertEquals(1, GroupManager.instance().getChannelsByGroupName("Office").size());
        assertFalse(((PullToRefreshListView) groups.findViewById(R.id.settings_collect_list)).isRefreshing());
    }

    @Test
    public void pullToRefreshListsTheGroupsOfEveryPage() throws Exception {
        // one full page of 50 groups and one more
        for (int i = 0; i < 51; i++) {
            // 51 groups are one full page of 50 plus one, so all of them show up only if the
            // refresh also asks for the second page.
            Easy4IpComponentApi.instance().UploadFavorite("G" + i, "{\"Content\":[]}");
        }
        ((PullToRefreshListView) groups.findViewById(R.id.settings_collect_list)).setRefreshing();
        AppTestSupport.idleUntil(() -> groupCount() > 0);
        // The list and the database both hold all 51 groups.
        assertEquals(51, groupCount());
        assertEquals(51, GroupManager.instance().getAllGroups().size());
    }
}
