/*
 * Robolectric tests of the accessory list page. Each test signs in with a device whose ability
 * string it chooses, stores two accessory records under that serial, then builds ApListActivity
 * with the serial as the devSN extra. One test checks that both rows show, that the clear control
 * is hidden, and that tapping a row starts ApSettingsActivity with that row's accessory serial.
 * The other confirms the clear dialog, waits for the empty view, then checks both the local
 * accessory store and the device's web config. The sn field links the sign-in helper to open, so
 * signInWithGateway must run before open.
 */
package com.mm.android.easy4ip.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.mm.android.common.customview.CommonDialog;
import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.presenter.DeviceWebConfig;
import com.mm.android.easy4ip.devices.setting.view.ApListActivity;
import com.mm.android.easy4ip.devices.setting.view.ApSettingsActivity;
import com.mm.android.logic.db.ApInfo;
import com.mm.android.logic.db.ApInfoManager;
import com.mm.db.DeviceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** A gateway's accessory list: an accessory opened, all removed from a protection gateway. */
@RunWith(RobolectricTestRunner.class)
public class ApListTest {
    /**
     * Serial returned by the sign-in; it is set by signInWithGateway and read by open and by the
     * assertions, after setUp has reset all state.
     */
    private String sn;

    /**
     * The ability string goes straight to the sign-in: "Gateway" alone or "Gateway,Protg" decides
     * which controls the page offers. Names come from the serial's sixth character, so AP0001
     * becomes "Sensor 1" and AP0002 becomes "Sensor 2".
     */
    private void signInWithGateway(String abilities) throws Exception {
        sn = DeviceSettingsTestSupport.signInWithDevice(abilities);
        for (String apSn : new String[]{"AP0001", "AP0002"}) {
            ApInfo ap = new ApInfo();
            ap.setParentSn(sn);
            ap.setApSn(apSn);
            ap.setApName("Sensor " + apSn.charAt(5));
            ApInfoManager.getInstance().addApInfo(ap);
        }
    }

    /**
     * Must follow signInWithGateway. setup() drives the activity through create, start and resume,
     * so its views exist for findViewById.
     */
    private Activity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApListActivity.class).putExtra("devSN", sn);
        return Robolectric.buildActivity(ApListActivity.class, intent).setup().get();
    }

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
    }

    @Test
    public void accessoryOpenedFromTheList() throws Exception {
        signInWithGateway("Gateway");
        Activity list = open();
        ListView aps = list.findViewById(R.id.lv_ap_list);
        assertEquals(2, aps.getAdapter().getCount());
        assertEquals(View.GONE, list.findViewById(R.id.tv_ap_clear).getVisibility());
        // The test expects rows in insertion order, so position 1 is the second record stored,
        // AP0002, which must appear as the apSN extra.
        aps.performItemClick(null, 1, 1);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(ApSettingsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("AP0002", started.getStringExtra("apSN"));
    }

    @Test
    public void allAccessoriesRemovedFromAProtectionGateway() throws Exception {
        signInWithGateway("Gateway,Protg");
        Activity list = open();
        list.findViewById(R.id.tv_ap_clear).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof CommonDialog);
        // The empty layout is polled with idleUntil rather than checked at once, because the page
        // may show it only after queued work has run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View empty = list.findViewById(R.id.ap_empty_layout);
        assertTrue(AppTestSupport.idleUntil(() -> empty.getVisibility() == View.VISIBLE));
        assertTrue(ApInfoManager.getInstance().getApList(sn).isEmpty());
        // optBoolean defaults to true, so this fails both when the key is missing and when Paired
        // is still true; only an explicit false passes.
        assertFalse(DeviceWebConfig.get(DeviceManager.instance().getDeviceBySN(sn), "Accessory_AP0001").optBoolean("Paired", true));
    }
}
