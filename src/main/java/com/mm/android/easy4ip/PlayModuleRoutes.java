package com.mm.android.easy4ip;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.mm.android.app.host.CoverDecodeProvider;
import com.mm.android.playmodule.activity.MediaPlayActivity;

import java.util.Map;

/**
 * The "playModule" group, registered with ARouter at start: the providers that ProviderRouter looks
 * up and the play screen that the device list home opens.
 */
public class PlayModuleRoutes implements IRouteGroup {

	@Override
	public void loadInto(Map<String, RouteMeta> atlas) {
		atlas.put("/playModule/provider/DecodeProvider",
				RouteMeta.build(RouteType.PROVIDER, CoverDecodeProvider.class, "/playmodule/provider/decodeprovider", "playModule", null, -1, Integer.MIN_VALUE));
		atlas.put("/playModule/activity/MediaPlayActivity",
				RouteMeta.build(RouteType.ACTIVITY, MediaPlayActivity.class, "/playmodule/activity/mediaplayactivity", "playModule", null, -1, Integer.MIN_VALUE));
	}
}
