package com.mm.android.easy4ip;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.mm.android.app.host.QrCodeProvider;

import java.util.Map;

/**
 * The providers of the "DeviceAddModule" group that ProviderRouter looks up, registered with ARouter at start.
 */
public class DeviceAddModuleRoutes implements IRouteGroup {

	@Override
	public void loadInto(Map<String, RouteMeta> atlas) {
		atlas.put("/DeviceAddModule/provider/DeviceAddProvider",
				RouteMeta.build(RouteType.PROVIDER, QrCodeProvider.class, "/deviceaddmodule/provider/deviceaddprovider", "DeviceAddModule", null, -1, Integer.MIN_VALUE));
	}
}
