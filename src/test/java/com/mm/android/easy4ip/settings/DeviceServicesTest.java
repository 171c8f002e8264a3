/*
 * Drives the device edit screen under Robolectric and follows its service rows (sharing, disk,
 * cloud storage, firmware upgrade) into the screens they open, checking each screen's views and
 * the stored state afterwards. setUp resets the app, signs in and takes the device serial. Every
 * test except the platform-zero one then calls MyDeviceSupport.bindInCloud before building
 * screens, because the edit screen looks its device up by the "deviceSN" extra in the local
 * database that loadFromCloud fills. The helpers follow, type, toast and rowText carry the
 * repeated steps: tap a row and build the next screen from its real intent, type into a focused
 * field, wait for a toast, and read a list row's text. Outcomes are checked in three places: the
 * toast shadow, DeviceManager's database and the JSON text returned by
 * Easy4IpComponentApi.GetDeviceList.
 */
package com.mm.android.easy4ip.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.company.NetSDK.NET_DEV_DISKSTATE;
import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.easy4ip.MainActivity;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.settings.common.CommonWebActivity;
import com.mm.android.easy4ip.settings.mydevice.cloud.CloudStorageActivity;
import com.mm.android.easy4ip.settings.mydevice.editdevice.AddShareActivity;
import com.mm.android.easy4ip.settings.mydevice.editdevice.CloudUpgradeActivity;
import com.mm.android.easy4ip.settings.mydevice.editdevice.DiskInfoActivity;
import com.mm.android.easy4ip.settings.mydevice.editdevice.DiskVerifyActivity;
import com.mm.android.easy4ip.settings.mydevice.editdevice.SettingsEditDeviceActivity;
import com.mm.android.easy4ip.settings.mydevice.editdevice.ShareListActivity;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Properties;
import java.util.concurrent.CountDownLatch;

/** What the edit screen of a device leads to: sharing, the disk, cloud storage and firmware upgrade. */
@RunWith(RobolectricTestRunner.class)
public class DeviceServicesTest {

    /**
     * Signed-in main activity, used as the context of every Intent these tests build by hand.
     */
    private MainActivity mMain;
    /**
     * Serial that the device is bound under in the cloud and looked up by in the database, so the
     * cloud calls and the database lookups in one test refer to the same device.
     */
    private String mSerial;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
        mMain = AppTestSupport.signIn();
        mSerial = MyDeviceSupport.serial();
    }

    /**
     * Loads the cloud's devices into the local database first, so the device bound in the cloud is
     * stored locally when the edit screen is set up and reads its "deviceSN" extra.
     */
    private SettingsEditDeviceActivity openEdit() throws Exception {
        MyDeviceSupport.loadFromCloud();
        Intent intent = new Intent(mMain, SettingsEditDeviceActivity.class).putExtra("deviceSN", mSerial);
        // setup() takes the activity through create, start and resume, so its views are filled
        // before the test reads them.
        return Robolectric.buildActivity(SettingsEditDeviceActivity.class, intent).setup().get();
    }

    /** Taps a row of the edit screen and opens the screen it starts. */
    private <T extends Activity> T follow(Activity from, int rowId, Class<T> next) throws Exception {
        // A row may start its screen only after queued work, so the helper waits for the started
        // intent instead of reading it at once.
        MyDeviceSupport.click(from.findViewById(rowId));
        Intent intent = AppTestSupport.waitForStartedActivity(from);
        assertNotNull(intent);
        // Checking the started component here makes a wrong row fail at the tap, not at a later
        // assertion.
        assertEquals(next.getName(), intent.getComponent().getClassName());
        // The next screen is built from the captured intent, so it gets the extras exactly as the
        // app sent them.
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    /** Taps into a field (it takes the focus) and types. */
    private static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        field.requestFocus();
        // requestFocus alone does not change what the shadow activity reports as current focus;
        // setting it makes getCurrentFocus return this field for code that reads the focused view.
        shadowOf(activity).setCurrentFocus(field);
        field.setText(text);
    }

    private static String toast() throws Exception {
        // Any toast ends the wait, including one left over from an earlier step; that is why the
        // sharing test resets ShadowToast before its second toast check.
        AppTestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String rowText(ListView list, int position, int id) {
        // A null convertView makes the adapter build a fresh row, so the text is read without the
        // ListView having laid out any children.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void sharingWithAnAccountListsItAndCancellingRemovesIt() throws Exception {
        // The account to share with comes from the test properties, so the same value is typed in
        // and then searched for in the cloud list.
        String friend = AppTestSupport.standIn().getProperty("cloud.friend.account");
        MyDeviceSupport.bindInCloud("Door", null);
        SettingsEditDeviceActivity edit = openEdit();
        ShareListActivity list = follow(edit, R.id.settings_editdevice_share, ShareListActivity.class);
        // Before any share the empty-state view is shown.
        assertEquals(View.VISIBLE, list.findViewById(R.id.share_list_no_data).getVisibility());

        AddShareActivity add = follow(list, R.id.share_list_add, AddShareActivity.class);
        type(add, R.id.add_share_search, friend);
        MyDeviceSupport.click(add.findViewById(R.id.add_share_sure));
        // The share is only sent after the confirm button of the latest dialog is pressed.
        ShadowDialog.getLatestDialog().findViewById(com.mm.common.R.id.confirm_btn).performClick();
        // The add screen finishes once the share succeeds; the toast is checked after that.
        assertTrue(AppTestSupport.idleUntil(add::isFinishing));
        assertEquals(add.getString(R.string.settings_device_share_success), toast());
        // The database flag getHasAccounts goes from no shares to 1, and the cloud's device list
        // text now contains the friend's account.
        assertEquals(1, DeviceManager.instance().getDeviceBySN(mSerial).getHasAccounts());
        assertTrue(Easy4IpComponentApi.instance().GetDeviceList(0, 50).contains(friend));

        // A fresh instance built from the list screen's own intent loads the share that was just
        // made.
        ShareListActivity again = Robolectric.buildActivity(ShareListActivity.class, list.getIntent()).setup().get();
        ListView shares = again.findViewById(R.id.share_list);
        assertEquals(1, shares.getAdapter().getCount());
        assertEquals(friend, rowText(shares, 0, R.id.settings_share_to_account));

        // Without this reset, toast() would return the share toast at once instead of waiting for
        // the cancel toast.
        ShadowToast.reset();
        // The row comes from the adapter's getView, so its cancel button carries the listener the
        // adapter sets on it.
        View row = shares.getAdapter().getView(0, null, shares);
        MyDeviceSupport.click(row.findViewById(R.id.settings_share_cancel_btn));
        ShadowDialog.getLatestDialog().findViewById(com.mm.common.R.id.confirm_btn).performClick();
        assertEquals(again.getString(R.string.settings_device_cancel_share_success), toast());
        // The same adapter drops to zero rows, the database flag returns to 0 and the account is
        // gone from the cloud's list text.
        assertEquals(0, shares.getAdapter().getCount());
        assertEquals(0, DeviceManager.instance().getDeviceBySN(mSerial).getHasAccounts());
        assertTrue(!Easy4IpComponentApi.instance().GetDeviceList(0, 50).contains(friend));
    }

    @Test
    public void sharingWithOnesOwnAccountIsRefused() throws Exception {
        MyDeviceSupport.bindInCloud("Door", null);
        MyDeviceSupport.loadFromCloud();
        // AddShareActivity is opened directly, without the edit and list screens, after loading
        // the device into the database.
        Intent intent = new Intent(mMain, AddShareActivity.class).putExtra("deviceSN", mSerial);
        AddShareActivity add = Robolectric.buildActivity(AddShareActivity.class, intent).setup().get();
        // The signed-in account is typed in upper case and is still refused, so the own-account
        // check ignores letter case.
        type(add, R.id.add_share_search, AppTestSupport.standIn().getProperty("cloud.account").toUpperCase());
        MyDeviceSupport.click(add.findViewById(R.id.add_share_sure));
        assertEquals(add.getString(R.string.settings_device_no_share_to_me), toast());
        // The cloud text holds no non-empty ShareUsers array, so nothing was shared.
        assertTrue(!Easy4IpComponentApi.instance().GetDeviceList(0, 50).contains("ShareUsers\":[\""));
    }

    @Test
    public void theDiskRowShowsTheDevicesDiskAndFormattingWithItsPasswordEmptiesIt() throws Exception {
        Properties p = AppTestSupport.standIn();
        MyDeviceSupport.bindInCloud("Door", null);
        SettingsEditDeviceActivity edit = openEdit();
        // The disk text is filled after the screen appears, so the test waits until it is
        // non-empty before comparing.
        AppTestSupport.idleUntil(() -> ((TextView) edit.findViewById(R.id.settings_editdevice_disk_text)).length() > 0);
        assertEquals(edit.getString(R.string.settings_editdevice_disk_ok),
                ((TextView) edit.findViewById(R.id.settings_editdevice_disk_text)).getText().toString());

        DiskInfoActivity disk = follow(edit, R.id.settings_editdevice_disk, DiskInfoActivity.class);
        // These two sizes come from the disk state the device reports in the test setup; they add
        // up to 1024.00GB.
        assertEquals("768.00GB", ((TextView) disk.findViewById(R.id.edit_device_disk_free)).getText().toString());
        assertEquals("256.00GB", ((TextView) disk.findViewById(R.id.edit_device_disk_used)).getText().toString());

        DiskVerifyActivity verify = follow(disk, R.id.edit_device_disk_format, DiskVerifyActivity.class);
        ((EditText) verify.findViewById(R.id.settings_disk_device_psw)).setText(p.getProperty("device.password"));
        MyDeviceSupport.click(verify.findViewById(R.id.disk_verify_sure));
        assertTrue(AppTestSupport.idleUntil(verify::isFinishing));
        assertEquals(verify.getString(R.string.settings_device_format_success), toast());
        // RESULT_OK is what the verify screen hands back to the disk screen after a format.
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());

        // Refresh reloads the disk state; the wait ends when the whole 1024.00GB shows as free,
        // and used then reads 0.00GB.
        MyDeviceSupport.click(disk.findViewById(R.id.edit_device_disk_refresh));
        AppTestSupport.idleUntil(() -> "1024.00GB".contentEquals(((TextView) disk.findViewById(R.id.edit_device_disk_free)).getText()));
        assertEquals("1024.00GB", ((TextView) disk.findViewById(R.id.edit_device_disk_free)).getText().toString());
        assertEquals("0.00GB", ((TextView) disk.findViewById(R.id.edit_device_disk_used)).getText().toString());
    }

    @Test
    public void diskSizesAreShownInGbWithTwoDecimals() throws Exception {
        // Worked example: a volume of 2048 and free space of 1536 show as 1536 / 1024 = 1.50GB
        // free and (2048 - 1536) / 1024 = 0.50GB used, so the values are divided by 1024 and shown
        // with two decimals.
        DiskInfoActivity disk = openDiskWith1536Of2048MbFree();
        assertEquals("1.50GB", ((TextView) disk.findViewById(R.id.edit_device_disk_free)).getText().toString());
        assertEquals("0.50GB", ((TextView) disk.findViewById(R.id.edit_device_disk_used)).getText().toString());
    }

    @Test
    public void afterAFormatOnTheVerifyScreenTheWholeDiskShowsFree() throws Exception {
        DiskInfoActivity disk = openDiskWith1536Of2048MbFree();
        MyDeviceSupport.click(disk.findViewById(R.id.edit_device_disk_format));
        Intent verify = AppTestSupport.waitForStartedActivity(disk);
        assertEquals(DiskVerifyActivity.class.getName(), verify.getComponent().getClassName());
        // The OK result is handed straight to the disk screen without running the verify screen;
        // free becomes the whole volume, 2048 / 1024 = 2.00GB, and used reads "0GB" without
        // decimals, as asserted.
        shadowOf(disk).receiveResult(verify, Activity.RESULT_OK, null);
        assertEquals("2.00GB", ((TextView) disk.findViewById(R.id.edit_device_disk_free)).getText().toString());
        assertEquals("0GB", ((TextView) disk.findViewById(R.id.edit_device_disk_used)).getText().toString());
    }

    private DiskInfoActivity openDiskWith1536Of2048MbFree() throws Exception {
        MyDeviceSupport.bindInCloud("Door", null);
        Device device = MyDeviceSupport.loadFromCloud();
        NET_DEV_DISKSTATE state = new NET_DEV_DISKSTATE();
        state.dwVolume = 2048;
        state.dwFreeSpace = 1536;
        // The disk state travels as the "diskInfo" extra next to the device, so the screen shows
        // these numbers from the intent.
        Intent intent = new Intent(mMain, DiskInfoActivity.class).putExtra("device", device).putExtra("diskInfo", state);
        return Robolectric.buildActivity(DiskInfoActivity.class, intent).setup().get();
    }

    @Test
    public void aWrongDevicePasswordClosesTheFormatScreenWithoutFormatting() throws Exception {
        MyDeviceSupport.bindInCloud("Door", null);
        Device device = MyDeviceSupport.loadFromCloud();
        // A zeroed disk state is passed because this test concerns only the password step.
        Intent intent = new Intent(mMain, DiskVerifyActivity.class).putExtra("device", device).putExtra("diskInfo", new NET_DEV_DISKSTATE());
        DiskVerifyActivity verify = Robolectric.buildActivity(DiskVerifyActivity.class, intent).setup().get();
        ((EditText) verify.findViewById(R.id.settings_disk_device_psw)).setText("wrong");
        MyDeviceSupport.click(verify.findViewById(R.id.disk_verify_sure));
        // A wrong password gives the wrong-password toast, finishes the screen and returns
        // RESULT_CANCELED, so the disk screen is not told of any format.
        assertEquals(verify.getString(R.string.settings_device_psw_wrong), toast());
        assertTrue(verify.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(verify).getResultCode());
    }

    @Test
    public void cloudStorageIsUnpaidUnlessAPackageIsGivenAndAChannelOpensItsPage() throws Exception {
        MyDeviceSupport.bindInCloud("Door", null);
        // Channel 1 gets a package with 30 and channel 2 a package with 0; channel 0 gets none.
        // The rows below show unopened, normal and expired in that order.
        Easy4IpComponentApi.setCloudPackageForTest(mSerial, 1, 30);
        Easy4IpComponentApi.setCloudPackageForTest(mSerial, 2, 0);
        SettingsEditDeviceActivity edit = openEdit();
        CloudStorageActivity cloud = follow(edit, R.id.settings_editdevice_cloud_storage, CloudStorageActivity.class);
        ListView channels = cloud.findViewById(R.id.settings_device_list);
        // The list holds four rows; only the first three are checked.
        assertEquals(4, channels.getAdapter().getCount());
        assertEquals(cloud.getString(R.string.playback_cloud_unopen), rowText(channels, 0, R.id.device_list_item_state));
        assertEquals(cloud.getString(R.string.playback_cloud_normal), rowText(channels, 1, R.id.device_list_item_state));
        assertEquals(cloud.getString(R.string.playback_cloud_expired), rowText(channels, 2, R.id.device_list_item_state));

        // Clicking position 0 (the channel with no package) starts the web page for that channel.
        channels.performItemClick(null, 0, 0);
        Intent web = shadowOf(cloud).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        // The page title extra is the row's name, and the URL carries the serial, channel 0 and
        // the state "01", as asserted.
        assertEquals(rowText(channels, 0, R.id.device_list_item_name), web.getStringExtra("WEBTITLE"));
        assertTrue(web.getStringExtra("URL").contains("device=" + mSerial + "&channel=0&state=01"));
        Activity page = Robolectric.buildActivity(CommonWebActivity.class, web).setup().get();
        // The web screen shows the passed title in its centre title view.
        assertEquals(web.getStringExtra("WEBTITLE"), ((TextView) page.findViewById(R.id.webview_title_center)).getText().toString());
    }

    @Test
    public void aDeviceOfPlatformZeroIsOfferedNoCloudStorage() throws Exception {
        // a camera of the account that its binder gave as platform 0
        Easy4IpComponentApi.instance().BindDevice(new JSONObject().put("DevSN", "SN0000002")
                .put("DevName", "Shed").put("PlatForm", 0).toString());
        // Loading from the cloud stores the platform-0 device in the database before the edit
        // screen is built for it.
        MyDeviceSupport.loadFromCloud();
        Intent intent = new Intent(mMain, SettingsEditDeviceActivity.class).putExtra("deviceSN", "SN0000002");
        SettingsEditDeviceActivity edit = Robolectric.buildActivity(SettingsEditDeviceActivity.class, intent).setup().get();
        MyDeviceSupport.click(edit.findViewById(R.id.settings_editdevice_cloud_storage));
        // The cloud storage row answers with the not-supported toast; the database holds "0" as
        // the device's getDevVer, and no screen is started.
        assertEquals(edit.getString(R.string.settings_mydevice_no_support), toast());
        assertEquals("0", DeviceManager.instance().getDeviceBySN("SN0000002").getDevVer());
        assertEquals(null, shadowOf(edit).getNextStartedActivity());
    }

    @Test
    public void aNewerFirmwareIsUpgradedWithProgressToSuccess() throws Exception {
        // The second argument of bindInCloud is "CloudUpdate" here; the test at the end of the
        // file passes "" and the row is refused.
        MyDeviceSupport.bindInCloud("Door", "CloudUpdate");
        // The device's current firmware is 1.000 and the offered one is 2.000 with the description
        // "Faster start".
        Easy4IpComponentApi.setFirmwareForTest(mSerial, "1.000", "2017-01-01 00:00:00", "2.000", "2017-05-01 10:00:00", "Faster start");
        SettingsEditDeviceActivity edit = openEdit();
        // The update icon becomes visible only after the screen has found the newer firmware, so
        // the test waits for it.
        assertTrue(AppTestSupport.idleUntil(() -> edit.findViewById(R.id.settings_editdevice_cloud_update_icon).getVisibility() == View.VISIBLE));

        CloudUpgradeActivity upgrade = follow(edit, R.id.settings_editdevice_cloud_update, CloudUpgradeActivity.class);
        assertEquals("1.000", ((TextView) upgrade.findViewById(R.id.current_version)).getText().toString());
        assertEquals("Faster start", ((TextView) upgrade.findViewById(R.id.upgrage_description)).getText().toString());
        // Upgrade asks for confirmation; the success message appears after that, and the current
        // version then reads 2.000.
        MyDeviceSupport.click(upgrade.findViewById(R.id.upgrade));
        ShadowDialog.getLatestDialog().findViewById(com.mm.common.R.id.confirm_btn).performClick();
        AppTestSupport.idleUntil(() -> upgrade.findViewById(R.id.upgrade_msg).getVisibility() == View.VISIBLE);
        assertEquals(upgrade.getString(R.string.cloud_upgrade_success), ((TextView) upgrade.findViewById(R.id.upgrade_msg)).getText().toString());
        assertEquals("2.000", ((TextView) upgrade.findViewById(R.id.current_version)).getText().toString());
    }

    @Test
    public void withoutCloudUpdateTheUpgradeRowSaysItIsNotSupported() throws Exception {
        MyDeviceSupport.bindInCloud("Door", "");
        SettingsEditDeviceActivity edit = openEdit();
        MyDeviceSupport.click(edit.findViewById(R.id.settings_editdevice_cloud_update));
        assertEquals(edit.getString(R.string.settings_device_no_sup_update), toast());
        // The condition never holds, so queued work runs for as long as idleUntil waits; a screen
        // started late would then still be caught by the null check below.
        AppTestSupport.idleUntil(() -> false);
        assertEquals(null, shadowOf(edit).getNextStartedActivity());
    }

    @Test
    public void returningFromAChannelsPageRefreshesItsStateWithoutHoldingTheScreen() throws Exception {
        MyDeviceSupport.bindInCloud("Door", null);
        CloudStorageActivity cloud = follow(openEdit(), R.id.settings_editdevice_cloud_storage, CloudStorageActivity.class);
        ListView channels = cloud.findViewById(R.id.settings_device_list);
        channels.performItemClick(null, 0, 0);
        Intent web = shadowOf(cloud).getNextStartedActivity();
        // The package for channel 0 is set only after its page has opened, so row 0 can read
        // normal only if the list is refreshed on return.
        Easy4IpComponentApi.setCloudPackageForTest(mSerial, 0, 30);
        // the cloud is slow to answer while the screen comes back
        Easy4IpComponentApi api = Easy4IpComponentApi.instance();
        // The latch lets the test continue only once the thread holds the api object's monitor.
        CountDownLatch held = new CountDownLatch(1);
        Thread slowCloud = new Thread(() -> {
            synchronized (api) {
                held.countDown();
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    // released
                }
            }
        });
        slowCloud.start();
        held.await();
        // The thread still holds the monitor for its 3-second sleep, so handling the returned
        // result must not wait for that monitor on the calling thread; the isAlive check shows the
        // result came back while the monitor was held.
        shadowOf(cloud).receiveResult(web, Activity.RESULT_OK, null);
        assertTrue(slowCloud.isAlive());
        // Interrupting ends the sleep and releases the monitor, so the refresh can reach the api
        // and row 0 turns to normal.
        slowCloud.interrupt();
        assertTrue(AppTestSupport.idleUntil(() -> cloud.getString(R.string.playback_cloud_normal).equals(rowText(channels, 0, R.id.device_list_item_state))));
    }
}
