// Stand-in for the cloud account SDK's ISdkListener: told about the state of the signed-in
// session (the argument is a cloud code such as 40006, logged in elsewhere).
package com.mm.easy4IpApi;

public interface ISdkListener {

    void onStatus(int sessionID);
}
