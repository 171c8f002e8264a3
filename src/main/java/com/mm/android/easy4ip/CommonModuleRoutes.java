/*
 * Puts the two provider routes of the "commonModule" group into ARouter's table. Each is keyed by
 * its mixed-case path and points to the class that serves it.
 */
package com.mm.android.easy4ip;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.mm.android.app.host.AppNavigator;
import com.mm.android.router.common.FuncControl;

import java.util.Map;

/**
 * The providers of the "commonModule" group that ProviderRouter looks up, registered with ARouter at start.
 */
public class CommonModuleRoutes implements IRouteGroup {

	/**
	 * The RouteMeta paths are the lower-cased keys. The group string must match the key's first
	 * segment.
	 */
	@Override
	public void loadInto(Map<String, RouteMeta> atlas) {
		// The APPProvider path is served by AppNavigator.
		atlas.put("/commonModule/provider/APPProvider",
				RouteMeta.build(RouteType.PROVIDER, AppNavigator.class, "/commonmodule/provider/appprovider", "commonModule", null, -1, Integer.MIN_VALUE));
		atlas.put("/commonModule/provider/FuncControlProvider",
				RouteMeta.build(RouteType.PROVIDER, FuncControl.class, "/commonmodule/provider/funccontrolprovider", "commonModule", null, -1, Integer.MIN_VALUE));
	}
}
