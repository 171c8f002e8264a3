package com.mm.android.easy4ip;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.mm.android.router.oemconfig.FunctionConfig;

import java.util.Map;

/**
 * The providers of the "OEMConfigModule" group that ProviderRouter looks up, registered with ARouter at start.
 */
public class OEMConfigModuleRoutes implements IRouteGroup {

	@Override
	public void loadInto(Map<String, RouteMeta> atlas) {
		atlas.put("/OEMConfigModule/provider/FunctionConfigProvider",
				RouteMeta.build(RouteType.PROVIDER, FunctionConfig.class, "/oemconfigmodule/provider/functionconfigprovider", "OEMConfigModule", null, -1, Integer.MIN_VALUE));
	}
}
