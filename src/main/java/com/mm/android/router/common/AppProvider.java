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
 * depends on getContext, getVersionType and getDeviceId from whatever class is registered there.
 */
public interface AppProvider extends BaseProvider {
   String getServerUrl(String key);

   /**
    * Its result is passed to initRestApi as the address, where a ":443" suffix sets the port flag
    * to 1.
    */
   String getDeviceId();

   void clearAllData();

   Fragment createFragment();

   boolean isPrivacyAccepted();

   OrmLiteSqliteOpenHelper createDatabaseHelper(Context context);

   String[] getSupportedLanguages();

   String[] getSupportedTypes(String key);

   String getLanguage();

   String getCountry();

   String getAccessToken();

   String getSessionId();

   void setSessionId(String sessionId);

   String getPushToken();

   String getChannelId();

   String getDeviceModel();

   String getOsVersion();

   String getProductName();

   String getBrandName();

   /**
    * The login listener treats 1 as the access-key login mode; every other value uses the token
    * login.
    */
   int getVersionType();

   String getUserId();

   void setUserId(String userId);

   String getChannelName();

   String getAppKey();

   String getRegion();


   boolean isGuest();

   boolean isDebugBuild();

   String getPreference(String key, String defaultValue);

   String getConfigString(String key, int configValue);

   String getConfigStringOrEmpty(String key, int configValue);

   int getConfigValue(int key);

   int compareAppVersion(AppVersionInfo newVersion);

   int getLoginType();


   void openPage(Activity context, String url, String forward);

   void openPageForResult(Activity context, String url, String forward, int resultCode);

   void openFragmentPage(FragmentActivity context, String url, String forward);

   void openWebPage(Context context, String url, String token);

   void setServerInfo(String host, int port, String backupHost, int backupPort, String key, String secret);

   String buildShareText(Activity context, String deviceName, boolean isDevice, int code);

   void setLanguage(String language);

   void setLoginInfo(String userName, String password);

   void saveAccount(String userName, String password);


   void setAccount(String userName);

   void setToken(String token);

   void setCookie(String key, String value);

   void setDebugMode(boolean enable);

   void setVerbose(boolean enable);


   void bindHandler(Handler handler);

   void unbindHandler(Handler handler);

   void onSaveState(Bundle outState);

   void resetState();

   boolean isOfflineMode();

   void clearCache();

   void setNetworkListener(boolean enable,Handler handler);

   /**
    * The only method here that declares a checked exception, so callers must catch or rethrow it.
    */
   void verifyAppKey(String authInfo) throws Exception;


   /**
    * Activity lifecycle hooks. The Pre and Post variants sit around the callback with the same
    * base name.
    */
   void onActivityPreCreate(Activity activity, Bundle savedInstanceState);

   void onActivityPostCreate(Activity activity, Bundle savedInstanceState);

   void onActivityPreStart(Activity activity, Bundle savedInstanceState);

   void onActivityCreated(Activity activity, Bundle savedInstanceState);

   void onActivityStarted(Activity activity, Bundle savedInstanceState);

   void onActivityPreResume(Activity activity, Bundle savedInstanceState);

   void onActivityResumed(Activity activity, Bundle savedInstanceState);

   void onActivityEnter(Activity activity);

   void onActivityLeave(Activity activity);

   void onActivityPrePause(Activity activity, Bundle savedInstanceState);

   void onActivityPaused(Activity activity, Bundle savedInstanceState);

   void onActivityStopped(Activity activity, Bundle savedInstanceState);

   void onActivityDestroyed(Activity activity, Bundle savedInstanceState);

   void onActivitySaveState(Activity activity, Bundle savedInstanceState);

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
