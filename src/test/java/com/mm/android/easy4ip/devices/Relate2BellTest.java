/*
 * Checks, through Robolectric, that the related-doorbell screen lists the doorbells a device
 * reports in its ConnectBell web config, and shows its empty panel when there are none. Each test
 * starts from reset app state with an account signed in through the shared helper, which is given
 * "Doorbell" for the device. open() builds and fully starts the activity for that device's serial
 * number. The list fills asynchronously, so checks wait through AppTestSupport.idleUntil before
 * reading views.
 */
package com.mm.android.easy4ip.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.presenter.DeviceWebConfig;
import com.mm.android.easy4ip.devices.setting.view.Relate2BellActivity;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The doorbells related to a device, as the device lists them, by their names in the account. */
@RunWith(RobolectricTestRunner.class)
public class Relate2BellTest {
    private String sn;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
        sn = DeviceSettingsTestSupport.signInWithDevice("Doorbell");
    }

    private Activity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Relate2BellActivity.class).putExtra("devSN", sn);
        return Robolectric.buildActivity(Relate2BellActivity.class, intent).setup().get();
    }

    @Test
    public void relatedBellsListedByNameAndUnknownOnesSkipped() throws Exception {
        Device bell = new Device();
        bell.setSN("BELL0001");
        bell.setDeviceName("Front door");
        DeviceManager.instance().addDevice(bell);
        // The config names two serials, but only BELL0001 is in the account, so exactly one row is
        // expected, shown by the account's device name rather than its serial.
        DeviceWebConfig.set(DeviceManager.instance().getDeviceBySN(sn), "ConnectBell",
                new JSONObject().put("Bells", new JSONArray().put("BELL0001").put("NOTINACCOUNT")));

        Activity page = open();
        ListView list = page.findViewById(R.id.relative_bell_lv);
        // The count is polled because the adapter fills after an asynchronous load; the unknown
        // serial must have been skipped to reach exactly one.
        assertTrue(AppTestSupport.idleUntil(() -> list.getAdapter().getCount() == 1));
        assertEquals("Front door", list.getAdapter().getItem(0));
        assertEquals(View.GONE, page.findViewById(R.id.not_relate_2_videodoor_rl).getVisibility());
    }

    @Test
    public void noRelatedBellShowsTheEmptyPage() throws Exception {
        // No ConnectBell config is set here, so the device reports no bells: the empty panel must
        // become visible and the list hidden.
        Activity page = open();
        View empty = page.findViewById(R.id.not_relate_2_videodoor_rl);
        assertTrue(AppTestSupport.idleUntil(() -> empty.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, page.findViewById(R.id.relative_bell_lv).getVisibility());
        // The title's left button closes the page at once, with nothing to confirm.
        page.findViewById(R.id.title_left).performClick();
        assertTrue(page.isFinishing());
    }
}
