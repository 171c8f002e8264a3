/*
 * Robolectric tests of the preview tab against the app's cloud API. setUp resets the app through
 * AppTestSupport, and most tests then sign in and drive the tab through PreviewTestSupport, which
 * idles the main looper past the tab's delayed cloud request before reading its list. Assertions
 * check the list rows, the channel tiles, the play window's cameras, the activities started and
 * the DeviceManager database. Timed steps rely on PreviewTestSupport.pause between clicks and on
 * AppTestSupport.idleUntil, whose result is asserted, so a condition that never holds fails the
 * test.
 */
package com.mm.android.easy4ip.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.Api.DirectBaseCamera;
import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.easy4ip.MainActivity;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.preview.fragment.PreViewTabFragment;
import com.mm.android.easy4ip.preview.modal.PreviewModal;
import com.mm.android.easy4ip.settings.mydevice.adddevice.SettingsAddDeviceSelectorActivity;
import com.mm.buss.userlogin.CommonWebViewActivity;
import com.mm.db.DeviceManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.uc.PlayWindow;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

/** The preview tab: the account's devices with their channels, and the small player on top. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTabTest {

    /**
     * Read from AppTestSupport.standIn() after each reset; the tests compare the tab's text and
     * the database against its device.* and cloud.* keys.
     */
    private Properties standIn;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
        standIn = AppTestSupport.standIn();
    }

    @Test
    public void theTabListsTheBoundDeviceAndPlaysATappedChannel() throws Exception {
        MainActivity main = PreviewTestSupport.openPreviewTab();
        assertTrue(PreviewTestSupport.tab(main) instanceof PreViewTabFragment);
        ListView list = PreviewTestSupport.deviceList(main);
        // Position 1, not 0: PreviewTestSupport.rows casts this adapter to HeaderViewListAdapter,
        // whose positions count header views before the wrapped rows.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(standIn.getProperty("device.name"), ((TextView) row.findViewById(R.id.deviceName)).getText().toString());
        GridView tiles = row.findViewById(R.id.gridView);
        // There is one tile per channel, so the grid's count must equal device.channels parsed as
        // an int.
        assertEquals(Integer.parseInt(standIn.getProperty("device.channels")), tiles.getAdapter().getCount());
        // the cloud list was saved to the account's database
        assertEquals(standIn.getProperty("device.serial"), DeviceManager.instance().getAllDevice().get(0).getSN());

        // Tapping tile 1 should open channel 1 of the bound device in window 0, as the camera
        // checks below confirm.
        PreviewTestSupport.tapTile(tiles, 1);
        PlayWindow window = PreviewTestSupport.tab(main).getView().findViewById(R.id.playWindow);
        // Playback starts asynchronously, so the looper is idled until window 0 reports a played
        // stream.
        assertTrue(AppTestSupport.idleUntil(() -> window.isStreamPlayed(0)));
        DirectBaseCamera camera = (DirectBaseCamera) window.getCamera(0);
        assertEquals(1, camera.channel);
        assertEquals(standIn.getProperty("device.serial"), camera.loginParam.deviceID);
        // Once a channel plays, the tab's frameLayout2 is expected to be hidden.
        assertEquals(View.GONE, PreviewTestSupport.tab(main).getView().findViewById(R.id.frameLayout2).getVisibility());
    }

    @Test
    public void aChannelOfADeviceThatCannotBeReachedFailsInItsWindow() throws Exception {
        MainActivity main = AppTestSupport.signIn();
        // Binds a second device to the signed-in account, with a serial the test expects to be
        // unreachable, one channel named Door and an empty Token.
        Easy4IpComponentApi.instance().BindDevice("{\"DevSN\":\"OFFLINE0001\",\"DevName\":\"Garage\","
                + "\"User\":\"admin\",\"Token\":\"\",\"Channels\":[{\"Name\":\"Door\"}]}");
        // The tab already on screen does not pick up the new bind, so reopenTab finishes this
        // MainActivity, builds a new one from its intent and waits for the reloaded list.
        main = PreviewTestSupport.reopenTab(main);
        ListView list = PreviewTestSupport.deviceList(main);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Garage", ((TextView) row.findViewById(R.id.deviceName)).getText().toString());
        PreviewTestSupport.tapTile(row.findViewById(R.id.gridView), 0);
        PlayWindow window = PreviewTestSupport.tab(main).getView().findViewById(R.id.playWindow);
        // The window must hold a camera and report player status 4, and the next line checks that
        // its stream never played.
        assertTrue(AppTestSupport.idleUntil(() -> window.isCameraExist(0) && window.getPlayerStatus(0) == 4));
        assertFalse(window.isStreamPlayed(0));
    }

    @Test
    public void withNoDeviceTheListOffersTheDeviceIntroduction() throws Exception {
        MainActivity main = AppTestSupport.signIn();
        // Two one-second pauses cover the tab's request, which is sent 1.5 s after the tab opens,
        // so the empty list has arrived before it is read.
        PreviewTestSupport.pause();
        PreviewTestSupport.pause();
        ListView list = PreviewTestSupport.deviceList(main);
        assertEquals(0, PreviewTestSupport.rows(list));
        View intro = PreviewTestSupport.tab(main).getView().findViewById(R.id.device_intr);
        assertTrue(AppTestSupport.idleUntil(intro::isShown));
        // Another pause keeps this click more than a second after the earlier ones.
        PreviewTestSupport.pause();
        intro.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), next.getComponent().getClassName());
        // The web screen gets its title through the WEBTITLE extra, which must match
        // preview_device_intr.
        assertEquals(main.getString(R.string.preview_device_intr), next.getStringExtra("WEBTITLE"));
    }

    @Test
    public void sharedDevicesOfEveryPageAreSaved() throws Exception {
        // a friend shares 51 devices: one full page of 50 and one more
        Easy4IpComponentApi api = Easy4IpComponentApi.instance();
        // The friend's account is signed in directly through the API, and the UserID from its JSON
        // reply is the sharer passed to PostDeviceShareInfo.
        int friend = new JSONObject(api.UsrLogin(standIn.getProperty("cloud.friend.account"),
                standIn.getProperty("cloud.friend.password"), "{\"Mac\":\"friend-phone\"}")).getInt("UserID");
        // Each pass binds a one-channel device, SHARED0 through SHARED50, under the friend's
        // session and shares it with cloud.account.
        for (int i = 0; i < 51; i++) {
            String sn = "SHARED" + i;
            api.BindDevice("{\"DevSN\":\"" + sn + "\",\"DevName\":\"Shared " + i + "\",\"User\":\"admin\","
                    + "\"Token\":\"\",\"Channels\":[{\"Name\":\"Door\"}]}");
            api.PostDeviceShareInfo(friend, sn, standIn.getProperty("cloud.account"));
        }
        api.UsrLogout();

        AppTestSupport.signIn();
        // the tab's refresh keeps the account's devices in its database
        PreviewTestSupport.pause();
        PreviewTestSupport.pause();
        // The count is 51 rather than 50, so it is reached only if the second page is fetched as
        // well as the first.
        assertTrue(AppTestSupport.idleUntil(() -> DeviceManager.instance().getAllDevice().size() == 51));
    }

    @Test
    public void theAddButtonOpensTheDeviceTypeChoice() throws Exception {
        MainActivity main = PreviewTestSupport.openPreviewTab();
        PreviewTestSupport.pause();
        PreviewTestSupport.tab(main).getView().findViewById(R.id.addDevice).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsAddDeviceSelectorActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aRefusedShareListStillAnswersTheShareListener() throws Exception {
        // no one is signed in with this id, so the cloud refuses the list
        PreviewModal modal = new PreviewModal(-1);
        AtomicBoolean answered = new AtomicBoolean();
        // The flag is set only when the listener is called with a null list, so an answer that
        // carries any list fails the test.
        modal.setmListener(list -> answered.set(list == null));
        modal.fetchSharedData2(0, 50, true);
        assertTrue(AppTestSupport.idleUntil(answered::get));
    }
}
