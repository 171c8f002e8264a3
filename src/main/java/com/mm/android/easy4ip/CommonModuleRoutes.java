package com.mm.android.easy4ip;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.mm.android.app.host.AppNavigator;

import java.util.Map;

/**
 * The providers of the "commonModule" group that ProviderRouter looks up, registered with ARouter at start.
 */
public class CommonModuleRoutes implements IRouteGroup {

	@Override
	public void loadInto(Map<String, RouteMeta> atlas) {
		atlas.put("/commonModule/provider/APPProvider",
				RouteMeta.build(RouteType.PROVIDER, AppNavigator.class, "/commonmodule/provider/appprovider", "commonModule", null, -1, Integer.MIN_VALUE));
	}
}
