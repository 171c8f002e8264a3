package com.mm.android.easy4ip;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mm.Component.Log.Logger;
import com.mm.android.easy4ip.utility.SharedPreferAppUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The log switch that About's logo turns is read the same way when the app starts. */
@RunWith(RobolectricTestRunner.class)
public class LogSwitchTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
        Logger.reset();
    }

    private boolean logsAfterAStart(boolean logEnable) {
        SharedPreferAppUtility.setLogEnable(logEnable);
        // the next start of the app
        MyApplication.getInstance().onCreate();
        ShadowLog.clear();
        Logger.i("LogSwitchTest", "after start");
        return !ShadowLog.getLogsForTag("LogSwitchTest").isEmpty();
    }

    @Test
    public void theStoredLogSwitchDecidesAtStart() {
        assertTrue(logsAfterAStart(true));
        assertFalse(logsAfterAStart(false));
    }
}
