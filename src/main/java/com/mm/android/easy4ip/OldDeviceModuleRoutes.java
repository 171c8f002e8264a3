/*
 * Puts four activity routes of the "OldDeviceModule" group into ARouter's table: the settings
 * screen, video encryption, time zone selection and summer time. Navigating to one of the keyed
 * paths starts the mapped activity. Each RouteMeta carries the path lower-cased, the group, no
 * parameter types, priority -1 and extra Integer.MIN_VALUE.
 */
package com.mm.android.easy4ip;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.mm.android.easy4ip.devices.setting.view.SelectTimeZoneActivity;
import com.mm.android.easy4ip.devices.setting.view.SettingActivity;
import com.mm.android.easy4ip.devices.setting.view.SummerTimeActivity;
import com.mm.android.easy4ip.devices.setting.view.encryption.VideoEncryptionActivity;

import java.util.Map;

/**
 * The routes of the "OldDeviceModule" group (the device settings screens) that the code navigates
 * to, registered with ARouter at start.
 */
public class OldDeviceModuleRoutes implements IRouteGroup {

	/**
	 * All entries are RouteType.ACTIVITY, so none of them can be fetched as a provider.
	 */
	@Override
	public void loadInto(Map<String, RouteMeta> atlas) {
		// SettingActivity is the device settings screen that the other three routes sit beside.
		atlas.put("/OldDeviceModule/activity/SettingActivity",
				RouteMeta.build(RouteType.ACTIVITY, SettingActivity.class, "/olddevicemodule/activity/settingactivity", "OldDeviceModule", null, -1, Integer.MIN_VALUE));
		// Maps the VideoEncryptionActivity path.
		atlas.put("/OldDeviceModule/activity/VideoEncryptionActivity",
				RouteMeta.build(RouteType.ACTIVITY, VideoEncryptionActivity.class, "/olddevicemodule/activity/videoencryptionactivity", "OldDeviceModule", null, -1, Integer.MIN_VALUE));
		// Maps the SelectTimeZoneActivity path.
		atlas.put("/OldDeviceModule/activity/SelectTimeZoneActivity",
				RouteMeta.build(RouteType.ACTIVITY, SelectTimeZoneActivity.class, "/olddevicemodule/activity/selecttimezoneactivity", "OldDeviceModule", null, -1, Integer.MIN_VALUE));
		// Maps the SummerTimeActivity path.
		atlas.put("/OldDeviceModule/activity/SummerTimeActivity",
				RouteMeta.build(RouteType.ACTIVITY, SummerTimeActivity.class, "/olddevicemodule/activity/summertimeactivity", "OldDeviceModule", null, -1, Integer.MIN_VALUE));
	}
}
