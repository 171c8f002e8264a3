// Stand-in for the cloud account SDK's IAppListener: receives the progress of a cloud firmware
// upgrade started with Easy4IpComponentApi.startUpgrade.
package com.mm.easy4IpApi;

public interface IAppListener {

    /** type is the upgrade step (1 download, 2 upgrade, 3 install, 4 complete), prgress a percent. */
    void onPrgress(int type, int prgress);

    /** type is the step that failed (0 when the upgrade could not start), error the cloud code. */
    void onError(int type, int error);

    void onUpgradeFinshed();
}
