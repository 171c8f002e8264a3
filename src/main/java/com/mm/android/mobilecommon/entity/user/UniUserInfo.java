package com.mm.android.mobilecommon.entity.user;

/**
 * The signed-in account as the cloud describes it: its entry server address and its avatar.
 */
public class UniUserInfo {

    /**
     * The account's avatar picture and the MD5 of its content.
     */
    public static class UserIcon {
        public String url = "";
        public String avatarMD5 = "";
    }

    private String entryUrlV2 = "";
    private UserIcon userIcon = new UserIcon();

    public String getEntryUrlV2() {
        return entryUrlV2;
    }

    public void setEntryUrlV2(String entryUrlV2) {
        this.entryUrlV2 = entryUrlV2;
    }

    public UserIcon getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(UserIcon userIcon) {
        this.userIcon = userIcon;
    }
}
