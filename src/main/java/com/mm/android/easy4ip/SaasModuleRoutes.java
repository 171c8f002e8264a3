package com.mm.android.easy4ip;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.mm.android.app.saas.SaasApiProvider;

import java.util.Map;

/**
 * The "SaasModule" group: the cloud's SaaS API provider, registered with ARouter at start.
 */
public class SaasModuleRoutes implements IRouteGroup {

	@Override
	public void loadInto(Map<String, RouteMeta> atlas) {
		atlas.put("/SaasModule/provider/SaasProvider",
				RouteMeta.build(RouteType.PROVIDER, SaasApiProvider.class, "/saasmodule/provider/saasprovider", "SaasModule", null, -1, Integer.MIN_VALUE));
	}
}
