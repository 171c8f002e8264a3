/*
 * Puts three routes of the "DHDeviceModule" group into ARouter's table. Two are providers, looked
 * up as services. One is an activity, which is started by navigation. The RouteType decides which
 * kind ARouter treats each one as.
 */
package com.mm.android.easy4ip;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.mm.android.devicemodule.base.cache.DeviceCache;
import com.mm.android.devicemodule.base.capability.DeviceChannelFilter;
import com.mm.android.devicemodule.devicemanager.view.DeviceDetailActivity;

import java.util.Map;

/**
 * The providers of the "DHDeviceModule" group that ProviderRouter looks up, and the screens the
 * code navigates to in it, registered with ARouter at start.
 */
public class DHDeviceModuleRoutes implements IRouteGroup {

	/**
	 * Each key is the path callers use. The RouteMeta keeps the same path lower-cased, together
	 * with the group name.
	 */
	@Override
	public void loadInto(Map<String, RouteMeta> atlas) {
		// The DeviceCacheManager path is served by DeviceCache.
		atlas.put("/DHDeviceModule/provider/DeviceCacheManager",
				RouteMeta.build(RouteType.PROVIDER, DeviceCache.class, "/dhdevicemodule/provider/devicecachemanager", "DHDeviceModule", null, -1, Integer.MIN_VALUE));
		// The DeviceModuleHelperProvider path is served by DeviceChannelFilter.
		atlas.put("/DHDeviceModule/provider/DeviceModuleHelperProvider",
				RouteMeta.build(RouteType.PROVIDER, DeviceChannelFilter.class, "/dhdevicemodule/provider/devicemodulehelperprovider", "DHDeviceModule", null, -1, Integer.MIN_VALUE));
		// This is an ACTIVITY route, so navigating to the path opens DeviceDetailActivity.
		atlas.put("/DHDeviceModule/activity/DeviceDetailActivity",
				RouteMeta.build(RouteType.ACTIVITY, DeviceDetailActivity.class, "/dhdevicemodule/activity/devicedetailactivity", "DHDeviceModule", null, -1, Integer.MIN_VALUE));
	}
}
