package com.mm.android.mobilecommon.entity;

import android.text.TextUtils;

/**
 * Checks on a comma separated ability string such as "PTZ,TSV1", matched by whole entry, so that
 * "TSV1" is not found inside "RTSV1".
 */
public class AbilityChecker {

    /**
     * @return true when the list holds at least one of the abilities.
     */
    public static boolean containsAny(String abilities, String[] wanted) {
        if (TextUtils.isEmpty(abilities) || wanted == null) {
            return false;
        }
        for (String item : abilities.split(",")) {
            for (String w : wanted) {
                if (item.trim().equals(w)) {
                    return true;
                }
            }
        }
        return false;
    }
}
