/*
 * Checks the accessory pages of a gateway. setUp signs in through DeviceSettingsTestSupport with
 * the Gateway ability and stores one accessory, AP0001 named Sensor 1, under that gateway's serial
 * in ApInfoManager. Each test opens a page with devSN and apSN extras, then compares what the page
 * shows with what ApInfoManager keeps afterwards. Renames go through ModifyDevChannelNameActivity
 * and removals through ApSettingsActivity's confirm dialog; the last test changes the stored
 * gateway password so the removal is refused.
 */
package com.mm.android.easy4ip.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.ApInfoActivity;
import com.mm.android.easy4ip.devices.setting.view.ApSettingsActivity;
import com.mm.android.easy4ip.devices.setting.view.ModifyDevChannelNameActivity;
import com.mm.android.logic.db.ApInfo;
import com.mm.android.logic.db.ApInfoManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.Logic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** An accessory of a gateway: renamed or removed on the gateway and here. */
@RunWith(RobolectricTestRunner.class)
public class AccessoryTest {
    /**
     * Serial of the gateway returned by setUp's sign-in; every accessory lookup pairs it with the
     * accessory's own serial.
     */
    private String sn;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
        sn = DeviceSettingsTestSupport.signInWithDevice("Gateway");
        ApInfo ap = new ApInfo();
        // The accessory is found later by this parent serial together with its AP serial, so both
        // must match the extras the pages get.
        ap.setParentSn(sn);
        ap.setApSn("AP0001");
        ap.setApName("Sensor 1");
        ap.setApType("magnetomer");
        ap.setApModel("DS-01");
        ApInfoManager.getInstance().addApInfo(ap);
    }

    @Test
    public void anAccessoryRenamedFromItsPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApInfoActivity.class)
                .putExtra("devSN", sn).putExtra("apSN", "AP0001");
        Activity info = Robolectric.buildActivity(ApInfoActivity.class, intent).setup().get();
        assertEquals("Sensor 1", ((TextView) info.findViewById(R.id.device_settings_ap_info_name)).getText().toString());

        // Clicking the name row only records the rename intent, so the test builds the rename page
        // from it.
        info.findViewById(R.id.device_settings_ap_info_name_ll).performClick();
        Intent renameIntent = shadowOf(info).getNextStartedActivity();
        assertEquals(ModifyDevChannelNameActivity.class.getName(), renameIntent.getComponent().getClassName());
        Activity rename = Robolectric.buildActivity(ModifyDevChannelNameActivity.class, renameIntent).setup().get();
        ((EditText) rename.findViewById(R.id.common_edit_text_content)).setText("Back door");
        rename.findViewById(R.id.title_right).performClick();
        // The save completes asynchronously, so the store is read only after the rename page has
        // finished.
        assertTrue(AppTestSupport.idleUntil(rename::isFinishing));
        assertEquals("Back door", ApInfoManager.getInstance().getApInfo(sn, "AP0001").getApName());

        // Hands the rename page's result back to the info page as if it had returned, which is
        // what updates the name shown there.
        shadowOf(info).receiveResult(renameIntent, Activity.RESULT_OK, shadowOf(rename).getResultIntent());
        assertEquals("Back door", ((TextView) info.findViewById(R.id.device_settings_ap_info_name)).getText().toString());
    }

    @Test
    public void aNameOverFiftyBytesIsRefusedForAnAccessory() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyDevChannelNameActivity.class)
                .putExtra("devSN", sn).putExtra("apSN", "AP0001").putExtra("deviceType", "ApDevice");
        Activity rename = Robolectric.buildActivity(ModifyDevChannelNameActivity.class, intent).setup().get();
        ((EditText) rename.findViewById(R.id.common_edit_text_content)).setText(new String(new char[17]).replace("\0", "門"));
        rename.findViewById(R.id.title_right).performClick();
        assertEquals("The name is too long", ShadowToast.getTextOfLatestToast());
        // A refused name leaves the stored accessory unchanged.
        assertEquals("Sensor 1", ApInfoManager.getInstance().getApInfo(sn, "AP0001").getApName());
    }

    @Test
    public void theRenamePageOfAnAccessoryNotKeptHereCloses() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyDevChannelNameActivity.class)
                .putExtra("devSN", sn).putExtra("apSN", "AP0002").putExtra("deviceType", "ApDevice");
        Activity rename = Robolectric.buildActivity(ModifyDevChannelNameActivity.class, intent).setup().get();
        // AP0002 is not stored under this gateway, so the rename page finishes during its own
        // setup.
        assertTrue(rename.isFinishing());
    }

    @Test
    public void anAccessoryRemovedFromItsSettings() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApSettingsActivity.class)
                .putExtra("devSN", sn).putExtra("apSN", "AP0001");
        Activity settings = Robolectric.buildActivity(ApSettingsActivity.class, intent).setup().get();
        assertEquals("Sensor 1", ((TextView) settings.findViewById(R.id.device_settings_ap_name)).getText().toString());
        settings.findViewById(R.id.device_settings_delete_ap).performClick();
        // Confirms the removal in the alert dialog that the delete row opens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppTestSupport.idleUntil(settings::isFinishing));
        // Once the page has finished, the accessory is gone from the local store as well.
        assertNull(ApInfoManager.getInstance().getApInfo(sn, "AP0001"));
    }

    @Test
    public void aRemovalTheGatewayRefusesLeavesThePageUsable() throws Exception {
        // the gateway's password was changed on the gateway: the phone's can't sign in
        Device gateway = DeviceManager.instance().getDeviceBySN(sn);
        gateway.setPassWord(Easy4IpComponentApi.instance().AesEncrypt(Logic.instance().getUserPwd(), "changed1"));
        // updateDevice writes the changed password back, so the settings page reads the new value
        // when it signs in to the gateway.
        DeviceManager.instance().updateDevice(gateway);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApSettingsActivity.class)
                .putExtra("devSN", sn).putExtra("apSN", "AP0001");
        Activity settings = Robolectric.buildActivity(ApSettingsActivity.class, intent).setup().get();
        settings.findViewById(R.id.device_settings_delete_ap).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The test waits for the refusal toast; after it the latest dialog must be closed, the
        // page still open and the accessory still named Sensor 1.
        assertTrue(AppTestSupport.idleUntil(() -> "The device could not be deleted".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(settings.isFinishing());
        assertEquals("Sensor 1", ApInfoManager.getInstance().getApInfo(sn, "AP0001").getApName());
    }
}
