package com.mm.android.easy4ip;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.mm.android.lc.ipDevice.IPDeviceSearchActivity;
import com.mm.android.lc.ipDevice.play.IPDevicePlayActivity;

import java.util.Map;

/**
 * The routes of the "P2pDeviceModule" group (the LAN device screens) that the code navigates to,
 * registered with ARouter at start.
 */
public class P2pDeviceModuleRoutes implements IRouteGroup {

	@Override
	public void loadInto(Map<String, RouteMeta> atlas) {
		atlas.put("/P2pDeviceModule/activity/IPDeviceSearchActivity",
				RouteMeta.build(RouteType.ACTIVITY, IPDeviceSearchActivity.class, "/p2pdevicemodule/activity/ipdevicesearchactivity", "P2pDeviceModule", null, -1, Integer.MIN_VALUE));
		atlas.put("/P2pDeviceModule/activity/IPDevicePlayActivity",
				RouteMeta.build(RouteType.ACTIVITY, IPDevicePlayActivity.class, "/p2pdevicemodule/activity/ipdeviceplayactivity", "P2pDeviceModule", null, -1, Integer.MIN_VALUE));
	}
}
