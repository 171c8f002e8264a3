package com.mm.android.mobilecommon.entity.user;

/**
 * The newest app version the cloud offers: its version name, download page, what changed and whether the upgrade is required.
 */
public class AppVersionInfo {
    private String version = "";
    private String url = "";
    private String description = "";
    private boolean forceUpgrade;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isForceUpgrade() {
        return forceUpgrade;
    }

    public void setForceUpgrade(boolean forceUpgrade) {
        this.forceUpgrade = forceUpgrade;
    }
}
