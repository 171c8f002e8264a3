/*
 * Drives the preview tab's multi-select mode under Robolectric: selectTiles presses the mode
 * button and taps the given first-row tiles, then the bottom tab's play or collect button acts on
 * that selection. Playing turns the tab into a PreviewFragment whose PlayWindow split, cameras and
 * stream types are checked. Collecting opens a popup of favourites, and the result is read back
 * both from GroupManager and from the favourites JSON that Easy4IpComponentApi returns. Extra
 * devices and favourites are created through Easy4IpComponentApi before the tab is reopened.
 */
package com.mm.android.easy4ip.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mm.Api.DirectRTCamera;
import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.easy4ip.MainActivity;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.preview.fragment.PreviewFragment;
import com.mm.db.Channel;
import com.mm.db.GroupManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.uc.PlayWindow;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Selecting several channels in the preview tab, then playing them or adding them to a favourite. */
@RunWith(RobolectricTestRunner.class)
public class PreviewMultiSelectTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
    }

    /**
     * Presses mode once, then taps each tile index in the order given, pausing before and after;
     * with no indices it only presses mode.
     */
    private GridView selectTiles(MainActivity main, int... tiles) throws Exception {
        PreviewTestSupport.pause();
        PreviewTestSupport.tab(main).getView().findViewById(R.id.mode).performClick();
        GridView grid = PreviewTestSupport.firstRowTiles(main);
        for (int tile : tiles) {
            PreviewTestSupport.tapTile(grid, tile);
        }
        PreviewTestSupport.pause();
        return grid;
    }

    @Test
    public void threeSelectedChannelsPlayInAFourWindowSplit() throws Exception {
        MainActivity main = PreviewTestSupport.openPreviewTab();
        selectTiles(main, 0, 2, 3);
        PreviewTestSupport.tab(main).getView().findViewById(R.id.bottom_tab).findViewById(R.id.play).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> PreviewTestSupport.tab(main) instanceof PreviewFragment));
        PlayWindow window = PreviewTestSupport.tab(main).getView().findViewById(R.id.playWindow);
        // Three selected channels fill windows 0 to 2 of a four-window split, and getMaxSplitCount
        // is 4 for three channels.
        assertTrue(AppTestSupport.idleUntil(() -> window.isStreamPlayed(0) && window.isStreamPlayed(1) && window.isStreamPlayed(2)));
        assertEquals(4, window.getSplitNumber());
        assertEquals(3, window.getAllCameras().size());
        assertEquals(4, ((PreviewFragment) PreviewTestSupport.tab(main)).getMaxSplitCount());

        // the title's split button goes 4 -> 1 -> 4: 9 and 16 are more than the channels need
        View split = PreviewTestSupport.tab(main).getView().findViewById(R.id.title_right);
        // The first click drops to one window with singleMod set; the second returns to four.
        split.performClick();
        assertEquals(1, window.getSplitNumber());
        assertTrue(((PreviewFragment) PreviewTestSupport.tab(main)).singleMod);
        split.performClick();
        assertEquals(4, window.getSplitNumber());
    }

    @Test
    public void selectedChannelsAreAddedToTheChosenFavourite() throws Exception {
        MainActivity main = AppTestSupport.signIn();
        PreviewTestSupport.bindStandInDevice();
        // An empty favourite named Garden is uploaded before reopening, so the popup lists exactly
        // one group.
        Easy4IpComponentApi.instance().UploadFavorite("Garden", "{\"Content\":[]}");
        main = PreviewTestSupport.reopenTab(main);
        selectTiles(main, 1, 3);
        PreviewTestSupport.tab(main).getView().findViewById(R.id.bottom_tab).findViewById(R.id.collect).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView groups = popup.getContentView().findViewById(R.id.listView);
        assertEquals(1, groups.getAdapter().getCount());
        groups.performItemClick(groups.getAdapter().getView(0, null, groups), 0, 0);
        assertTrue(AppTestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(main.getString(R.string.me_collect_success), ShadowToast.getTextOfLatestToast());

        // Both GroupManager and the favourites JSON must hold the two chosen channels; tiles 1 and
        // 3 give channelNum "3" as the second entry.
        List<Channel> saved = GroupManager.instance().getChannelsByGroupName("Garden");
        assertEquals(2, saved.size());
        JSONArray content = new JSONObject(Easy4IpComponentApi.instance().GetFavorites(0, 10))
                .getJSONArray("Favorites").getJSONObject(0).getJSONArray("Content");
        assertEquals(2, content.length());
        assertEquals("3", content.getJSONObject(1).getString("channelNum"));
    }

    @Test
    public void aFavouriteTakesAtMostThreeHundredChannels() throws Exception {
        MainActivity main = AppTestSupport.signIn();
        PreviewTestSupport.bindStandInDevice();
        JSONArray names = new JSONArray();
        JSONArray content = new JSONArray();
        // Binds 299 channels of NVR0001 and puts all of them in the favourite Shop; adding the two
        // selected tiles would make 301, over 300, so the add is refused with the toast and Shop
        // keeps 299.
        for (int i = 0; i < 299; i++) {
            names.put(new JSONObject().put("Name", "Camera " + i));
            content.put(new JSONObject().put("deviceSN", "NVR0001").put("channelNum", String.valueOf(i)));
        }
        Easy4IpComponentApi.instance().BindDevice(new JSONObject().put("DevSN", "NVR0001").put("DevName", "Recorder")
                .put("Channels", names).toString());
        Easy4IpComponentApi.instance().UploadFavorite("Shop", new JSONObject().put("Content", content).toString());
        main = PreviewTestSupport.reopenTab(main);
        selectTiles(main, 0, 1);
        PreviewTestSupport.tab(main).getView().findViewById(R.id.bottom_tab).findViewById(R.id.collect).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        ListView groups = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        groups.performItemClick(groups.getAdapter().getView(0, null, groups), 0, 0);
        // The toast is compared straight after the click, with no wait.
        assertEquals(main.getString(R.string.preview_add_300channels_to_group), ShadowToast.getTextOfLatestToast());
        PreviewTestSupport.pause();
        assertEquals(299, new JSONObject(Easy4IpComponentApi.instance().GetFavorites(0, 10))
                .getJSONArray("Favorites").getJSONObject(0).getJSONArray("Content").length());
    }

    @Test
    public void playWithNothingSelectedOnlyWarns() throws Exception {
        MainActivity main = PreviewTestSupport.openPreviewTab();
        // With nothing selected, play only shows preview_not_select_channel, and the bottom tab
        // stays shown.
        selectTiles(main);
        PreviewTestSupport.tab(main).getView().findViewById(R.id.bottom_tab).findViewById(R.id.play).performClick();
        assertEquals(main.getString(R.string.preview_not_select_channel), ShadowToast.getTextOfLatestToast());
        assertTrue(PreviewTestSupport.tab(main).getView().findViewById(R.id.bottom_tab).isShown());
    }

    @Test
    public void backToFourWindowsLeavesTheNextPagesStreamAlone() throws Exception {
        MainActivity first = AppTestSupport.signIn();
        PreviewTestSupport.bindStandInDevice();
        // OFFLINE0001 is bound with a single channel, Door, next to the standIn device.
        Easy4IpComponentApi.instance().BindDevice("{\"DevSN\":\"OFFLINE0001\",\"DevName\":\"Garage\","
                + "\"User\":\"admin\",\"Token\":\"\",\"Channels\":[{\"Name\":\"Door\"}]}");
        MainActivity main = PreviewTestSupport.reopenTab(first);
        // the mode button twice: every channel of both devices, five in a nine-window split
        selectTiles(main);
        PreviewTestSupport.tab(main).getView().findViewById(R.id.mode).performClick();
        PreviewTestSupport.pause();
        PreviewTestSupport.tab(main).getView().findViewById(R.id.bottom_tab).findViewById(R.id.play).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> PreviewTestSupport.tab(main) instanceof PreviewFragment));
        PreviewFragment preview = (PreviewFragment) PreviewTestSupport.tab(main);
        PlayWindow window = preview.getView().findViewById(R.id.playWindow);
        assertTrue(AppTestSupport.idleUntil(() -> window.getAllCameras().size() == 5));
        // nine windows -> one, the fifth window in HD, back to the first, then four windows
        View split = preview.getView().findViewById(R.id.title_right);
        split.performClick();
        // Selects window 4 while in single view, and hd_sd then sets its camera to streamType 2.
        window.setCellSelected(4);
        preview.getView().findViewById(R.id.hd_sd).performClick();
        assertEquals(2, ((DirectRTCamera) window.getCamera(4)).streamType);
        // Selecting window 0 before the split click makes the four-window view open on page 0;
        // camera 4, on the next page, must keep streamType 2 and its stream.
        window.setCellSelected(0);
        split.performClick();
        assertEquals(4, window.getSplitNumber());
        assertEquals(0, window.getCurrentPage());
        assertEquals(2, ((DirectRTCamera) window.getCamera(4)).streamType);
    }
}
