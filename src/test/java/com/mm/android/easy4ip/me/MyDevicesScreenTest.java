/*
 * Robolectric test of the My Devices screen. It signs in, binds and stores one gateway device with
 * a single accessory, then opens MyDevicesActivity. It checks that the expandable list shows the
 * device as group 0 with the accessory as its only child, and that the empty-list view is hidden.
 */
package com.mm.android.easy4ip.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.me.settings.MyDevicesActivity;
import com.mm.android.logic.db.ApInfo;
import com.mm.android.logic.db.ApInfoManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.Logic;
import com.mm.logic.utility.ParseUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Properties;

/** My devices: the account's gateway listed with its accessory. */
@RunWith(RobolectricTestRunner.class)
public class MyDevicesScreenTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
    }

    @Test
    public void listsBoundDeviceWithItsAccessory() throws Exception {
        // Sign-in comes first because the next steps read the signed-in account's password to
        // encrypt the device password.
        AppTestSupport.signIn();
        Properties p = AppTestSupport.standIn();
        Device device = new Device();
        device.setSN(p.getProperty("device.serial"));
        device.setDeviceName(p.getProperty("device.name"));
        device.setUserName(p.getProperty("device.user"));
        // The device password is stored AES-encrypted with the account's password, the same form
        // that PlaybackTestSupport.signInWithDevice stores.
        device.setPassWord(Easy4IpComponentApi.instance().AesEncrypt(Logic.instance().getUserPwd(), p.getProperty("device.password")));
        device.setPort(p.getProperty("device.port"));
        device.setChannelCount(1);
        device.setAlarmSunscription("true");
        device.setCapacity("Gateway");
        // The device is bound through the component API from its JSON form and also added to the
        // local DeviceManager, in the same two steps the playback tests use.
        Easy4IpComponentApi.instance().BindDevice(ParseUtil.parseDeviceToJSON(device).toString());
        DeviceManager.instance().addDevice(device);
        ApInfo ap = new ApInfo();
        // The accessory is tied to the gateway only through its parent serial, which equals the
        // device's SN; that link is what makes it a child of group 0.
        ap.setParentSn(device.getSN());
        ap.setApSn("AP0001");
        ap.setApName("Door sensor");
        ApInfoManager.getInstance().addApInfo(ap);

        MyDevicesActivity screen = Robolectric.buildActivity(MyDevicesActivity.class).setup().get();
        ExpandableListView list = screen.findViewById(R.id.me_my_devices_show_list);
        // The list fills after the activity is set up, so the test polls until group 0 reports
        // exactly one child, and it fails if that never happens.
        assertTrue(AppTestSupport.idleUntil(() -> list.getExpandableListAdapter().getChildrenCount(0) == 1));
        assertEquals(View.GONE, screen.findViewById(R.id.me_my_devices_show_no_device).getVisibility());
        // A null convertView makes the adapter build a fresh group row, whose text1 must carry the
        // device name.
        View group = list.getExpandableListAdapter().getGroupView(0, true, null, list);
        assertEquals(p.getProperty("device.name"), ((TextView) group.findViewById(android.R.id.text1)).getText().toString());
        View child = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        assertEquals("Door sensor", ((TextView) child.findViewById(android.R.id.text1)).getText().toString());
    }
}
