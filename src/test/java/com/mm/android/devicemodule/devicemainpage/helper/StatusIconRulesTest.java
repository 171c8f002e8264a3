/*
 * Calls DeviceMainPageHelper's static setBatteryIcon, setWifiIcon and setSignalIcon on new
 * ImageViews and checks, through the Robolectric drawable shadow, which drawable resource each one
 * sets. Each small helper builds a view, calls one setter and returns the resource id, so every
 * assertion covers one input case. The battery and Wi-Fi setters take a trailing 0, the list row's
 * viewType.
 */
package com.mm.android.devicemodule.devicemainpage.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.mm.android.devicemodule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The status icons a device list row shows (viewType 0): an offline device gets the disabled
 * warning icons whatever it reports; a sleeping device ("sleep") shows its levels like an online one.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusIconRulesTest {

    private static int drawn(ImageView view) {
        // Returns the id of the resource the view's drawable was created from, so the assertions
        // compare R.drawable constants directly.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static int battery(String origin, int level, String status) {
        // A fresh view for each case, so nothing set in an earlier case carries over.
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        DeviceMainPageHelper.setBatteryIcon(view, origin, level, status, 0);
        return drawn(view);
    }

    private static int wifi(String link, String quality, String status) {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        DeviceMainPageHelper.setWifiIcon(view, link, quality, status, 0);
        return drawn(view);
    }

    private static int signal(String type, String rssi, String status) {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        DeviceMainPageHelper.setSignalIcon(view, type, rssi, status);
        return drawn(view);
    }

    @Test
    public void batteryIconByLevelPowerAndStatus() {
        assertEquals(R.drawable.home_icon_electric_more, battery("battery", 85, "online"));
        // An empty power origin at 50% still gives the normal icon.
        assertEquals(R.drawable.home_icon_electric_normal, battery("", 50, "online"));
        // 19% on a sleeping device gives the low icon, just as it would online.
        assertEquals(R.drawable.home_icon_electric_less, battery("battery", 19, "sleep"));
        // Levels outside 0 to 100, here -1 and 120, give the enabled warning icon.
        assertEquals(R.drawable.home_icon_electric_warning_n, battery("battery", -1, "online"));
        assertEquals(R.drawable.home_icon_electric_warning_n, battery("battery", 120, "online"));
        // Adapter power shows the adapter icon even at 10%.
        assertEquals(R.drawable.home_icon_electric_adapter, battery("adapter", 10, "online"));
        // On batteryAdapter, 100% shows as fully charged and 60% as charging.
        assertEquals(R.drawable.home_icon_electric_already, battery("batteryAdapter", 100, "online"));
        assertEquals(R.drawable.home_icon_electric_charge, battery("batteryAdapter", 60, "online"));
        // "OFFLINE" in capitals still gives the disabled warning icon, despite an 85% level.
        assertEquals(R.drawable.home_icon_electric_warning_d, battery("battery", 85, "OFFLINE"));
    }

    @Test
    public void wifiIconByLinkQualityAndStatus() {
        assertEquals(R.drawable.home_icon_wifi_more, wifi("exist", "4", "online"));
        // A capitalised "Exist" also counts as a link.
        assertEquals(R.drawable.home_icon_wifi_normal, wifi("Exist", "2", "sleep"));
        assertEquals(R.drawable.home_icon_wifi_less, wifi("exist", "1", "online"));
        // Quality 9 gives the enabled warning icon.
        assertEquals(R.drawable.home_icon_wifi_warning_n, wifi("exist", "9", "online"));
        // A null link gives the no-network icon even at quality 4.
        assertEquals(R.drawable.home_icon_wifi_nonetwork, wifi(null, "4", "online"));
        ImageView offline = new ImageView(RuntimeEnvironment.getApplication());
        DeviceMainPageHelper.setWifiIcon(offline, "exist", "4", "offline", 0);
        assertEquals(R.drawable.home_icon_wifi_warning_d, drawn(offline));
        // Offline also disables the view and halves its alpha.
        assertFalse(offline.isEnabled());
        assertEquals(0.5f, offline.getAlpha(), 0f);
    }

    @Test
    public void mobileSignalIconByRssi() {
        // For NB, an RSSI of -120 gives the low frame, -112 normal and -100 high; the lower-case
        // type "nb" is accepted too.
        assertEquals(R.drawable.home_frame_signal_less, signal("NB", "-120", "online"));
        assertEquals(R.drawable.home_frame_signal_normal, signal("nb", "-112", "online"));
        assertEquals(R.drawable.home_frame_signal_more, signal("NB", "-100", "online"));
        // An empty RSSI, or a type other than NB such as 4G, gives the enabled warning icon.
        assertEquals(R.drawable.home_icon_signal_warning_n, signal("NB", "", "online"));
        assertEquals(R.drawable.home_icon_signal_warning_n, signal("4G", "-100", "online"));
        assertEquals(R.drawable.home_icon_signal_warning_d, signal("NB", "-100", "offline"));
        ImageView sleeping = new ImageView(RuntimeEnvironment.getApplication());
        DeviceMainPageHelper.setSignalIcon(sleeping, "NB", "-100", "sleep");
        // A sleeping device keeps the signal view enabled.
        assertTrue(sleeping.isEnabled());
    }
}
