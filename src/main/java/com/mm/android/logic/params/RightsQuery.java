package com.mm.android.logic.params;

/**
 * A right asked of a device user: the user's name and the name (or the other name) of the right.
 */
public class RightsQuery {
    public String userName;
    public String rightName;
    public String altRightName;

    public RightsQuery(String userName, String rightName, String altRightName) {
        this.userName = userName;
        this.rightName = rightName;
        this.altRightName = altRightName;
    }
}
