package com.mm.android.easy4ip;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * The routes of the "app" group that the code navigates to, registered with ARouter at start.
 */
public class AppRoutes implements IRouteGroup {

	@Override
	public void loadInto(Map<String, RouteMeta> atlas) {
		atlas.put("/app/activity/MainActivity",
				RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/app/activity/mainactivity", "app", null, -1, Integer.MIN_VALUE));
	}
}
