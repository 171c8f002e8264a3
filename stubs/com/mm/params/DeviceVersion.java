// Stand-in for the SDK's DeviceVersion: a device's current and offered firmware, as parsed from
// the cloud's version query. Note the setter for the software version is named setSEVersion.
package com.mm.params;

import java.io.Serializable;

public class DeviceVersion implements Serializable {
    private static final long serialVersionUID = 1L;

    private String deviceSN;
    private String statues;
    private String swVersion;
    private String softBuild;
    private String upgradeVersion;
    private String upgradeBuild;
    private String upgradeDescription;

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public void setStatues(String statues) {
        this.statues = statues;
    }

    public String getSWVersion() {
        return swVersion;
    }

    public void setSEVersion(String swVersion) {
        this.swVersion = swVersion;
    }

    public String getSoftBuild() {
        return softBuild;
    }

    public void setSoftBuild(String softBuild) {
        this.softBuild = softBuild;
    }

    public String getUpgradeVersion() {
        return upgradeVersion;
    }

    public void setUpgradeVersion(String upgradeVersion) {
        this.upgradeVersion = upgradeVersion;
    }

    public String getUpgradeBuild() {
        return upgradeBuild;
    }

    public void setUpgradeBuild(String upgradeBuild) {
        this.upgradeBuild = upgradeBuild;
    }

    public String getUpgradeDescription() {
        return upgradeDescription;
    }

    public void setUpgradeDescription(String upgradeDescription) {
        this.upgradeDescription = upgradeDescription;
    }
}
