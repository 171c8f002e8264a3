package com.mm.easy4ip.dhcommonlib.oem;

import android.content.Context;
import android.text.TextUtils;

import com.mm.android.mobilecommon.utils.PreferenceStore;
import com.mm.android.router.ProviderRouter;
import com.mm.easy4ip.dhcommonlib.AppResources;

/**
 * @Description oem 配置读取工具
 */
public class OEMMoudle {

    /**
     * 是否由工具启动，由工具启动时可切换服务器环境和入口地址，该值保存于
     *
     * @see com.mm.android.mobilecommon.utils.PreferenceStore
     */
    public static final String IS_LAUNCH_APP_FROM_TOOL = "isLaunchAppFromTool";
    public static final String KEY_SERVER_ENVIRONMENT = "serverEnvironment";
    public static final String CUSTOM_ENTRY_SERVER = "entryServer";
    public static final String KEY_SERVER_REQUEST_MODE = "serverRequestMode";
    private static OEMMoudle instance = null;

    public static OEMMoudle getInstance() {
        if (instance == null) {
            instance = new OEMMoudle();
        }
        return instance;
    }

    /**
     * 根据当前环境加载 oem 服务器配置
     *
     * @param context
     * @param xmlId oem 配置资源 id
     */
    public void applyServerConfig(Context context, int xmlId) {
        // Without the tool-launch flag, xmlId is applied unchanged. With it, the stored
        // environment replaces xmlId.
        int resId = resolveServerResource(xmlId,context);
        ProviderRouter.getServerConfigProvider().applyServerConfig(context,resId);
    }

    /**
     * oem 功能开关
     *
     * @return
     */
    public boolean isOemEnabled() {
        return ProviderRouter.getServerConfigProvider().isOemEnabled();
    }

    public String getAppName() {
        return ProviderRouter.getAppConfigProvider().getAppName();
    }

    /**
     * 服务器访问地址
     *
     * @return
     */
    public String getServerAddress() {
        return ProviderRouter.getServerConfigProvider().getServerAddress();
    }

    public String getServerPortText() {
        return ProviderRouter.getServerConfigProvider().getServerPortText();
    }

    public String getServerProtocol() {
        return ProviderRouter.getServerConfigProvider().getServerProtocol();
    }

    public String getServerUsername() {
        return ProviderRouter.getServerConfigProvider().getServerUsername();
    }

    public String getServerPassword() {
        return ProviderRouter.getServerConfigProvider().getServerPassword();
    }

    public String getServerKey() {
        return ProviderRouter.getServerConfigProvider().getServerKey();
    }

    public String getServerCode() {
        return ProviderRouter.getServerConfigProvider().getServerCode();
    }

    public String getServerSecret() {
        return ProviderRouter.getServerConfigProvider().getServerSecret();
    }

    public String getServerRegion() {
        return ProviderRouter.getServerConfigProvider().getServerRegion();
    }

    public String getServerVersion() {
        return ProviderRouter.getServerConfigProvider().getServerVersion();
    }

    public String getServerToken() {
        return ProviderRouter.getServerConfigProvider().getServerToken();
    }

    public boolean isRequestEnabled() {
        return resolveRequestMode(ProviderRouter.getServerConfigProvider().isRequestEnabled());
    }

    public String getEntryHost() {
        // The port argument is 0 and only the host is read. A custom entry for TESTING or CUSTOM
        // overrides it.
        return splitServerAddress( ProviderRouter.getServerConfigProvider().getEntryAddress() , 0)[0];
    }

    public int getEntryPort() {
        String[] split = splitServerAddress("", ProviderRouter.getServerConfigProvider().getEntryPortAddress());
        return Integer.valueOf(split[1]);
    }

    public int getRequestPort() {
        String[] split = splitServerAddress( "", ProviderRouter.getServerConfigProvider().getRequestPortAddress() );
        return Integer.valueOf(split[1]);
    }

    public String getSupportUrl() {
        return ProviderRouter.getServerConfigProvider().getSupportUrl();
    }

    public int getMaxRetryCount() {
        return ProviderRouter.getServerConfigProvider().getMaxRetryCount();
    }

    /**
     * 获取隐私政策地址
     *
     * @return
     */
    public String getPrivacyUrl() {
        return ProviderRouter.getServerConfigProvider().getPrivacyUrl();
    }

    public int getTimeoutSeconds() {
        return ProviderRouter.getServerConfigProvider().getTimeoutSeconds();
    }

    public String getServerName() {
        return ProviderRouter.getServerConfigProvider().getServerName();
    }

    public String getAgreementUrl() {
        return ProviderRouter.getServerConfigProvider().getAgreementUrl();
    }

    public String getHelpUrl() {
        return ProviderRouter.getServerConfigProvider().getHelpUrl();
    }

    /**
     * 获取登录类型
     *
     * @return
     */
    public int getLoginType() {
        return ProviderRouter.getServerConfigProvider().getLoginType();
    }

    /**
     * 获取颜色主题
     *
     * @return
     */
    public int getColorTheme() {
        return ProviderRouter.getServerConfigProvider().getThemeCode();
    }

    public String getLanguageCode() {
        return ProviderRouter.getServerConfigProvider().getLanguage();
    }

    public int getCacheSize() {
        return ProviderRouter.getServerConfigProvider().getCacheSizeLimit();
    }

    /**
     * 服务器地址运行环境枚举
     */
    public static enum ServerEnvironment {
        /**
         * The environment is stored in preferences as an ordinal, so reordering these constants
         * changes what saved values mean.
         */
        RELEASE, TESTING, DEBUG, CUSTOM
    }

    /**
     * 根据当前环境选择app服务器地址
     *
     * @param xmlId
     */
    private static int resolveServerResource(int xmlId,Context context) {
        int resourceId = xmlId;
        // The flag defaults to false, so normal launches never read the environment preference.
        boolean isLaunchFromTools = PreferenceStore.getInstance(context).getBoolean(IS_LAUNCH_APP_FROM_TOOL,false);
        if (isLaunchFromTools) {
            // A missing value defaults to RELEASE's ordinal.
            int environment = PreferenceStore.getInstance(context).getInt(KEY_SERVER_ENVIRONMENT, ServerEnvironment.RELEASE.ordinal());
            if (environment == ServerEnvironment.RELEASE.ordinal()) {
                resourceId = AppResources.ResourceIds.oem_config_server;
            } else if (environment == ServerEnvironment.DEBUG.ordinal()) {
                resourceId = AppResources.ResourceIds.oem_config_server_dev;
            } else if (environment == ServerEnvironment.TESTING.ordinal()) {
                resourceId = AppResources.ResourceIds.oem_config_server_testing;
            } else {
                // CUSTOM and unknown ordinals fall back to the release config. A custom entry only
                // changes host and port, through splitServerAddress.
                resourceId = AppResources.ResourceIds.oem_config_server;
            }
        }
        return resourceId;
    }

    /**
     *
     * @param host
     * @param port
     * @return [0]:host, [1]:port
     */
    private static String[] splitServerAddress(String host, int port) {
        String serverAddress[] = {host, String.valueOf(port)};
        // Preferences are read through the app context, because this static helper receives none.
        boolean isLaunchFromTools = PreferenceStore
                .getInstance(ProviderRouter.getAppProvider().getContext())
                .getBoolean(IS_LAUNCH_APP_FROM_TOOL, false);
        if (isLaunchFromTools) {
            int environment = PreferenceStore.getInstance(ProviderRouter.getAppProvider().getContext()).getInt(KEY_SERVER_ENVIRONMENT, ServerEnvironment.RELEASE.ordinal());
            // Only TESTING and CUSTOM honour the custom entry. RELEASE and DEBUG keep the
            // configured address.
            if (environment == ServerEnvironment.TESTING.ordinal() || environment == ServerEnvironment.CUSTOM.ordinal()) {
                String entry = PreferenceStore.getInstance(ProviderRouter.getAppProvider().getContext()).getString(CUSTOM_ENTRY_SERVER);
                if (!TextUtils.isEmpty(entry)) {
                    if (entry.contains(":")) {
                        serverAddress[0] = entry.split(":")[0];
                        serverAddress[1] = entry.split(":")[1];
                    } else {
                        serverAddress[0] = entry;
                    }
                }
            }
        }
        return serverAddress;
    }

    private static boolean resolveRequestMode(boolean value) {
        boolean result = value;
        boolean isLaunchFromTools = PreferenceStore
                .getInstance(ProviderRouter.getAppProvider().getContext())
                .getBoolean(IS_LAUNCH_APP_FROM_TOOL, false);
        if (isLaunchFromTools) {
            // When launched from the tool, the provider's value is ignored. A missing mode counts
            // as 1, meaning enabled, and any other stored number disables requests.
            int mode = PreferenceStore.getInstance(ProviderRouter.getAppProvider().getContext()).getInt(KEY_SERVER_REQUEST_MODE, 1);
            result = (mode == 1);
        }
        return result;
    }
    /*
     * The settings of the OEM configuration file (res/raw/oem_config_app.xml) that
     * com.mm.buss.oem.ConfigParser reads at start: server addresses, push and analytics keys, the
     * default channel name and the P2P server.
     */
    private final java.util.Map<String, String> mConfigValues = new java.util.HashMap<String, String>();
    private com.mm.buss.oem.P2PInfo mP2pInfo = new com.mm.buss.oem.P2PInfo("", "", "", 0);

    public static OEMMoudle instance() {
        return getInstance();
    }

    public void putConfigValue(String name, String value) {
        mConfigValues.put(name, value);
    }

    private String getConfigValue(String name) {
        String value = mConfigValues.get(name);
        return value == null ? "" : value;
    }

    /** A true/false item of the configuration; fallback when the item is missing or empty. */
    public boolean getConfigFlag(String name, boolean fallback) {
        String value = getConfigValue(name);
        return value.isEmpty() ? fallback : Boolean.parseBoolean(value);
    }

    public String getUsServerAddr() {
        return getConfigValue("UsServerAddr");
    }

    public String getDeviceServerAddr() {
        return getConfigValue("DeviceServerAddr");
    }

    public String getDusServerAddr() {
        return getConfigValue("DusServerAddr");
    }

    public String getEnableFlurry() {
        return getConfigValue("EnableFlurry");
    }

    public String getFlurryKey() {
        return getConfigValue("FlurryKey");
    }

    public String getSenderID() {
        return getConfigValue("SenderID");
    }

    public String getApiKey() {
        return getConfigValue("ApiKey");
    }

    public String getDefaultChnName() {
        return getConfigValue("DefaultChnName");
    }

    public String getIdentifier() {
        return getConfigValue("Identifier");
    }

    public String getIsIdentifier() {
        return getConfigValue("IsIdentifier");
    }

    public com.mm.buss.oem.P2PInfo getP2pInfo() {
        return mP2pInfo;
    }

    public void setP2pInfo(com.mm.buss.oem.P2PInfo p2pInfo) {
        mP2pInfo = p2pInfo;
    }
}
