/*
 * Robolectric tests of the device information page, the cover picture page, the channel list and
 * the routed purchase page, all for one camera signed in during setUp. The open helper builds any
 * of these pages with devSN plus the caller's extras, and text reads a TextView. The tests cover
 * five flows: a rename through the info page's result, a battery row reporting a failed read for a
 * hub channel, and an album pick and crop that produce a cover file, a custom cover mode and a
 * cloud entry. They also check that four channels disable the automatic snapshot cover, and that a
 * channel can be picked or renamed against the cloud's channel list.
 */
package com.mm.android.easy4ip.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.ChannelListActivity;
import com.mm.android.easy4ip.devices.setting.view.CloudPurchaseWebActivity;
import com.mm.android.easy4ip.devices.setting.view.CoverSettingActivity;
import com.mm.android.easy4ip.devices.setting.view.DeviceInfoActivity;
import com.mm.android.easy4ip.devices.setting.view.ModifyDevChannelNameActivity;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.utility.PathUtils;
import com.mm.db.ChannelManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The device information page, the cover picture, the channel picker and the purchase page. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoCoverChannelTest {
    private String sn;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
        sn = DeviceSettingsTestSupport.signInWithDevice();
    }

    /**
     * devSN is put first and putExtras copies the caller's extras over it, so a caller's devSN
     * would replace it; an empty Intent adds nothing.
     */
    private <T extends Activity> T open(Class<T> type, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("devSN", sn).putExtras(extras);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Casts without checking, so an id naming a view that is not a TextView throws
     * ClassCastException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theInfoPageShowsTheDeviceAndRenamesIt() throws Exception {
        Activity info = open(DeviceInfoActivity.class, new Intent());
        // The serial row shows sn itself.
        assertEquals("Stand-in camera", text(info, R.id.device_settings_info_name_tx));
        assertEquals(sn, text(info, R.id.device_settings_info_serial_sn_tx));

        info.findViewById(R.id.device_settings_info_device_name).performClick();
        Intent rename = shadowOf(info).getNextStartedActivity();
        assertEquals(ModifyDevChannelNameActivity.class.getName(), rename.getComponent().getClassName());
        // The rename screen is not run here; a hand-built result carrying devName is fed straight
        // to the info page.
        shadowOf(info).receiveResult(rename, Activity.RESULT_OK, new Intent().putExtra("devName", "Porch"));
        assertEquals("Porch", text(info, R.id.device_settings_info_name_tx));
    }

    @Test
    public void aHubCameraWhoseBatteryCannotBeReadSaysSo() throws Exception {
        // Two classes named DeviceManager are used. The com.mm.db one is written out in full
        // because the import names the com.mm.android.logic.db one.
        com.mm.db.Device stored = com.mm.db.DeviceManager.instance().getDeviceBySN(sn);
        stored.setCapacity("Hub");
        stored.setChannelCount(4);
        com.mm.db.DeviceManager.instance().updateDevice(stored);
        // channelNum 1 picks the second of four channels. The battery read for it fails, and the
        // text is polled because it is set after queued work.
        Activity info = open(DeviceInfoActivity.class, new Intent().putExtra("channelNum", 1));
        assertEquals(View.VISIBLE, info.findViewById(R.id.device_settings_info_battery_layout).getVisibility());
        assertTrue(AppTestSupport.idleUntil(() -> "Failed to load".equals(text(info, R.id.device_settings_info_battery_level))));
    }

    @Test
    public void aPictureFromTheAlbumBecomesTheCover() throws Exception {
        CoverSettingActivity cover = open(CoverSettingActivity.class, new Intent());
        cover.findViewById(R.id.device_settings_cover_photo).performClick();
        Intent album = shadowOf(cover).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());

        // The album returns a content URI. The page then starts a crop whose output extra names
        // the file the page will read back.
        shadowOf(cover).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://album/1")));
        Intent crop = shadowOf(cover).getNextStartedActivity();
        Uri cropped = crop.getParcelableExtra("output");
        // A 16 by 9 JPEG at quality 90 is written to the crop's output path, so the page finds a
        // real image when the crop result arrives with an empty intent.
        Bitmap picture = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(cropped.getPath()))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(cover).receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertTrue(AppTestSupport.idleUntil(() -> "Cover picture saved".equals(ShadowToast.getTextOfLatestToast())));
        // The saved cover is named after the serial inside PathUtils' cover directory. The mode is
        // read through the logic-layer store.
        assertTrue(new File(PathUtils.getCoverDir(), sn + ".jpg").exists());
        assertEquals(AppConstant.COVER_MODE_CUSTOM, DeviceManager.getInstance().getDeviceBySN(sn).getDevCoverMode());
        // The picture is kept in the cloud as Base64 text (a missing key answers a JSON error).
        assertFalse(Easy4IpComponentApi.instance().DownloadConfig("DeviceCover_" + sn).startsWith("{"));
    }

    @Test
    public void aMultiChannelDeviceHasNoAutomaticSnapshotCover() throws Exception {
        // Four channels make the page disable the automatic snapshot option.
        com.mm.db.DeviceManager.instance().updateChnCountBySN(sn, 4);
        CoverSettingActivity cover = open(CoverSettingActivity.class, new Intent());
        assertFalse(cover.findViewById(R.id.auto_snapshot).isEnabled());
    }

    @Test
    public void pickingAChannelReturnsItAndBrowsingRenamesItInTheCloud() throws Exception {
        // The cloud's channel list is read before the local channels are added, so the comparison
        // below shows only what the rename changed in the cloud.
        JSONArray before = DeviceSettingsTestSupport.cloudDevice(sn).getJSONArray("Channels");
        ChannelManager.instance().addChannelsByDeviceSN(sn, new String[]{"Gate", "Yard", "Garage"});
        Activity picker = open(ChannelListActivity.class, new Intent());
        android.widget.ListView list = picker.findViewById(R.id.list);
        shadowOf(list).populateItems();
        // In picker mode, clicking position 2 finishes at once and returns that index as
        // channelNum; the default of -1 makes a missing extra fail.
        shadowOf(list).performItemClick(2);
        assertTrue(picker.isFinishing());
        assertEquals(2, shadowOf(picker).getResultIntent().getIntExtra("channelNum", -1));

        // selectchanneltype 203 switches the list to browsing, where a click starts the rename
        // screen with the channel's name instead of returning.
        Activity browser = open(ChannelListActivity.class, new Intent().putExtra("selectchanneltype", 203));
        android.widget.ListView browsed = browser.findViewById(R.id.list);
        shadowOf(browsed).populateItems();
        shadowOf(browsed).performItemClick(1);
        Intent rename = shadowOf(browser).getNextStartedActivity();
        assertEquals(ModifyDevChannelNameActivity.class.getName(), rename.getComponent().getClassName());
        assertEquals("Yard", rename.getStringExtra("channelName"));
        Activity screen = Robolectric.buildActivity(ModifyDevChannelNameActivity.class, rename).setup().get();
        ((EditText) screen.findViewById(R.id.common_edit_text_content)).setText("Back yard");
        screen.findViewById(R.id.title_right).performClick();
        assertTrue(AppTestSupport.idleUntil(screen::isFinishing));
        // the cloud renames that channel and keeps the device's others
        JSONArray after = DeviceSettingsTestSupport.cloudDevice(sn).getJSONArray("Channels");
        assertEquals(before.length(), after.length());
        // Index 1 is the Yard row that was renamed. Index 3 must match its earlier text exactly,
        // showing that another channel was kept as it was.
        assertEquals("Back yard", after.getJSONObject(1).getString("Name"));
        assertEquals(before.getJSONObject(3).toString(), after.getJSONObject(3).toString());
    }

    @Test
    public void thePurchasePageOpensByItsRouteAndShowsItsTitle() throws Exception {
        // ARouter resolves the path to the activity and starts it from the application context, so
        // the start is recorded on the application shadow rather than on an activity.
        ARouter.getInstance().build("/app/activity/CloudPurchaseWebActivity").withString("WEBTITLE", "Cloud storage plans").navigation();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CloudPurchaseWebActivity.class.getName(), opened.getComponent().getClassName());
        Activity web = Robolectric.buildActivity(CloudPurchaseWebActivity.class, opened).setup().get();
        // WEBTITLE travels as a string extra and is shown in the page's title view.
        assertEquals("Cloud storage plans", text(web, R.id.webview_title_center));
    }
}
