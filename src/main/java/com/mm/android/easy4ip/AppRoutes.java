package com.mm.android.easy4ip;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.mm.android.easy4ip.devices.setting.view.CloudPurchaseWebActivity;

import java.util.Map;

/**
 * The routes of the "app" group (the build's @Route screens in it), registered with ARouter at start.
 */
public class AppRoutes implements IRouteGroup {

	@Override
	public void loadInto(Map<String, RouteMeta> atlas) {
		atlas.put("/app/activity/MainActivity",
				RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/app/activity/mainactivity", "app", null, -1, Integer.MIN_VALUE));
		atlas.put("/app/activity/CloudPurchaseWebActivity",
				RouteMeta.build(RouteType.ACTIVITY, CloudPurchaseWebActivity.class, "/app/activity/cloudpurchasewebactivity", "app", null, -1, Integer.MIN_VALUE));
	}
}
