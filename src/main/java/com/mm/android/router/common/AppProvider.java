package com.mm.android.router.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;

/**
 * Application-wide services resolved at "/commonModule/provider/APPProvider". The login flow
 * depends on getContext, getVersionType and getEntryHost from whatever class is registered there.
 */
public interface AppProvider extends BaseProvider {
   String getBaseDir(String key);

   /**
    * Its result is passed to initRestApi as the address, where a ":443" suffix sets the TLS flag
    * to 1.
    */
   String getEntryHost();

   void initLCSDKServerConfig();

   Fragment createFragment();

   boolean isPrivacyAccepted();

   OrmLiteSqliteOpenHelper createDatabaseHelper(Context context);

   String[] getPushInfo();

   String[] getPaths(String key);

   String getSnapshotDir();

   String getCacheDir();

   String getThumbDir();

   String getSessionId();

   void setSessionId(String sessionId);

   String getLocaleTag();

   String getServerSecret();

   String getServerVersion();

   String getServerToken();

   String getProductName();

   String getTerminalId();

   /**
    * The login listener treats 1 as the access-key login mode; every other value uses the token
    * login.
    */
   int getVersionType();

   String getTempDir();

   void setUserId(String userId);

   String getAppVersionName();

   String getVideoDir();

   String getEntryAddress();


   boolean isLaunchedFromTool();

   boolean isDebugBuild();

   String getFileUrl(String key, String defaultValue);

   String buildPath(String key, int configValue);

   String getPath(String key, int configValue);

   int getErrorTextRes(int errorCode);

   int compareAppVersion(AppVersionInfo newVersion);

   int getLoginType();


   void goToChannelCloudService(Activity context, String deviceSN, String channelIndex);

   void goToChannelCloudServiceForResult(Activity context, String deviceSN, String channelIndex, int requestCode);

   void goToChannelPlay(FragmentActivity context, String deviceSN, String channelIndex);

   void openWebPage(Context context, String url, String token);

   void initP2PServer(String p2pIp, int p2pPort, String pssIp, int pssPort, String user, String key);

   String goToCountrySelection(Activity context, String countryCode, boolean isUserRegister, int requestCode);

   void setLanguage(String language);

   void setLoginInfo(String userName, String password);

   void saveAccount(String userName, String password);


   void setSaasServerAddress(String address);

   void addToken(String token);

   void setCookie(String key, String value);

   void openLocalFiles(boolean pictures);

   void setVerbose(boolean enable);


   void checkAppVersion(Handler handler);

   void queryNotifyStatus(Handler handler);

   void onSaveState(Bundle outState);

   void resetState();

   boolean isOfflineMode();

   void clearCache();

   void updateNotifyStatus(boolean enable,Handler handler);

   /**
    * The only method here that declares a checked exception, so callers must catch or rethrow it.
    */
   void verifyAppKey(String authInfo) throws Exception;


   /**
    * The goTo methods open a page of the app; the onActivity methods are activity lifecycle
    * hooks.
    */
   void goToWebView(Activity activity, Bundle extras);

   void onActivityPostCreate(Activity activity, Bundle savedInstanceState);

   void onActivityPreStart(Activity activity, Bundle savedInstanceState);

   void goToDeviceSettings(Activity activity, Bundle extras);

   void goToCloudStorage(Activity activity, Bundle extras);

   void onActivityPreResume(Activity activity, Bundle savedInstanceState);

   void onActivityResumed(Activity activity, Bundle savedInstanceState);

   void goToModifyDevicePassword(Activity activity);

   void onActivityLeave(Activity activity);

   void onActivityPrePause(Activity activity, Bundle savedInstanceState);

   void goToVideoEncryption(Activity activity, Bundle extras);

   void goToCloudService(Activity activity, Bundle extras);

   void goToMain(Activity activity, Bundle extras);

   void goToLogin(Activity activity, Bundle extras);

   void onActivityExit(Activity activity);

   Context getContext();

   /** The UI style of the play screens (1 draws the time bar's cursor in the theme colour). */
   int getUiType();

   /** Record playback runs slow (below normal speed) while set. */
   void setSlowPlay(boolean slow);

   /**
    * 1 for the platform edition of the app; it picks the edition's artwork and texts.
    */
   int getAppType();

   /**
    * 1 when P2P plays go through the relay by default.
    */
   int getP2pRelayMode();

   /**
    * The text shown to the user for a device or platform error code.
    */
   String getErrorTip(int errorCode);

   boolean handleFragment(Fragment fragment);

   /**
    * Opens the time album (the cloud recordings over time) of a device's channel.
    */
   void openTimeAlbum(Context context, String deviceId, String channelId);

   /**
    * The title of the devices tab of the main screen.
    */
   int getDeviceTabTitleRes();

   /**
    * How the home tab is titled: 0 from the tab list the server gave (TabListInfo), 1 by the app.
    */
   int getHomeTabMode();

   /**
    * Opens the shop, where the cloud's services are sold.
    */
   void goToShop(Activity activity);
}
