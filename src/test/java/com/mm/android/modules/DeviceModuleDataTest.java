/*
 * Tests two pieces of device-module data: DeviceExtraDao's per-device record kept in its ORM
 * table, and PagedListHandler's delivery of paged results on the main looper. The DAO test seeds
 * one row and then checks that the setters update existing rows and never create new ones. The
 * handler test posts page and error messages, drains the Robolectric main looper, and checks which
 * callbacks ran and in what order, then that release stops delivery.
 */
package com.mm.android.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.Message;

import com.mm.android.devicemodule.base.extra.DeviceExtraDao;
import com.mm.android.devicemodule.base.loader.PagedListHandler;
import com.mm.android.mobilecommon.entity.device.DHDeviceExtra;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the device modules keep per device (device_module.db), and their paged list loading. */
@RunWith(RobolectricTestRunner.class)
public class DeviceModuleDataTest {

    @Before
    public void setUp() throws Exception {
        ModulesTestSupport.resetAll();
    }

    @Test
    public void theApExpandStateIsKeptForAKnownDeviceOnly() throws Exception {
        DeviceExtraDao dao = new DeviceExtraDao(RuntimeEnvironment.getApplication());
        DHDeviceExtra extra = new DHDeviceExtra();
        extra.setDeviceId("SN1");
        extra.setApExpandState(true);
        // Seeds the only row; the setters below must update it in place.
        dao.getDao().create(extra);

        // The serial is padded with spaces, and the expected false on SN1 shows the padded id is
        // still matched to that row.
        dao.setApExpandState(" SN1 ", false);
        assertFalse(dao.findByDeviceId("SN1").isApExpandState());
        dao.setRegion("SN1", "EU");
        assertEquals("EU", dao.findByDeviceId("SN1").getRegion());

        // SN2 has no row, so the setter is expected to change nothing: no row is found and the
        // count stays at one.
        dao.setApExpandState("SN2", true);
        assertNull(dao.findByDeviceId("SN2"));
        assertEquals(1, dao.getDao().countOf());
    }

    @Test
    public void pagesAreHandedOnUntilTheLastOne() {
        List<String> loaded = new ArrayList<>();
        List<String> events = new ArrayList<>();
        Object owner = new Object();
        PagedListHandler<String> pages = new PagedListHandler<String>(new WeakReference<>(owner)) {
            @Override
            public void onDataLoaded(List<String> data) {
                loaded.addAll(data);
            }

            @Override
            public void onLoadFinished(boolean isError, Message msg) {
                events.add(isError ? "error" : "finished");
            }

            @Override
            public boolean hasMoreData(Message msg) {
                // arg1 of 1 marks a page that more pages follow.
                return msg.arg1 == 1;
            }

            @Override
            public void onLoadComplete() {
                events.add("more");
            }
        };
        // what 1 carries a page in obj. The first page (arg1 1) gives onDataLoaded then
        // onLoadComplete ("more"), the second (arg1 0) gives data then onLoadFinished(false), and
        // what 2 gives onLoadFinished(true), hence more, finished, error.
        pages.obtainMessage(1, 1, 0, Arrays.asList("a", "b")).sendToTarget();
        pages.obtainMessage(1, 0, 0, Arrays.asList("c")).sendToTarget();
        pages.obtainMessage(2).sendToTarget();
        // Posted messages run only when the paused main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("a", "b", "c"), loaded);
        assertEquals(Arrays.asList("more", "finished", "error"), events);

        // After release, a queued page is still dispatched by the looper, but its data must not
        // reach onDataLoaded.
        pages.release();
        pages.obtainMessage(1, 0, 0, Arrays.asList("d")).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!loaded.contains("d"));
    }
}
