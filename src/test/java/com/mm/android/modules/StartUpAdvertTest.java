/*
 * Tests AdvertiseProvider's start-up advert rotation. Adverts either come from SaasCloud through
 * loadAdvertise, which answers on the main-looper handler, or are built locally. saveAdvertiseList
 * stores them and refreshAdvertise picks the current one. markAdvertiseDisplayed and
 * markAdvertiseClicked then change which advert the getters report. Times are epoch seconds, so
 * only adverts whose window contains now are expected to show.
 */
package com.mm.android.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mm.android.mobilecommon.entity.advertise.StartUpAdvertiseInfo;
import com.mm.android.router.ProviderRouter;
import com.mm.android.router.advertise.AdvertiseProvider;
import com.telberen.client.SaasCloud;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The start-up advert: the cloud's adverts are fetched, kept, and shown in turn. */
@RunWith(RobolectricTestRunner.class)
public class StartUpAdvertTest {
    /**
     * Messages are copied because the looper recycles each one after handleMessage returns.
     */
    private final List<Message> replies = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            replies.add(Message.obtain(msg));
        }
    };

    @Before
    public void setUp() throws Exception {
        ModulesTestSupport.resetAll();
    }

    @Test
    public void advertAIsShownThenB() throws Exception {
        // Seconds, to match the startTime and endTime fields.
        long now = System.currentTimeMillis() / 1000;
        // Both adverts started a minute ago and run for another hour; they differ only in id and
        // countdown, 3 and 7.
        SaasCloud.get().putAdvertForTest(advert(11, 3, now - 60, now + 3600));
        SaasCloud.get().putAdvertForTest(advert(12, 7, now - 60, now + 3600));
        AdvertiseProvider adverts = ProviderRouter.getAdvertiseProvider();

        adverts.loadAdvertise(handler);
        // The fetch answers with what 1 and the advert list in obj.
        assertTrue(ModulesTestSupport.waitFor(() -> !replies.isEmpty()));
        assertEquals(1, replies.get(0).what);
        @SuppressWarnings("unchecked")
        List<StartUpAdvertiseInfo> fetched = (List<StartUpAdvertiseInfo>) replies.get(0).obj;
        // Fetching alone selects nothing; the list must be saved and refreshed before the getters
        // report advert 11.
        adverts.saveAdvertiseList(fetched);
        adverts.refreshAdvertise();

        assertEquals(11, adverts.getAdvertiseId());
        assertEquals(3, adverts.getAdvertiseCountDown());
        assertEquals("https://adverts.example/11", adverts.getAdvertiseUrl());
        // Marking advert 11 displayed moves straight on to 12, with no refresh in between.
        adverts.markAdvertiseDisplayed();
        assertEquals(12, adverts.getAdvertiseId());
        assertEquals(7, adverts.getAdvertiseCountDown());

        // The report answers with Boolean.TRUE in obj, and the cloud records id 12.
        adverts.reportAdvertise(12, "shown", handler);
        assertTrue(ModulesTestSupport.waitFor(() -> replies.size() == 2));
        assertEquals(Boolean.TRUE, replies.get(1).obj);
        assertEquals(12L, (long) SaasCloud.get().getReportedAdverts().get(0));
    }

    @Test
    public void aClickedAdvertComesFirstOnceAndExpiredOnesAreSkipped() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        List<StartUpAdvertiseInfo> list = new ArrayList<>();
        // Advert 21 ended an hour ago, so the first refresh is expected to skip it and show 22.
        list.add(info(21, now - 7200, now - 3600));
        list.add(info(22, now - 60, now + 3600));
        list.add(info(23, now - 60, now + 3600));
        AdvertiseProvider adverts = ProviderRouter.getAdvertiseProvider();
        adverts.saveAdvertiseList(list);
        adverts.refreshAdvertise();
        assertEquals(22, adverts.getAdvertiseId());

        adverts.markAdvertiseDisplayed();
        assertEquals(23, adverts.getAdvertiseId());
        // After 23 is clicked, the next refresh is expected to show 23 once more, and the refresh
        // after that returns to 22.
        adverts.markAdvertiseClicked();
        adverts.refreshAdvertise();
        assertEquals(23, adverts.getAdvertiseId());
        adverts.refreshAdvertise();
        assertEquals(22, adverts.getAdvertiseId());
    }

    @Test
    public void withoutAdvertsTheCountIsFiveAndTheIdMinusOne() throws Exception {
        AdvertiseProvider adverts = ProviderRouter.getAdvertiseProvider();
        // With an empty list, the expected defaults are a countdown of 5, an id of -1 and an empty
        // URL.
        adverts.clearAdvertiseList();
        adverts.refreshAdvertise();
        assertEquals(5, adverts.getAdvertiseCountDown());
        assertEquals(-1, adverts.getAdvertiseId());
        assertEquals("", adverts.getAdvertiseUrl());
        assertFalse(adverts.hasCachedAdvertise());
    }

    /**
     * Builds the JSON that the cloud's advert store is given; the picture URLs are left empty.
     */
    private static JSONObject advert(long id, int seconds, long start, long end) throws Exception {
        return new JSONObject().put("advertId", id).put("countDown", seconds).put("startTime", start).put("endTime", end)
                .put("advertUrl", "https://adverts.example/" + id).put("advertPicUrl", "").put("logoPicUrl", "");
    }

    private static StartUpAdvertiseInfo info(long id, long start, long end) {
        StartUpAdvertiseInfo info = new StartUpAdvertiseInfo();
        info.setAdvertId(id);
        info.setStartTime(start);
        info.setEndTime(end);
        // The countdown is fixed at 4; the tests that use this helper never check it.
        info.setCountDown(4);
        return info;
    }
}
