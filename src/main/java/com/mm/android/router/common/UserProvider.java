/*
 * Exposes the logged-in user's token, username, app secret and login time to other modules.
 */
package com.mm.android.router.common;

import com.mm.android.mobilecommon.base.BaseProvider;

public interface UserProvider extends BaseProvider {
   long getLoginTime();

   String getToken();

   String getUsername();

   String getAppSecret();
}
