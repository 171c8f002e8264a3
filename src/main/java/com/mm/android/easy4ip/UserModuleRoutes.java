/*
 * Puts the "UserModule" group into ARouter's table. It holds the login screen as an activity route
 * and the account information as a provider route.
 */
package com.mm.android.easy4ip;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.mm.android.app.host.AccountInfoProvider;
import com.mm.android.easy4ip.userlogin.LoginActivity;

import java.util.Map;

/**
 * The routes of the "UserModule" group that the code navigates to, registered with ARouter at start.
 */
public class UserModuleRoutes implements IRouteGroup {

	/**
	 * The two entries have different RouteTypes: one is opened by navigation and one is fetched as
	 * a service.
	 */
	@Override
	public void loadInto(Map<String, RouteMeta> atlas) {
		// The UserLoginActivity path opens LoginActivity.
		atlas.put("/UserModule/activity/UserLoginActivity",
				RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/usermodule/activity/userloginactivity", "UserModule", null, -1, Integer.MIN_VALUE));
		// The AccountProvider path is served by AccountInfoProvider.
		atlas.put("/UserModule/provider/AccountProvider",
				RouteMeta.build(RouteType.PROVIDER, AccountInfoProvider.class, "/usermodule/provider/accountprovider", "UserModule", null, -1, Integer.MIN_VALUE));
	}
}
