/*
 * Fills in CommonProviderImpl's methods for this app: opening screens, reading storage paths and
 * OEM server settings, and setting up SaaS, push and P2P services. Navigation methods pack a
 * Bundle and hand it to ARouter by route path, and several of them open MyCloudWebViewActivity
 * with a URL from the web view URL provider. The context field, set through setContext, is shared
 * by the preference, locale, version, token and terminal-id methods, so setContext must be called
 * before them. Calls that report to a Handler wrap their SaaS request in a HandlerTask and post
 * message what 1 with the result, while initLCSDKServerConfig runs its server fetch on
 * TaskExecutor.
 */
package com.mm.android.app.host;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.firebase.iid.FirebaseInstanceId;
import com.telberen.client.TelberenClientEnvironment;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.lorreno.lcsdk.LCSDK_Login;
import com.mm.android.app.R;
import com.mm.android.app.util.FilePathHelper;
import com.mm.android.logic.db.DatabaseHelper;
import com.mm.android.logic.manager.TokenManager;
import com.mm.android.logic.util.ErrorCodes;
import com.mm.android.logic.util.StoragePaths;
import com.mm.android.mobilecommon.base.BackHandleFragment;
import com.mm.android.mobilecommon.base.TaskExecutor;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.push.PushStrategyUtils;
import com.mm.android.mobilecommon.task.HandlerTask;
import com.mm.android.mobilecommon.utils.HsLogger;
import com.mm.android.mobilecommon.utils.PreferenceStore;
import com.mm.android.mobilecommon.utils.SystemUtils;
import com.mm.android.mobilecommon.webview.CommonWebViewFragment;
import com.mm.android.router.ProviderRouter;
import com.mm.android.router.common.CommonProviderImpl;
import com.mm.android.router.saas.SaasProvider;
import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AppNavigator extends CommonProviderImpl {
    /**
     * Used by setSlowPlay, addToken, goToLogin, getLocaleTag before Android N, the push strategy
     * write in initLCSDKServerConfig, getAppVersionName, isLaunchedFromTool, getTerminalId and
     * getErrorTip; it stays null until setContext is called.
     */
    Context context;

    @Override
    public Fragment createFragment() {
        // A new CommonWebViewFragment is built on every call; nothing is cached.
        return createWebFragment();
    }

    @Override
    public int getVersionType() {
        // getAppType and getP2pRelayMode both read this value, so with 1 they return 1 and 1.
        return 1;
    }

    @Override
    public String getFileUrl(String key, String def) {
        return "file://" + buildPath(key, Integer.parseInt(def));
    }

    @Override
    public Context getContext() {
        return context;
    }

    /** The OEM configuration's item UiType (0 when it has none). */
    @Override
    public int getUiType() {
        return OEMMoudle.instance().getConfigInt("UiType", 0);
    }

    @Override
    public void setSlowPlay(boolean slow) {
        // The flag is persisted under the isSlowPlay preference key, so it outlives this object.
        PreferenceStore.getInstance(context).putBoolean("isSlowPlay", slow);
    }

    @Override
    public boolean isDebugBuild() {
        return true;
    }

    @Override
    public String getEntryHost() {
        return OEMMoudle.getInstance().getEntryHost();
    }

    @Override
    public void goToDeviceSettings(Activity activity, Bundle extra) {
        // The event is reported on every call, even when no settings screen opens below.
        EventReporter.reportEvent(EventBean.EventType.dd_device_setting.type, EventBean.EventType.dd_device_setting.object, EventBean.EventType.dd_device_setting.name);
        // Nothing opens when extra is null, device_id is empty, or the device cache has no entry
        // for it, and the caller gets no signal; the request code is extra's request_code, 0 when
        // absent.
        if (extra != null) {
            String deviceId = extra.getString("device_id");
            if (!TextUtils.isEmpty(deviceId)) {
                DHDevice dhDevice = ProviderRouter.getDeviceCacheManager().getDevice(deviceId);
                if (dhDevice != null) {
                    // Devices for which isNonPaasDevice is false open the DHDeviceModule settings
                    // screen; the others open the older module's screen.
                    if (!dhDevice.isNonPaasDevice()) {
                        ARouter.getInstance().build("/DHDeviceModule/activity/DeviceSettingActivity")
                                .with(extra).navigation(activity, extra.getInt("request_code"));
                    } else {
                        // The older settings screen reads the device as "devSN".
                        extra.putString("devSN", deviceId);
                        ARouter.getInstance().build("/OldDeviceModule/activity/SettingActivity")
                                .with(extra).navigation(activity, extra.getInt("request_code"));
                    }
                }

            }
        }
    }

    @Override
    public void goToChannelPlay(final FragmentActivity context, String deviceSN, String channelIndex) {
        // deviceSN only gates the call: when the device manager has no device with that SN nothing
        // happens. The play screen receives channelIndex under CHANNEL_UUID and is started without
        // a context or request code.
        if (com.mm.db.DeviceManager.instance().getDeviceBySN(deviceSN) != null) {
            Bundle extra = new Bundle();
            extra.putString("CHANNEL_UUID", channelIndex);
            extra.putBoolean("IS_VIDEO_ONLINE", true);
            ARouter.getInstance().build("/playModule/activity/MediaPlayActivity").with(extra).navigation();
        }
    }

    @Override
    public String getSessionId() {
        return ProviderRouter.getWebViewUrlProvider().getSessionId();
    }

    @Override
    public void goToChannelCloudService(final Activity context, String deviceSN, String channelIndex) {
        goToChannelCloudServiceForResult(context, deviceSN, channelIndex, 0);
    }

    @Override
    public void goToChannelCloudServiceForResult(final Activity context, String deviceSN, String channelIndex, int requestCode) {
        // Packs the two keys goToCloudService reads: CHANNEL_INDEX as an int and DEVICE_SNCODE as
        // a string.
        Bundle extra = new Bundle();
        // channelIndex must be a numeric string, or Integer.valueOf throws.
        extra.putInt("CHANNEL_INDEX",Integer.valueOf(channelIndex));
        extra.putString("DEVICE_SNCODE",deviceSN);
        goToCloudService(context,extra);
    }

    @Override
    public void goToCloudStorage(final Activity activity, Bundle extra) {
        // extra must be non-null. Unlike goToCloudService, the channel is always sent as "0" and
        // no help options are added.
        String sn=extra.getString("device_id");
        ARouter.getInstance().build("/app/activity/MyCloudWebViewActivity")
                .withString("WEBTITLE", "")
                .withString("url", ProviderRouter.getWebViewUrlProvider().getCloudStorageUrl())
                .withBoolean("isTitleFollowHTML", true)
                .withString("DEVICE_SNCODE", sn)
                .withString("CHANNEL_INDEX", "0").navigation();
    }

    @Override
    public void openLocalFiles(boolean pictures) {
        ARouter.getInstance().build("/app/activity/LocalFileActivity")
                .withBoolean("isLocalPic",pictures)
                .withBoolean("isFromPlay",true).navigation();
    }

    @Override
    public void onActivityResumed(final Activity activity, Bundle args) {
        // Opens the cloud service page with these args, so they must be non-null and carry
        // CHANNEL_INDEX and DEVICE_SNCODE as goToCloudService expects.
        goToCloudService(activity,args);
    }

    @Override
    public void goToVideoEncryption(Activity activity, Bundle args) {
        String DEVICE_UUID;
        // args must be non-null; the device id is re-keyed from DEVICE_UUID to devSN, as
        // goToDeviceSettings does for the older module, while request_code is still read from the
        // original args.
        DEVICE_UUID= args.getString("DEVICE_UUID");
        Bundle bundle = new Bundle();
        bundle.putString("devSN",DEVICE_UUID);
        ARouter.getInstance().build("/OldDeviceModule/activity/VideoEncryptionActivity")
                .with(bundle).navigation(activity, args.getInt("request_code"));
    }

    @Override
    public void goToCloudService(final Activity activity, Bundle args) {
        // A missing CHANNEL_INDEX reads as 0 and is sent as the string "0"; a missing
        // DEVICE_SNCODE is sent as null. The page also gets the help switch from the app config
        // provider, a localized help title, and the product name under HELP_URL.
        int CHANNEL_INDEX=args.getInt("CHANNEL_INDEX");
        String DEVICE_SNCODE=args.getString("DEVICE_SNCODE");
        ARouter.getInstance().build("/app/activity/MyCloudWebViewActivity")
                .withString("WEBTITLE", "")
                .withString("url", ProviderRouter.getWebViewUrlProvider().getCloudServiceUrl())
                .withBoolean("isTitleFollowHTML", true)
                .withString("DEVICE_SNCODE", DEVICE_SNCODE)
                .withString("CHANNEL_INDEX", String.valueOf(CHANNEL_INDEX))
                .withBoolean("HELP", ProviderRouter.getAppConfigProvider().isHelpEnabled() )
                .withString("TITLE",activity.getResources().getString(R.string.common_help))
                .withString("HELP_URL", ProviderRouter.getAppProvider().getProductName()).navigation();
    }

    @Override
    public void goToModifyDevicePassword(Activity activity) {
        // The password page gets no device or channel keys; only the localized title is added.
        ARouter.getInstance().build("/app/activity/MyCloudWebViewActivity")
                .withString("WEBTITLE", "")
                .withString("url", ProviderRouter.getWebViewUrlProvider().getModifyPasswordUrl())
                .withBoolean("isTitleFollowHTML", true)
                .withString("TITLE",activity.getResources().getString(R.string.mobile_common_modify_device_pwd)).navigation();
    }

    @Override
    public String getBaseDir(String url) {
        return FilePathHelper.getBaseDir();
    }

    @Override
    public String[] getPaths(String index) {
        return FilePathHelper.getPaths(index);
    }

    @Override
    public String getVideoDir() {
        return StoragePaths.getVideoDir();
    }

    @Override
    public String getTempDir() {
        return StoragePaths.getTempDir();

    }

    @Override
    public String getThumbDir() {
        return StoragePaths.getThumbDir();
    }

    @Override
    public String getSnapshotDir() {
        return StoragePaths.getSnapshotDir();
    }

    @Override
    public String getCacheDir() {
        return StoragePaths.getCacheDir();
    }

    @Override
    public void addToken(String token) {
        // TokenManager takes a list, so the single token is wrapped in a one-item list.
        ArrayList<String> value = new ArrayList<>();
        value.add(token);

        TokenManager.getInstance(context).addTokens(value);
    }

    @Override
    public String buildPath(String url, int i) {
        // The index becomes its decimal string, e.g. 3 becomes "3", because
        // FilePathHelper.buildPath takes it as a string; getPath passes the int as it is.
        return FilePathHelper.buildPath(url,String.valueOf(i));
    }

    @Override
    public String getPath(String url, int i) {
        return FilePathHelper.getPath(url,i);
    }

    @Override
    public void goToLogin(Activity activity, Bundle bundle) {
        // The stored context starts the screen; FLAG_ACTIVITY_NEW_TASK lets that start succeed
        // when the context is not an Activity, CLEAR_TOP removes activities above an existing
        // login screen in the task, and greenChannel skips ARouter's interceptors.
        ARouter.getInstance().build("/UserModule/activity/UserLoginActivity").greenChannel().withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation(context);
    }

    @Override
    public void goToMain(Activity activity,Bundle arg) {
        // Only a null arg gets the defaults: isFirstLogin false and serviceAddressInfo from the
        // signed-in user's entry URL, or "" when getUserInfo returns null. A Bundle from the
        // caller is passed through unchanged, so it must carry its own keys.
        if (arg == null) {
            arg = new Bundle();
            UniUserInfo accessInfo = ProviderRouter.getAccountProvider().getUserInfo();
            arg.putBoolean("isFirstLogin", false);
            String serviceAddressInfo = "";
            if (accessInfo != null) {
                serviceAddressInfo = accessInfo.getEntryUrlV2();
            }
            arg.putString("serviceAddressInfo", serviceAddressInfo);
        }
        ARouter.getInstance().build("/app/activity/MainActivity").greenChannel().with(arg).navigation(activity);
    }

    @Override
    public void goToWebView(Activity activity, Bundle extra) {
        // extra must be non-null; a Bundle without WEBTITLE gets an empty title, and url is passed
        // as stored, null when missing.
        String title = extra.containsKey("WEBTITLE") ? extra.getString("WEBTITLE") : "";
        ARouter.getInstance().build("/app/activity/MyCloudWebViewActivity")
                .withString("WEBTITLE", title)
                .withString("url", extra.getString("url"))
                .navigation();
    }

    public BackHandleFragment createWebFragment() {
        return new CommonWebViewFragment();
    }

    @Override
    public boolean handleFragment(Fragment fragment) {
        return false;
    }

    @Override
    public boolean isPrivacyAccepted() {
        return false;
    }

    @Override
    public OrmLiteSqliteOpenHelper createDatabaseHelper(Context context) {
        return DatabaseHelper.getHelper(context);
    }

    @Override
    public int getErrorTextRes(int errorCode) {
        // Maps an error code to a string resource id; getErrorTip returns the message text
        // instead, resolved with the stored context.
        return ErrorCodes.mapErrorCode(errorCode);
    }

    /**
     * Picks the push token for the active strategy. Under the FCM strategy: the Firebase token
     * when Play services are available and the user's strategy is FCM, else the stored
     * HUAWEI_PUSH_TOKEN on a Huawei phone, else "". Under the other strategy: the Firebase token
     * on a non-Huawei phone with Play services, else the stored Huawei token on a Huawei phone,
     * else "". The four debug lines log each input to this choice.
     */
    private String getPushToken() {
        HsLogger.debug("PushStrategy","saas strategy:"+(PushStrategyUtils.isFcmStrategy(ProviderRouter.getAppProvider().getContext()) ? "Fcm" : "Huawei"));
        HsLogger.debug("PushStrategy","GooglePlayService:"+(PushStrategyUtils.isGooglePlayServiceAvailable(ProviderRouter.getAppProvider().getContext())? "Yes" : "No"));
        HsLogger.debug("PushStrategy","Huawei Phone: " + (PushStrategyUtils.isHuaweiPhone()? "Yes" : "No"));
        HsLogger.debug("PushStrategy","userPushStrategy:"+(PushStrategyUtils.isUserFcmStrategy(ProviderRouter.getAppProvider().getContext()) ? "Fcm" : "Huawei"));
        String token = "";
        if(PushStrategyUtils.isFcmStrategy(ProviderRouter.getAppProvider().getContext())) {
            if(PushStrategyUtils.isGooglePlayServiceAvailable(ProviderRouter.getAppProvider().getContext())&&PushStrategyUtils.isUserFcmStrategy(ProviderRouter.getAppProvider().getContext())){
                // FirebaseInstanceId.getToken can return null before a token exists; getPushInfo
                // turns that null into "".
                token = FirebaseInstanceId.getInstance().getToken();
            } else if(PushStrategyUtils.isHuaweiPhone()){
                token = PreferenceStore.getInstance(ProviderRouter.getAppProvider().getContext()).getString("HUAWEI_PUSH_TOKEN","");
            }
        }else{
            if(!PushStrategyUtils.isHuaweiPhone()&&PushStrategyUtils.isGooglePlayServiceAvailable(ProviderRouter.getAppProvider().getContext())){
                token = FirebaseInstanceId.getInstance().getToken();
            }else if(PushStrategyUtils.isHuaweiPhone()){
                token = PreferenceStore.getInstance(ProviderRouter.getAppProvider().getContext()).getString("HUAWEI_PUSH_TOKEN","");
            }
        }
        return token;
    }

    private String getOemPushToken() {
        // Uses the same branching as getPushToken to choose between the server address and the
        // server password. When no branch matches, the address is returned, for example under FCM
        // on a non-Huawei phone without Play services.
        String token = OEMMoudle.getInstance().getServerAddress();
        if(PushStrategyUtils.isFcmStrategy(ProviderRouter.getAppProvider().getContext())) {
            if(PushStrategyUtils.isGooglePlayServiceAvailable(ProviderRouter.getAppProvider().getContext())&&PushStrategyUtils.isUserFcmStrategy(ProviderRouter.getAppProvider().getContext())){
                token = OEMMoudle.getInstance().getServerAddress();
            } else if(PushStrategyUtils.isHuaweiPhone()){
                token = OEMMoudle.getInstance().getServerPassword();
            }
        }else{
            if(!PushStrategyUtils.isHuaweiPhone()&&PushStrategyUtils.isGooglePlayServiceAvailable(ProviderRouter.getAppProvider().getContext())){
                token = OEMMoudle.getInstance().getServerAddress();
            }else if(PushStrategyUtils.isHuaweiPhone()){
                token = OEMMoudle.getInstance().getServerPassword();
            }
        }
        return token;
    }

    @Override
    public String[] getPushInfo() {
        //strArr[0]: OEM value for the chosen push service, strArr[1]: push token
        String[] strArr = new String[2];
        // getPushToken and getOemPushToken each run the strategy checks again, so the two entries
        // follow the same branch as long as the device state does not change between the calls.
        String defaultPush2 = getPushToken();
        if(defaultPush2 == null) {
            defaultPush2 = "";
        }
        strArr[0] = getOemPushToken();
        strArr[1] = defaultPush2;
        return strArr;
    }

    @Override
    public String getEntryAddress() {
        // The port depends on isRequestEnabled: for host "h" with request port 443 and entry port
        // 80, enabled gives "h:443" and disabled gives "h:80".
        boolean isHttps = OEMMoudle.getInstance().isRequestEnabled();
        String host = OEMMoudle.getInstance().getEntryHost();
        return isHttps ? (host + ":" + OEMMoudle.getInstance().getRequestPort()) : (host + ":" + OEMMoudle.getInstance().getEntryPort());
    }

    @Override
    public void setSaasServerAddress(String address) {
        SaasProvider saasProvider = ProviderRouter.getSaasProvider();
        if (saasProvider != null) {
            // Only an address ending in ":443" passes 1; anything else passes 0. A null address
            // throws.
            saasProvider.setServerAddress(address, address.endsWith(":443") ? 1 : 0);
        }
    }

    @Override
    public void checkAppVersion(final Handler handler) {
        // The task object is not kept. If the SaaS call throws a BusinessException, doBusiness
        // ends before posting anything, and how the failure reaches the handler is up to
        // HandlerTask.
        new HandlerTask(handler) {

            @Override
            public void doBusiness() throws BusinessException {
                AppVersionInfo appVersionCheckInfo = ProviderRouter.getSaasProvider().getAppVersionInfo(15000);
                if (handler != null) {
                    handler.obtainMessage(1, appVersionCheckInfo).sendToTarget();
                }
            }
        };
    }

    @Override
    public void queryNotifyStatus(final Handler handler) {
        // As in checkAppVersion, a success posts what 1 with the result boxed as a Boolean, and
        // only when handler is non-null.
        new HandlerTask(handler) {

            @Override
            public void doBusiness() throws BusinessException {
                boolean result = ProviderRouter.getSaasProvider().queryStatus(15000);
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
                }
            }
        };
    }

    @Override
    public void updateNotifyStatus(final boolean needNotify, final Handler handler) {
        // needNotify is captured as final so the anonymous task can pass it to updateStatus; a
        // success posts what 1 with the boxed result.
        new HandlerTask(handler) {

            @Override
            public void doBusiness() throws BusinessException {
                boolean result = ProviderRouter.getSaasProvider().updateStatus(needNotify, 15000);
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
                }
            }
        };
    }

    @Override
    public String getLocaleTag() {
        // From Android N the first entry of the default LocaleList is used, otherwise the locale
        // of the stored context's configuration. Language and country are joined with "_": French
        // in Canada gives "fr_CA", a locale without a country gives "fr_", and an empty list gives
        // the fallback "en_US".
        Locale locale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (LocaleList.getDefault().size()>0) {
                locale = LocaleList.getDefault().get(0);
            }
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        return locale!=null?locale.getLanguage()+"_"+locale.getCountry():"en_US";
    }

    @Override
    public String getServerSecret() {
        return OEMMoudle.getInstance().getServerSecret();
    }

    @Override
    public String getServerVersion() {
        return OEMMoudle.getInstance().getServerVersion();
    }

    @Override
    public String getServerToken() {
       return OEMMoudle.getInstance().getServerToken();
    }

    @Override
    public void setCookie(String url, String cookie) {
        SaasProvider saasProvider = ProviderRouter.getSaasProvider();
        // Unlike setSaasServerAddress, there is no null check here, so the SaaS provider must exist.
        saasProvider.setCookie(url, cookie);
    }

    @Override
    public void initLCSDKServerConfig() {
        // A one-item list built from the local P2P config is set first and synchronously, so the
        // P2P provider has a server before the remote list arrives; the background fetch replaces
        // it only when it gets a non-empty list.
        List<ServerInfo> serverInfoList = new ArrayList<>();
        ServerInfo serverInfo = new ServerInfo();
        serverInfo.setType("p2p");
        serverInfo.setIp(ProviderRouter.getServerConfigProvider().getP2pIp());
        serverInfo.setPort(ProviderRouter.getServerConfigProvider().getP2pPort());
        serverInfo.setP2pAK(ProviderRouter.getServerConfigProvider().getP2pAK());
        serverInfo.setP2pSK(ProviderRouter.getServerConfigProvider().getP2pSK());
        serverInfoList.add(serverInfo);
        ProviderRouter.getP2PProvider().setServerList(serverInfoList);
        HsLogger.debug("cacheLog", "_",this.getClass().getSimpleName() ,Thread.currentThread().getId(),"initLCSDKServerConfig ");
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<ServerInfo> serverAddressList = null;
                try {
                    serverAddressList = ProviderRouter.getSaasProvider().getServerList(15000);
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
                // The first try plus two retries requests the list at most three times, and the
                // loop stops as soon as a call returns a non-empty list. A BusinessException only
                // prints its stack trace and counts as an empty result.
                int retryCount = 2;
                while (retryCount > 0 && (serverAddressList == null || serverAddressList.size() == 0)) {
                    retryCount--;
                    try {
                        serverAddressList = ProviderRouter.getSaasProvider().getServerList(15000);
                    } catch (BusinessException e) {
                        e.printStackTrace();
                    }
                }

                if (serverAddressList != null && serverAddressList.size() > 0) {
                    ProviderRouter.getP2PProvider().setServerList(serverAddressList);
                    // The push strategy is taken from the first server entry only.
                    PushStrategyUtils.setPushStrategy(context, serverAddressList.get(0).getPushType());
                }
                // Log servers come from the server config provider's list, not the fetched one.
                // Each item's type must be non-null, since equals is called on it. When several
                // items share a type the last wins, and a missing type leaves its address as "";
                // ip "host" with port 9000 gives "host:9000".
                if (ProviderRouter.getAppConfigProvider().isHelpEnabled()) {
                    List<ServerInfo> logInfo = ProviderRouter.getServerConfigProvider().getServerInfoList();
                    String logreport = "";
                    String traceLogreport = "";
                    for (ServerInfo item : logInfo) {
                        if (item.getType().equals("logreport")) {
                            logreport = new StringBuffer().append(item.getIp()).append(":").append(item.getPort()).toString();
                        } else if (item.getType().equals("tracelogreport")) {
                            traceLogreport = new StringBuffer().append(item.getIp()).append(":").append(item.getPort()).toString();
                        }
                    }
                    EventReporter.setReportServers(logreport, traceLogreport);
                }
                // User info is refreshed whether or not the fetch succeeded.
                ProviderRouter.getAccountProvider().refreshUserInfo(ProviderRouter.getAppProvider().getContext());
            }
        });
    }

    @Override
    public void initP2PServer(String p2pIp, int p2pPort, String pssIp, int pssPort, String user, String key) {
        PreferenceStore.getInstance(ProviderRouter.getAppProvider().getContext()).getBoolean("isP2pPlay", true);
        // The relay default is true only when the app provider's version type is 1; a stored
        // isP2pRelay preference overrides it.
        boolean relayByDefault = (ProviderRouter.getAppProvider().getVersionType() == 1) ? true : false;
        boolean isP2pRelay = PreferenceStore.getInstance(ProviderRouter.getAppProvider().getContext()).getBoolean("isP2pRelay", relayByDefault);
        // The SDK is uninitialized first, so a repeated call starts from a fresh SDK; the listener
        // is set before initSDK, and the P2P servers are configured last, after initSDK.
        LCSDK_Login.getInstance().uninit();
        LCSDK_Login.getInstance().setListener(loginListener);
        LCSDK_Login.getInstance().initSDK();
        LCSDK_Login.getInstance().initP2PSeverAfterSDK(p2pIp, p2pPort, pssIp, pssPort, user, key, isP2pRelay);
    }

    @Override
    public String goToCountrySelection(Activity activity, String countryCode, boolean isUserRegister, int requestCode) {
        // The chosen country comes back through the activity result for requestCode; this method
        // itself always returns null.
        ARouter.getInstance().build("/app/activity/ModifyCountryActivity").greenChannel().withString("ACCOUNT_COUNTRY_CODE", countryCode).withBoolean("IS_USER_REGISTER", isUserRegister).navigation(activity, requestCode);
        return null;
    }

    @Override
    public void setContext(Context context) {
        // Must run before any method that uses context; none of them checks it for null.
        this.context=context;
    }

    @Override
    public int compareAppVersion(AppVersionInfo appVersionCheckInfo) {
        return 0;
    }

    @Override
    public String getAppVersionName() {
        // The fallback "3.00.000" is used only when the package manager cannot find this package;
        // either way the result gets a "V" prefix, e.g. "2.1.0" becomes "V2.1.0".
        String versionName = "3.00.000";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "V" + versionName;
    }

    @Override
    public boolean isLaunchedFromTool() {
        // Reads the isLaunchAppFromTool preference, false when it was never stored.
        return PreferenceStore.getInstance(context).getBoolean("isLaunchAppFromTool", false);
    }

    @Override
    public String getProductName() {
        return ProviderRouter.getWebViewUrlProvider().getProductName();
    }

    @Override
    public void setLanguage(String language) {
        // Rebuilds the client UA info from the current environment values and changes only the
        // sixth argument, which becomes language.
        TelberenClientEnvironment.setClientUaInfo(TelberenClientEnvironment.getClientType(), TelberenClientEnvironment.getClientUaClientVersion(),
                TelberenClientEnvironment.getClientUaClientOV(), TelberenClientEnvironment.getClientUaClientOS(),
                TelberenClientEnvironment.getClientUaTerminalModel(), language, TelberenClientEnvironment.getClientUaAppid(),
                TelberenClientEnvironment.getClientUaProject(), TelberenClientEnvironment.getClientUaLanguage(),
                TelberenClientEnvironment.getClientUaClientProtocolVersion(), TelberenClientEnvironment.getClientUaTimezoneOffset());
    }

    @Override
    public String getTerminalId() {
        // Collects up to three identifiers, each in its own try, so a failure only blanks that
        // value: deviceId from DeviceUtils.getAndroidID; macAddress only when ACCESS_WIFI_STATE
        // and INTERNET are both granted and SystemUtils does not report MAC access as restricted;
        // androidId from PhoneUtils.getDeviceId only when READ_PHONE_STATE is granted.
        String deviceId = "";
        String macAddress = "";
        String androidId = "";
        try {
            deviceId = com.blankj.utilcode.util.DeviceUtils.getAndroidID();
        } catch (Exception e) {
            e.printStackTrace();
            HsLogger.info("32752","deviceId get fail");
        }
        HsLogger.info("32752","deviceId:"+deviceId);
        try {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED) {
                if (SystemUtils.isMacAddressRestricted()) {
                    macAddress = "";
                } else {
                    macAddress = com.blankj.utilcode.util.DeviceUtils.getMacAddress();
                }
            }
        } catch (Exception e) {
            HsLogger.info("32752","macAddress get fail");

        }
        HsLogger.info("32752","macAddress:"+macAddress);
        try {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                androidId = com.blankj.utilcode.util.PhoneUtils.getDeviceId();
            }
        } catch (Exception e) {
            HsLogger.info("32752","androidId get fail");
        }
        HsLogger.info("32752","androidId:"+androidId);

        // Empty values are dropped and the rest joined with "_" in that order: with "a1" and "b2"
        // but no MAC the result is "a1_b2", and with none it is "". At most three values exist, so
        // the final else only covers zero.
        List<String> values = new ArrayList<>();
        if (!TextUtils.isEmpty(deviceId)) {
            values.add(deviceId);
        }
        if (!TextUtils.isEmpty(macAddress)) {
            values.add(macAddress);
        }
        if (!TextUtils.isEmpty(androidId)) {
            values.add(androidId);
        }
        int number = values.size();
        if(number == 1) {
            return values.get(0);
        } else if(number == 2) {
            return values.get(0) + "_" + values.get(1);
        } else if(number == 3) {
            return values.get(0) + "_" + values.get(1) + "_" + values.get(2);
        } else {
            return "";
        }
    }

    /**
     * The edition of the app: the same value as the version type (1 for the platform edition).
     */
    @Override
    public int getAppType() {
        return getVersionType();
    }

    /**
     * Version type 1 relays P2P plays by default (see CommonProviderImpl's login listener).
     */
    @Override
    public int getP2pRelayMode() {
        return getVersionType() == 1 ? 1 : 0;
    }

    @Override
    public String getErrorTip(int errorCode) {
        return ErrorCodes.getErrorMessage(errorCode, context);
    }

    /**
     * The channel's recordings on the cloud, on the cloud storage web page.
     */
    @Override
    public void openTimeAlbum(Context context, String deviceId, String channelId) {
        ARouter.getInstance().build("/app/activity/MyCloudWebViewActivity")
                .withString("WEBTITLE", "")
                .withString("url", ProviderRouter.getWebViewUrlProvider().getCloudStorageUrl())
                .withBoolean("isTitleFollowHTML", true)
                .withString("DEVICE_SNCODE", deviceId)
                .withString("CHANNEL_INDEX", channelId).greenChannel().navigation(context);
    }

    /** The main screen's devices tab is its live tab. */
    @Override
    public int getDeviceTabTitleRes() {
        return R.string.main_tab_preview;
    }

    /** The server gives this app no tab list: the tabs have the app's own titles. */
    @Override
    public int getHomeTabMode() {
        return 1;
    }

    /** The cloud's services (its storage plans) on the cloud service web page. */
    @Override
    public void goToShop(Activity activity) {
        ARouter.getInstance().build("/app/activity/MyCloudWebViewActivity")
                .withString("WEBTITLE", "")
                .withString("url", ProviderRouter.getWebViewUrlProvider().getCloudServiceUrl())
                .withBoolean("isTitleFollowHTML", true).greenChannel().navigation(activity);
    }
}
