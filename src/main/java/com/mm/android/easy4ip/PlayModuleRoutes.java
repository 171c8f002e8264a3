package com.mm.android.easy4ip;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.mm.android.app.host.CoverDecodeProvider;

import java.util.Map;

/**
 * The providers of the "playModule" group that ProviderRouter looks up, registered with ARouter at start.
 */
public class PlayModuleRoutes implements IRouteGroup {

	@Override
	public void loadInto(Map<String, RouteMeta> atlas) {
		atlas.put("/playModule/provider/DecodeProvider",
				RouteMeta.build(RouteType.PROVIDER, CoverDecodeProvider.class, "/playmodule/provider/decodeprovider", "playModule", null, -1, Integer.MIN_VALUE));
	}
}
