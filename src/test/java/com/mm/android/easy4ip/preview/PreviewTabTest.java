package com.mm.android.easy4ip.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.Api.DirectBaseCamera;
import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.easy4ip.MainActivity;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.preview.fragment.PreViewTabFragment;
import com.mm.db.DeviceManager;
import com.mm.uc.PlayWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Properties;

/** The preview tab: the account's devices with their channels, and the small player on top. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTabTest {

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
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(standIn.getProperty("device.name"), ((TextView) row.findViewById(R.id.deviceName)).getText().toString());
        GridView tiles = row.findViewById(R.id.gridView);
        assertEquals(Integer.parseInt(standIn.getProperty("device.channels")), tiles.getAdapter().getCount());
        // the cloud list was saved to the account's database
        assertEquals(standIn.getProperty("device.serial"), DeviceManager.instance().getAllDevice().get(0).getSN());

        PreviewTestSupport.tapTile(tiles, 1);
        PlayWindow window = PreviewTestSupport.tab(main).getView().findViewById(R.id.playWindow);
        assertTrue(AppTestSupport.idleUntil(() -> window.isStreamPlayed(0)));
        DirectBaseCamera camera = (DirectBaseCamera) window.getCamera(0);
        assertEquals(1, camera.channel);
        assertEquals(standIn.getProperty("device.serial"), camera.loginParam.deviceID);
        assertEquals(View.GONE, PreviewTestSupport.tab(main).getView().findViewById(R.id.frameLayout2).getVisibility());
    }
}
