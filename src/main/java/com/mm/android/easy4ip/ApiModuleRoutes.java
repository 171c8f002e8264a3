/*
 * Fills ARouter's route table with the four provider routes of the "apiModule" group. Each entry
 * is keyed by the mixed-case path that callers use. Each RouteMeta names the implementing class,
 * the same path lower-cased, the group, no parameter types, priority -1 and extra
 * Integer.MIN_VALUE.
 */
package com.mm.android.easy4ip;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.mm.android.app.statistics.PlayStatisticsProvider;
import com.mm.android.router.record.DeviceRecordQuery;
import com.mm.android.devicesetting.DeviceSettingPresenter;
import com.mm.android.startupad.cache.StartUpAdvertiseManager;

import java.util.Map;

/**
 * The providers of the "apiModule" group that ProviderRouter looks up, registered with ARouter at start.
 */
public class ApiModuleRoutes implements IRouteGroup {

	/**
	 * Putting a key that is already in the map replaces that entry, so each path maps to one
	 * class.
	 */
	@Override
	public void loadInto(Map<String, RouteMeta> atlas) {
		// The path names an advertise provider; the class that serves it is
		// StartUpAdvertiseManager.
		atlas.put("/apiModule/provider/AdvertiseProvider",
				RouteMeta.build(RouteType.PROVIDER, StartUpAdvertiseManager.class, "/apimodule/provider/advertiseprovider", "apiModule", null, -1, Integer.MIN_VALUE));
		atlas.put("/apiModule/provider/RecordProvider",
				RouteMeta.build(RouteType.PROVIDER, DeviceRecordQuery.class, "/apimodule/provider/recordprovider", "apiModule", null, -1, Integer.MIN_VALUE));
		atlas.put("/apiModule/provider/StatisticsProvider",
				RouteMeta.build(RouteType.PROVIDER, PlayStatisticsProvider.class, "/apimodule/provider/statisticsprovider", "apiModule", null, -1, Integer.MIN_VALUE));
		// The path says device-add custom provider, but the class that serves it is
		// DeviceSettingPresenter.
		atlas.put("/apiModule/provider/DeviceAddCustomProvider",
				RouteMeta.build(RouteType.PROVIDER, DeviceSettingPresenter.class, "/apimodule/provider/deviceaddcustomprovider", "apiModule", null, -1, Integer.MIN_VALUE));
	}
}
