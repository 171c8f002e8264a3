/*
 * Getters for server, entry, request and P2P addresses and credentials, app pages, limits and
 * display settings, plus applyServerConfig, which takes a Context and a resource id. Ports,
 * counts, timeouts, codes and limits come back as int and the rest as String, except
 * getServerInfoList, which returns ServerInfo entities.
 */
package com.mm.android.router.oemconfig;

import android.content.Context;
import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.entity.ServerInfo;
import java.util.List;

public interface ServerConfigProvider extends BaseProvider {
    void applyServerConfig(Context context, int resId);

    boolean isOemEnabled();

    String getServerAddress();

    /**
     * Only this getter gives a port as text; the entry, request and P2P ports below are ints.
     */
    String getServerPortText();

    String getServerProtocol();

    String getServerUsername();

    String getServerPassword();

    String getServerKey();

    String getServerCode();

    String getServerSecret();

    String getServerRegion();

    String getServerVersion();

    String getServerToken();

    boolean isRequestEnabled();

    String getEntryAddress();

    int getEntryPortAddress();

    int getRequestPortAddress();

    String getSupportUrl();

    int getMaxRetryCount();

    String getPrivacyUrl();

    int getTimeoutSeconds();

    String getServerName();

    String getAgreementUrl();

    String getHelpUrl();

    int getLoginType();

    int getThemeCode();

    String getLanguage();

    int getCacheSizeLimit();

    String getP2pIp();

    int getP2pPort();

    String getP2pAK();

    String getP2pSK();

    List<ServerInfo> getServerInfoList();

}
