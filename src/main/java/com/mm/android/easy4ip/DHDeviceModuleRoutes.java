package com.mm.android.easy4ip;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.mm.android.devicemodule.base.cache.DeviceCache;

import java.util.Map;

/**
 * The providers of the "DHDeviceModule" group that ProviderRouter looks up, registered with ARouter at start.
 */
public class DHDeviceModuleRoutes implements IRouteGroup {

	@Override
	public void loadInto(Map<String, RouteMeta> atlas) {
		atlas.put("/DHDeviceModule/provider/DeviceCacheManager",
				RouteMeta.build(RouteType.PROVIDER, DeviceCache.class, "/dhdevicemodule/provider/devicecachemanager", "DHDeviceModule", null, -1, Integer.MIN_VALUE));
	}
}
