/*
 * Holds the P2P and PSS server list; the login callback reads it and copies out the entries typed
 * p2p and pss.
 */
package com.mm.android.router.common;

import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.entity.ServerInfo;

import java.util.List;

public interface P2PProvider extends BaseProvider {
   void setServerList(List<ServerInfo> serverInfos);

   List<ServerInfo> getServerList();
}
