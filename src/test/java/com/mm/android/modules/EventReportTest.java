/*
 * Tests the event reporter from end to end. Events enter through EventReporter or app and provider
 * hooks, are stored in the eventlist table of log_report.db, and are uploaded to SaasCloud in
 * batches of 15. ModulesTestSupport.resetAll leaves EventConfig.paused true, and the tests expect
 * nothing to be sent until setReportServers is called. Progress is observed by polling the cloud's
 * logs by type and storedRows.
 */
package com.mm.android.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.utils.PreferenceStore;
import com.mm.android.router.ProviderRouter;
import com.mm.android.router.common.AppProvider;
import com.mm.android.router.common.CommonProviderImpl;
import com.telberen.client.SaasCloud;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Event-log upload: events are stored in log_report.db and sent to the cloud in batches of 15. */
@RunWith(RobolectricTestRunner.class)
public class EventReportTest {
    /**
     * The log type under which the signed-in case's events are expected to arrive.
     */
    private static final String USER_REPORT = "log.event.UserEventLogReport";

    @Before
    public void setUp() throws Exception {
        ModulesTestSupport.resetAll();
    }

    @Test
    public void fifteenSettingsEventsAreUploadedAndDeleted() throws Exception {
        // With a value under USER_PSW_HELP, the events are expected under UserEventLogReport; the
        // next test, without it, expects TouristEventLogReport.
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putString("USER_PSW_HELP", "demo@example.com");
        EventReporter.setReportServers("127.0.0.1:8802", "127.0.0.1:8803");
        AppProvider app = ProviderRouter.getAppProvider();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (int i = 0; i < 15; i++) {
            // Each navigation is expected to record one dd_device_setting event, so 15 calls fill
            // exactly one batch.
            app.goToDeviceSettings(activity, null);
        }

        assertTrue(ModulesTestSupport.waitFor(() -> SaasCloud.get().getLogs(USER_REPORT).size() == 15));
        JSONObject first = SaasCloud.get().getLogs(USER_REPORT).get(0);
        assertEquals("dd_device_setting", first.getString("id"));
        assertEquals("dd_device", first.getString("object"));
        // Rows are expected to be deleted once their batch has been uploaded.
        assertTrue(ModulesTestSupport.waitFor(() -> storedRows() == 0));
    }

    @Test
    public void nothingIsSentWhilePausedOrBeforeABatchIsFull() throws Exception {
        for (int i = 0; i < 15; i++) {
            EventReporter.reportEvent("home_more_sd", "home_more", "sd");
        }
        // While paused, all 15 events are stored and the cloud sees no call at all.
        assertTrue(ModulesTestSupport.waitFor(() -> storedRows() == 15));
        assertTrue(SaasCloud.get().getCalls().isEmpty());

        // Setting the servers is expected to release the full batch already stored.
        EventReporter.setReportServers("127.0.0.1:8802", "127.0.0.1:8803");
        assertTrue(ModulesTestSupport.waitFor(() -> SaasCloud.get().getLogs("log.event.TouristEventLogReport").size() == 15));
        assertTrue(ModulesTestSupport.waitFor(() -> storedRows() == 0));

        // Fourteen events are one short of a batch, so they must stay stored; the sleep gives the
        // uploader time to run, and the cloud count must stay at 15.
        for (int i = 0; i < 14; i++) {
            EventReporter.reportEvent("home_more_sd", "home_more", "sd");
        }
        assertTrue(ModulesTestSupport.waitFor(() -> storedRows() == 14));
        Thread.sleep(200);
        assertEquals(15, SaasCloud.get().getLogs("log.event.TouristEventLogReport").size());
    }

    @Test
    public void clientLogsAreConvertedSentAndAlwaysDeleted() throws Exception {
        EventReporter.setReportServers("127.0.0.1:8802", "127.0.0.1:8803");
        for (int i = 0; i < 14; i++) {
            // Fourteen valid JSON entries are expected to keep their type, with the log field
            // arriving as "b2s=" rather than the raw text.
            CommonProviderImpl.loginListener.onP2PLogInfo("{\"type\":\"P2PConnect\",\"log\":\"ok\"}");
        }
        // The non-JSON entry is expected as a P2PLogInfoInvalid record whose log contains the raw
        // text; as the fifteenth entry, it completes the batch.
        CommonProviderImpl.loginListener.onP2PLogInfo("not json");

        assertTrue(ModulesTestSupport.waitFor(() -> SaasCloud.get().getLogs("log.event.ClientEventLogReport").size() == 15));
        List<JSONObject> logs = SaasCloud.get().getLogs("log.event.ClientEventLogReport");
        assertEquals("P2PConnect", logs.get(0).getString("type"));
        assertEquals("b2s=", logs.get(0).getString("log"));
        assertEquals("P2PLogInfoInvalid", logs.get(14).getString("type"));
        assertTrue(logs.get(14).getString("log").contains("not json"));
        assertTrue(ModulesTestSupport.waitFor(() -> storedRows() == 0));
    }

    @Test
    public void eventsAreStillStoredWhenTheStoredTableLacksAColumn() throws Exception {
        // a current-version store whose event table was made without the groupType column
        java.io.File file = RuntimeEnvironment.getApplication().getDatabasePath("log_report.db");
        // The database is removed and rebuilt by hand at version 3 with an eventlist table that
        // has no groupType column, so the reporter must still be able to insert rows into it.
        file.getParentFile().mkdirs();
        SQLiteDatabase.deleteDatabase(file);
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null)) {
            db.execSQL("CREATE TABLE eventlist (id INTEGER PRIMARY KEY AUTOINCREMENT, type VARCHAR, content VARCHAR,"
                    + " startTimestamp BIGINT, stopTimestamp BIGINT, object VARCHAR, name VARCHAR, time VARCHAR)");
            db.setVersion(3);
        }
        for (int i = 0; i < 3; i++) {
            EventReporter.reportEvent("home_more_sd", "home_more", "sd");
        }

        assertTrue(ModulesTestSupport.waitFor(() -> storedRows() == 3));
    }

    /** The rows in log_report.db's event table; -1 while the table is not there yet. */
    private static long storedRows() {
        // Opened read-only on each call, so polling never creates the file; a missing file or
        // table raises SQLiteException.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("log_report.db").getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
            return DatabaseUtils.queryNumEntries(db, "eventlist");
        } catch (SQLiteException e) {
            return -1;
        }
    }
}
