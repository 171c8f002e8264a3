/*
 * Holds the SDK login callback and the REST API setup, and gives AppProvider a base class whose
 * methods mostly do nothing or return null, an empty string, false, 0 or an empty array. When the
 * SDK reports a successful login, the shared listener hands a task to TaskExecutor. That task
 * reads the P2P and PSS servers and the user's credentials through ProviderRouter, initialises the
 * SDK and its P2P servers, then calls initRestApi. Which P2P login is used, and whether relay is
 * on, depend on the registered AppProvider's version type and the stored preferences.
 */
package com.mm.android.router.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.lorreno.lcsdk.LCSDK_Login;
import com.lorreno.lcsdk.LCSDK_LoginListener;
import com.lorreno.lcsdk.LCSDK_RestApi;
import com.mm.android.mobilecommon.base.AbstractProvider;
import com.mm.android.mobilecommon.base.TaskExecutor;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.mobilecommon.eventbus.event.common.CommonEvent;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.utils.HsLogger;
import com.mm.android.mobilecommon.utils.PreferenceStore;
import com.mm.android.router.ProviderRouter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * This class is abstract: a concrete subclass supplies the AppProvider methods left without a body
 * here and may override any stub. The login callback reads context, version type and entry host
 * from the provider registered at the route, not from this class.
 */
public abstract class CommonProviderImpl extends AbstractProvider implements AppProvider{
  /**
   * A single static listener is shared by every user of this class, and it keeps no state of its
   * own between callbacks.
   */
  public static LCSDK_LoginListener loginListener = new LCSDK_LoginListener() {
    @Override
    public void onNetSDKDisconnect(String message) {
      // Disconnects reach the app only as an EventBus CommonEvent keyed
      // "IP_DEVICE_WIFI_DISCONNECTED" carrying the SDK message (the LAN screens listen for it).
      EventBus.getDefault()
              .post(new CommonEvent("IP_DEVICE_WIFI_DISCONNECTED", message));

    }

    @Override
    public void onLoginResult(int loginState, String errorMessage, int errorCode) {
      // Only a full success (state 1, no error message, code 0) starts the setup; any other login
      // result is ignored here.
      if (loginState == 1 && TextUtils.isEmpty(errorMessage) && errorCode == 0) {
        // The setup runs as a Runnable handed to TaskExecutor rather than inside the callback
        // itself.
        TaskExecutor.execute(new Runnable() {
          @Override
          public void run() {
            String pssIp = "", p2pIp = "", p2pSK = "YOUR_P2P_SK", p2pAK = "";
            int pssPort = 0, p2pPort = 0;

            // If the list is null or has no p2p or pss entry, the matching addresses stay empty
            // and the ports stay 0, and these are still passed to the SDK.
            List<ServerInfo> serverInfos = ProviderRouter.getP2PProvider().getServerList();


            UserProvider userProvider = ProviderRouter.getUserProvider();

            // The client id is set from the app secret before the SDK and P2P servers are
            // initialised below.
            LCSDK_Login.getInstance().setClientId(userProvider.getAppSecret());

            if (serverInfos != null) {
              for (ServerInfo serverInfo : serverInfos) {
                // A later entry of the same type overwrites an earlier one, so with two p2p
                // entries the second wins. An entry whose type is null throws here, and types
                // other than p2p and pss are skipped.
                if (serverInfo.getType().equals("p2p")) {
                  p2pIp = serverInfo.getIp();
                  p2pPort = serverInfo.getPort();
                  p2pSK = serverInfo.getP2pSK();
                  p2pAK = serverInfo.getP2pAK();
                } else if (serverInfo.getType().equals("pss")) {
                  pssIp = serverInfo.getIp();
                  pssPort = serverInfo.getPort();
                }
              }
            }

            String token = userProvider.getToken();

            PreferenceStore.getInstance(ProviderRouter.getAppProvider().getContext()).getBoolean("isP2pPlay", true);
            boolean relayByDefault = false;

            // Version type 1 makes relayByDefault true, which selects the access-key login below
            // and turns relay on when isP2pRelay was never stored. Any other value gives token
            // login with relay off by default.
            if (ProviderRouter.getAppProvider().getVersionType() == 1) {
              relayByDefault = true;
            }
            boolean isRelayOpen = PreferenceStore.getInstance(ProviderRouter.getAppProvider().getContext()).getBoolean("isP2pRelay", relayByDefault);
            if (relayByDefault != true) {// log in with the user token
              // Only a token starting with token/ is rewritten: for token/abc the prefix is
              // dropped and abc is joined with a backslash to a fixed backslash-separated path.
              // Other tokens are passed as they are.
              if (token.startsWith("token/")) {
                token = "Acme\\Base\\phone\\acmebaseapp" + "\\" + token.replace("token/", "");
              }
              // Both branches call initSDK directly before initP2PSeverAfterSDK. They differ only
              // in passing either the token and username or the P2P access key and secret key.
              LCSDK_Login.getInstance().initSDK();
              LCSDK_Login.getInstance().initP2PSeverAfterSDK(p2pIp, p2pPort, pssIp, pssPort, token,userProvider.getUsername(), isRelayOpen);
            } else {// log in with the P2P access key pair

              LCSDK_Login.getInstance().initSDK();
              LCSDK_Login.getInstance().initP2PSeverAfterSDK(p2pIp, p2pPort, pssIp, pssPort, p2pAK, p2pSK, isRelayOpen);
            }

            // Runs after the P2P setup and reads the token again from UserProvider, so it gets the
            // original value rather than the rewritten one above. The username goes in as
            // initRestApi's third parameter.
            initRestApi(ProviderRouter.getAppProvider().getEntryHost(), userProvider.getToken(), userProvider.getUsername());
          }
        });
      }
    }

    @Override
    public void onP2PLogInfo(String p2pInfo) {
      // The message is logged even when empty, but only a non-empty one is reported as a
      // P2PLogInfo event.
      HsLogger.log("cacheLog", "_", this.getClass().getSimpleName(), Thread.currentThread().getId(), "onP2PLogInfo ", p2pInfo);
      if (TextUtils.isEmpty(p2pInfo)) {
        return;
      }
      EventReporter.report("P2PLogInfo",p2pInfo);
    }
  };

  /**
   * Neither address nor token may be null; endsWith and startsWith would throw.
   */
  public static void initRestApi(String address, String token, String password) {
    // 1 when the address uses the HTTPS port
    int tlsEnable = 1;
    // For example, host:443 gives 1, while host:8443 and an address without a port give 0.
    if (!address.endsWith(":443")) {
      tlsEnable = 0;
    }

    // token/abc becomes uuid\abc and default/abc becomes default\abc. replace removes every
    // occurrence of the prefix text, not just the leading one, and other tokens are used
    // unchanged.
    if (token.startsWith("token/")) {
     token = "uuid" + "\\" + token.replace("token/", "");
    } else if (token.startsWith("default/")) {
      token = "default" + "\\" + token.replace("default/", "");
    }
    // The SDK receives the address unchanged, the derived TLS flag, the converted token and the
    // third argument as given.
    LCSDK_RestApi.getInstance().init(address, tlsEnable, token, password);
  }

  @Override
  public void goToChannelCloudServiceForResult(Activity activity, String deviceSN, String channelIndex, int requestCode) {

  }

  @Override
  public void clearCache() {

  }

  @Override
  public String getSessionId() {
    return null;
  }

  @Override
  public void setSessionId(String sessionId) {

  }

  @Override
  public void setSaasServerAddress(String address) {

  }

  @Override
  public String getTempDir() {
    return null;
  }

  @Override
  public void setUserId(String userId) {

  }

  @Override
  public String getAppVersionName() {
    return null;
  }

  @Override
  public String getVideoDir() {
    return "";
  }

  @Override
  public void addToken(String token) {

  }

  @Override
  public String getLocaleTag() {
    return "";
  }

  @Override
  public void goToChannelCloudService(Activity activity, String deviceSN, String channelIndex) {

  }

  @Override
  public void goToChannelPlay(FragmentActivity activity, String deviceSN, String channelIndex) {

  }

  @Override
  public void openWebPage(Context context, String url, String token) {

  }

  @Override
  public void setCookie(String key, String value) {

  }

  @Override
  public void openLocalFiles(boolean pictures) {

  }

  @Override
  public boolean isDebugBuild() {
    return false;
  }

  @Override
  public void setVerbose(boolean enable) {

  }

  @Override
  public void onActivityExit(Activity activity) {

  }

  @Override
  public void onActivityResumed(Activity activity, Bundle bundle) {

  }

  @Override
  public void goToCloudStorage(Activity activity, Bundle extras) {

  }

  @Override
  public void onActivityLeave(Activity activity) {

  }

  @Override
  public void queryNotifyStatus(Handler handler) {

  }

  @Override
  public void goToDeviceSettings(Activity activity, Bundle extras) {

  }

  @Override
  public void resetState() {

  }

  @Override
  public void goToModifyDevicePassword(Activity activity) {

  }

  @Override
  public void setLanguage(String language) {

  }

  @Override
  public void checkAppVersion(Handler handler) {

  }

  @Override
  public void goToVideoEncryption(Activity activity, Bundle extras) {

  }

  @Override
  public void goToCloudService(Activity activity, Bundle extras) {

  }

  @Override
  public com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper createDatabaseHelper(Context context) {
    return null;
  }

  @Override
  public void onSaveState(Bundle bundle) {

  }

  @Override
  public void initLCSDKServerConfig() {

  }

  @Override
  public Context getContext() {
    // Returns null unless a subclass overrides it, and the login callback passes the registered
    // provider's context to PreferenceStore.
    return null;
  }

  @Override
  public boolean handleFragment(Fragment fragment) {
    return false;
  }

  @Override
  public void initP2PServer(String p2pIp, int p2pPort, String pssIp, int pssPort, String user, String key) {

  }

  @Override
  public Fragment createFragment() {
    // Returns a new, empty Fragment on each call rather than null.
    return new Fragment();
  }

  @Override
  public String getTerminalId() {
    return null;
  }

  @Override
  public boolean isOfflineMode() {
    return false;
  }

  @Override
  public int compareAppVersion(AppVersionInfo appVersionInfo) {
    return 0;
  }

  @Override
  public String getProductName() {
    return null;
  }

  @Override
  public void goToLogin(Activity activity, Bundle extras) {

  }

  @Override
  public void goToMain(Activity activity, Bundle extras) {

  }

  @Override
  public void goToWebView(Activity activity, Bundle extras) {

  }

  @Override
  public void onActivityPrePause(Activity activity, Bundle bundle) {

  }

  @Override
  public int getVersionType() {
    // Returns 0 unless overridden, which sends the login callback down the token-login branch with
    // relay off by default.
    return 0;
  }

  @Override
  public String goToCountrySelection(Activity activity, String countryCode, boolean isUserRegister, int requestCode) {
    return null;
  }

  @Override
  public void onActivityPostCreate(Activity activity, Bundle bundle) {

  }

  @Override
  public String buildPath(String key, int configValue) {
    return null;
  }

  @Override
  public String getSnapshotDir() {
    return null;
  }

  @Override
  public void onActivityPreStart(Activity activity, Bundle bundle) {

  }

  @Override
  public String getCacheDir() {
    return null;
  }

  @Override
  public void onActivityPreResume(Activity activity, Bundle bundle) {

  }

  @Override
  public void setLoginInfo(String userName, String password) {

  }

  @Override
  public boolean isPrivacyAccepted() {
    return false;
  }

  @Override
  public String[] getPaths(String key) {
    return new String[0];
  }

  @Override
  public String[] getPushInfo() {
    return new String[0];
  }

  @Override
  public String getEntryAddress() {
    return "";
  }

  @Override
  public String getFileUrl(String key, String defaultValue) {
    return "";
  }

  @Override
  public String getServerSecret() {
    return null;
  }

  @Override
  public String getServerVersion() {
    return null;
  }

  @Override
  public String getServerToken() {
    return null;
  }

  @Override
  public boolean isLaunchedFromTool() {
    return false;
  }

  @Override
  public String getBaseDir(String key) {
    return null;
  }

  @Override
  public String getEntryHost() {
    // An empty host does not end with :443, so initRestApi would set TLS to 0 and pass an empty
    // address.
    return "";
  }

  @Override
  public String getThumbDir() {
    return null;
  }

  @Override
  public int getLoginType() {
    return 0;
  }

  @Override
  public void saveAccount(String account, String password) {

  }

  @Override
  public void updateNotifyStatus(boolean enable, Handler handler) {

  }

  @Override
  public void verifyAppKey(String authInfo) throws Exception {

  }

  @Override
  public int getErrorTextRes(int errorCode) {
    return 0;
  }

  @Override
  public String getPath(String key, int configValue) {
    return "";
  }
}
