package com.mm.android.logic.params;

/**
 * The answer to a RightsQuery: whether the user has the right, and the device SDK's error when
 * the users could not be read.
 */
public class RightsResult {
    public int errorCode;
    public boolean hasRight;
}
