/*
 * Gives each module a typed, static way to get a service that another module implements, without
 * compiling against that module. Each getter asks the ARouter singleton for the provider
 * registered under a fixed route path and casts what navigation() returns to the interface the
 * caller wants. No state is kept here. ARouter must be initialised before any getter runs. The
 * path string is the only link between caller and implementation, so it must match the
 * implementation's route exactly.
 */
package com.mm.android.router;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.router.account.AccountCustomProvider;
import com.mm.android.router.account.AccountProvider;
import com.mm.android.router.advertise.AdvertiseProvider;
import com.mm.android.router.channel.ChannelProvider;
import com.mm.android.router.common.AppProvider;
import com.mm.android.router.common.CloudRecordProvider;
import com.mm.android.router.common.DecodeProvider;
import com.mm.android.router.common.FuncControlProvider;
import com.mm.android.router.common.P2PProvider;
import com.mm.android.router.common.UserProvider;
import com.mm.android.router.common.WebViewUrlProvider;
import com.mm.android.router.device.DeviceProvider;
import com.mm.android.router.device.DoorLockProvider;
import com.mm.android.router.deviceadd.DeviceAddCustomProvider;
import com.mm.android.router.deviceadd.DeviceAddProvider;
import com.mm.android.router.dhdevice.DHApNetProvider;
import com.mm.android.router.dhdevice.DHChannelNetProvider;
import com.mm.android.router.dhdevice.DHDeviceCustomProvider;
import com.mm.android.router.dhdevice.DHDeviceNetProvider;
import com.mm.android.router.dhdevice.DeviceCacheManager;
import com.mm.android.router.dhdevice.DeviceModuleHelperProvider;
import com.mm.android.router.message.MessageProvider;
import com.mm.android.router.message.PushConfigProvider;
import com.mm.android.router.oemconfig.AppConfigProvider;
import com.mm.android.router.oemconfig.FunctionConfigProvider;
import com.mm.android.router.oemconfig.ServerConfigProvider;
import com.mm.android.router.play.PlayProvider;
import com.mm.android.router.record.DownloadDbProvider;
import com.mm.android.router.record.RecordProvider;
import com.mm.android.router.saas.SaasProvider;
import com.mm.android.router.home.HomeProvider;
import com.mm.android.router.share.ShareManager;
import com.mm.android.router.statistics.StatisticsProvider;
import com.mm.android.router.timeline.TimeLineProvider;

/**
 * All methods are static and independent, so they can be called in any order. The first segment of
 * each path (apiModule, commonModule, DHDeviceModule and so on) is the ARouter group the provider
 * is registered in.
 */
public class ProviderRouter {
    public static RecordProvider getRecordProvider() {
        // build() turns the path into a postcard and navigation() resolves it to the registered
        // provider. The cast throws ClassCastException if the class at that path does not
        // implement RecordProvider, and a null result passes through unchanged.
        return (RecordProvider) ARouter.getInstance().build("/apiModule/provider/RecordProvider").navigation();
    }

    /**
     * The login callback in CommonProviderImpl reads the P2P and PSS server list through this
     * getter and handles a null list.
     */
    public static P2PProvider getP2PProvider() {
        return (P2PProvider) ARouter.getInstance().build("/apiModule/provider/P2PProvider").navigation();
    }

    /**
     * The type is ShareManager but the path ends in ShareProvider. Lookup depends only on the
     * path, so renaming the interface does not change which class comes back.
     */
    public static ShareManager getShareProvider() {
        return (ShareManager) ARouter.getInstance().build("/apiModule/provider/ShareProvider").navigation();
    }

    public static ChannelProvider getChannelProvider() {
        return (ChannelProvider) ARouter.getInstance().build("/apiModule/provider/ChannelProvider").navigation();
    }

    public static DeviceProvider getDeviceProvider() {
        return (DeviceProvider) ARouter.getInstance().build("/apiModule/provider/DeviceProvider").navigation();
    }

    /**
     * The path segment is spelled "APPProvider" and must keep that exact case. The login flow
     * below reads the context, version type and entry host through this provider.
     */
    public static AppProvider getAppProvider() {
        return (AppProvider) ARouter.getInstance().build("/commonModule/provider/APPProvider").navigation();
    }

    public static FuncControlProvider getFuncControlProvider() {
        return (FuncControlProvider) ARouter.getInstance().build("/commonModule/provider/FuncControlProvider").navigation();
    }

    public static WebViewUrlProvider getWebViewUrlProvider() {
        return (WebViewUrlProvider) ARouter.getInstance().build("/commonModule/provider/WebViewUrlProvider").navigation();
    }

    /**
     * The login callback reads the token, username and app secret through this getter.
     */
    public static UserProvider getUserProvider() {
        return (UserProvider) ARouter.getInstance().build("/commonModule/provider/UserProvider").navigation();
    }

    public static StatisticsProvider getStatisticsProvider() {
        return (StatisticsProvider) ARouter.getInstance().build("/apiModule/provider/StatisticsProvider").navigation();
    }

    public static SaasProvider getSaasProvider() {
        return (SaasProvider) ARouter.getInstance().build("/SaasModule/provider/SaasProvider").navigation();
    }

    public static AccountProvider getAccountProvider() {
        return (AccountProvider) ARouter.getInstance().build("/UserModule/provider/AccountProvider").navigation();
    }

    /**
     * AccountProvider is looked up in the UserModule group, while this Custom variant sits under
     * apiModule. DeviceAdd and DHDevice follow the same split: the Custom providers use /apiModule
     * and the base ones use their own module group.
     */
    public static AccountCustomProvider getAccountCustomProvider() {
        return (AccountCustomProvider) ARouter.getInstance().build("/apiModule/provider/AccountCustomProvider").navigation();
    }

    public static MessageProvider getMessageProvider() {
        return (MessageProvider) ARouter.getInstance().build("/MessageModule/provider/MessageProvider").navigation();
    }

    public static PushConfigProvider getPushConfigProvider() {
        return (PushConfigProvider) ARouter.getInstance().build("/MessageModule/provider/PushConfigProvider").navigation();
    }

    public static DecodeProvider getDecodeProvider() {
        return (DecodeProvider) ARouter.getInstance().build("/playModule/provider/DecodeProvider").navigation();
    }

    public static PlayProvider getPlayProvider() {
        return (PlayProvider) ARouter.getInstance().build("/playModule/provider/PlayProvider").navigation();
    }

    /**
     * The method and its path both refer to cloud record download, while the returned type is the
     * general CloudRecordProvider.
     */
    public static CloudRecordProvider getCloudRecordDownloadProvider() {
        return (CloudRecordProvider) ARouter.getInstance().build("/playModule/provider/CloudRecordDownloadProvider").navigation();
    }

    public static DownloadDbProvider getDownloadDbProvider() {
        return (DownloadDbProvider) ARouter.getInstance().build("/apiModule/provider/DownloadDbProvider").navigation();
    }

    public static AdvertiseProvider getAdvertiseProvider() {
        return (AdvertiseProvider) ARouter.getInstance().build("/apiModule/provider/AdvertiseProvider").navigation();
    }

    public static DoorLockProvider getDoorLockProvider() {
        return (DoorLockProvider) ARouter.getInstance().build("/apiModule/provider/DoorLockProvider").navigation();
    }

    public static DeviceAddProvider getDeviceAddProvider() {
        return (DeviceAddProvider) ARouter.getInstance().build("/DeviceAddModule/provider/DeviceAddProvider").navigation();
    }

    public static DeviceAddCustomProvider getDeviceAddCustomProvider() {
        return (DeviceAddCustomProvider) ARouter.getInstance().build("/apiModule/provider/DeviceAddCustomProvider").navigation();
    }

    public static DHDeviceNetProvider getDHDeviceNetProvider() {
        return (DHDeviceNetProvider) ARouter.getInstance().build("/DHDeviceModule/provider/DHDeviceNetProvider").navigation();
    }

    public static DHChannelNetProvider getDHChannelNetProvider() {
        return (DHChannelNetProvider) ARouter.getInstance().build("/DHDeviceModule/provider/DHChannelNetProvider").navigation();
    }

    public static DHApNetProvider getDHApNetProvider() {
        return (DHApNetProvider) ARouter.getInstance().build("/DHDeviceModule/provider/DHApNetProvider").navigation();
    }

    public static DHDeviceCustomProvider getDHDeviceCustomProvider() {
        return (DHDeviceCustomProvider) ARouter.getInstance().build("/apiModule/provider/DHDeviceCustomProvider").navigation();
    }

    /**
     * DeviceCacheManager is resolved the same way as the providers, from the DHDeviceModule group.
     */
    public static DeviceCacheManager getDeviceCacheManager() {
        return (DeviceCacheManager) ARouter.getInstance().build("/DHDeviceModule/provider/DeviceCacheManager").navigation();
    }

    public static FunctionConfigProvider getFunctionConfigProvider() {
        return (FunctionConfigProvider) ARouter.getInstance().build("/OEMConfigModule/provider/FunctionConfigProvider").navigation();
    }

    /**
     * Server, function and app configuration each have their own route in the OEMConfigModule
     * group.
     */
    public static ServerConfigProvider getServerConfigProvider() {
        return (ServerConfigProvider) ARouter.getInstance().build("/OEMConfigModule/provider/ServerConfigProvider").navigation();
    }

    public static AppConfigProvider getAppConfigProvider() {
        return (AppConfigProvider) ARouter.getInstance().build("/OEMConfigModule/provider/AppConfigProvider").navigation();
    }

    public static TimeLineProvider getTimeLineProvider() {
        return (TimeLineProvider) ARouter.getInstance().build("/TimeLineModule/provider/TimeLineProvider").navigation();
    }

    public static DeviceModuleHelperProvider getDeviceModuleHelperProvider() {
        return (DeviceModuleHelperProvider) ARouter.getInstance().build("/DHDeviceModule/provider/DeviceModuleHelperProvider").navigation();
    }

    public static HomeProvider getHomeProvider() {
        // This is the only route in the app group, and it is resolved like the rest.
        return (HomeProvider) ARouter.getInstance().build("/app/provider/HomeProvider").navigation();
    }
}
