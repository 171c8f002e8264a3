/*
 * Checks UserRightsChecker.queryRights against an SDK login to the device described by
 * AppTestSupport.standIn(). setUp resets shared state, reads the device properties and logs in,
 * then keeps the handle in login and the account name in user. Each test queries one right for one
 * user and asserts the boolean answer. The last test logs out first and also expects an error code
 * to be written into the RightsResult it passes.
 */
package com.mm.android.lc.ipDevice;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.logic.params.RightsQuery;
import com.mm.android.logic.params.RightsResult;
import com.mm.android.logic.rights.UserRightsChecker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Properties;

/** The user-right check against the stand-in device's users. */
@RunWith(RobolectricTestRunner.class)
public class UserRightsTest {
    /**
     * Handle returned by LoginEx2 in setUp; each test passes it to queryRights unchanged.
     */
    long login;
    String user;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
        Properties p = AppTestSupport.standIn();
        user = p.getProperty("device.user");
        login = INetSDK.LoginEx2(p.getProperty("device.address"), Integer.parseInt(p.getProperty("device.port")),
                user, p.getProperty("device.password"), 20, null, new NET_DEVICEINFO_Ex(), 0);
    }

    @Test
    public void theDeviceUserHasThePtzRight() {
        RightsResult result = new RightsResult();
        // The "MPTZ" right, with an empty third argument, must be granted to the account that
        // logged in.
        assertTrue(UserRightsChecker.getInstance().queryRights(login, new RightsQuery(user, "MPTZ", ""), result));
    }

    @Test
    public void unknownRightsAndUsersAreRefused() {
        RightsResult result = new RightsResult();
        // A right name the device does not know must be refused for the logged-in user.
        assertFalse(UserRightsChecker.getInstance().queryRights(login, new RightsQuery(user, "Nothing", ""), result));
        // The same RightsResult is reused for this second call; "guest" is not the account that
        // logged in, so even a known right is refused.
        assertFalse(UserRightsChecker.getInstance().queryRights(login, new RightsQuery("guest", "MPTZ", ""), result));
    }

    @Test
    public void aClosedLoginGivesTheSdkError() {
        // The handle is closed before the query, so the checker must return false and leave a
        // nonzero errorCode.
        INetSDK.Logout(login);
        RightsResult result = new RightsResult();
        assertFalse(UserRightsChecker.getInstance().queryRights(login, new RightsQuery(user, "MPTZ", ""), result));
        assertNotEquals(0, result.errorCode);
    }
}
